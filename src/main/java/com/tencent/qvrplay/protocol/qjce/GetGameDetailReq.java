/*
 * Wraps one int as a JCE request struct and writes or reads it at tag 0. writeTo always emits the
 * value, while readFrom reads tag 0 with the required flag false. equals compares the int through
 * JceUtil, display prints it with its name, and displaySimple prints it bare.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetGameDetailReq extends JceStruct implements Cloneable {
    public int iGameId = 0;

    public GetGameDetailReq() {
        super();
    }

    public String className() {
        return "qjce.GetGameDetailReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetGameDetailReq";
    }

    public GetGameDetailReq(int iGameId) {
        super();
        this.iGameId = iGameId;
    }

    public int getIGameId() {
        return this.iGameId;
    }

    public void setIGameId(int t) {
        this.iGameId = t;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null or any other type, because instanceof fails for them. Otherwise
        // the single field, compared with JceUtil, decides.
        boolean ret;
        if(!(o instanceof GetGameDetailReq)) {
            ret = false;
        }
        else {
            GetGameDetailReq t = (GetGameDetailReq)o;
            ret = JceUtil.equals(this.iGameId, t.iGameId);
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
        // Tag 0 must match the tag used in readFrom and by any peer that encodes this struct.
        _os.write(this.iGameId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iGameId = _is.read(this.iGameId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iGameId, "iGameId");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The only field is passed false, as the last field is in the other structs'
        // displaySimple.
        _ds.displaySimple(this.iGameId, false);
    }
}
