/*
 * Carries a single integer result code, eRet, in the Jce tagged binary format: writeTo puts it
 * under tag 0 and readFrom takes it back from tag 0, while display and displaySimple render it as
 * text for logs.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LoginCommentRsp extends JceStruct implements Cloneable {
    static int cache_eRet = 0;
    public int eRet = 0;

    public LoginCommentRsp() {
    }

    public LoginCommentRsp(int eRet) {
        this.eRet = eRet;
    }

    public String className() {
        return "qjce.LoginCommentRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.LoginCommentRsp";
    }

    public int getERet() {
        return this.eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LoginCommentRsp)) {
            return false;
        }
        // Two responses are equal exactly when their eRet values match; any other type, null
        // included, gives false.
        return JceUtil.equals(this.eRet, ((LoginCommentRsp) other).eRet);
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0, so all instances share one hash code
            // whatever their eRet.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.eRet, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is optional: when the stream lacks it, the current eRet is passed back as the
        // default, so a freshly built object keeps 0.
        this.eRet = _is.read(this.eRet, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).display(this.eRet, "eRet");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).displaySimple(this.eRet, false);
    }
}
