/*
 * Wraps a single int as a JCE request struct. It is always written at tag 0 and read back from tag
 * 0 with the required flag false. equals compares that int through JceUtil, display prints it with
 * its name, and displaySimple prints it bare.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetGameNavigationReq extends JceStruct implements Cloneable {
    public int iPlaceholder = 0;

    public GetGameNavigationReq() {
        super();
    }

    public String className() {
        return "qjce.GetGameNavigationReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetGameNavigationReq";
    }

    public GetGameNavigationReq(int iPlaceholder) {
        super();
        this.iPlaceholder = iPlaceholder;
    }

    public int getIPlaceholder() {
        return this.iPlaceholder;
    }

    public void setIPlaceholder(int t) {
        this.iPlaceholder = t;
    }

    @Override
    public boolean equals(Object o) {
        // Null or any other type fails the instanceof check and yields false. Otherwise the one
        // field, compared through JceUtil, decides.
        boolean ret;
        if(!(o instanceof GetGameNavigationReq)) {
            ret = false;
        }
        else {
            GetGameNavigationReq t = (GetGameNavigationReq)o;
            ret = JceUtil.equals(this.iPlaceholder, t.iPlaceholder);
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
        // Tag 0 here and in readFrom must stay equal, and must match any peer that encodes this
        // struct.
        _os.write(this.iPlaceholder, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current field value goes in as the read's first argument, and the decoded value
        // replaces it. The required flag is false, so tag 0 is optional on input.
        this.iPlaceholder = _is.read(this.iPlaceholder, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iPlaceholder, "iPlaceholder");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The single field is passed false, matching how the last field is passed in the other
        // structs.
        _ds.displaySimple(this.iPlaceholder, false);
    }
}
