/*
 * Wraps one int as a JCE request struct. writeTo always emits it at tag 0, and readFrom reads tag
 * 0 with the required flag false. In GetGameByTopicReq the iTopicId field sits at tag 2 instead,
 * so the two structs' encodings do not line up field for field. equals compares the int through
 * JceUtil, and the display methods print it.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetGameTopicInfoReq extends JceStruct implements Cloneable {
    public int iTopicId = 0;

    public GetGameTopicInfoReq() {
        super();
    }

    public String className() {
        return "qjce.GetGameTopicInfoReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetGameTopicInfoReq";
    }

    public GetGameTopicInfoReq(int iTopicId) {
        super();
        this.iTopicId = iTopicId;
    }

    public int getITopicId() {
        return this.iTopicId;
    }

    public void setITopicId(int t) {
        this.iTopicId = t;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null or any other type, because instanceof fails for them. Otherwise
        // the single field, compared with JceUtil, decides.
        boolean ret;
        if(!(o instanceof GetGameTopicInfoReq)) {
            ret = false;
        }
        else {
            GetGameTopicInfoReq t = (GetGameTopicInfoReq)o;
            ret = JceUtil.equals(this.iTopicId, t.iTopicId);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tag 0 here must match readFrom's tag and the tag any peer uses when encoding this
        // struct.
        _os.write(this.iTopicId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current value is passed as the read's first argument and is replaced by the decoded
        // one. The read is optional because the required flag is false.
        this.iTopicId = _is.read(this.iTopicId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iTopicId, "iTopicId");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Passed false because it is the only field, and therefore the last.
        _ds.displaySimple(this.iTopicId, false);
    }
}
