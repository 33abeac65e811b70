/*
 * Request struct made of one int, iPlaceholder, at JCE tag 0. writeTo always writes that tag, and
 * readFrom reads it back, keeping the current value when the tag is missing. equals compares only
 * this field, and display and displaySimple print it as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LoginCommentReq extends JceStruct implements Cloneable {
    /**
     * Starts at 0, which is written at tag 0 unless a caller sets another value.
     */
    public int iPlaceholder = 0;

    public String className() {
        return "qjce.LoginCommentReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.LoginCommentReq";
    }

    public LoginCommentReq() {
    }

    public LoginCommentReq(int iPlaceholder) {
        this.iPlaceholder = iPlaceholder;
    }

    // getter and setter
    public int getIPlaceholder() {
        return this.iPlaceholder;
    }

    public void setIPlaceholder(int iPlaceholder) {
        this.iPlaceholder = iPlaceholder;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LoginCommentReq)) {
            return false;
        }

        LoginCommentReq other = (LoginCommentReq) o;
        return JceUtil.equals(this.iPlaceholder, other.iPlaceholder);
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * With a single primitive field, the shallow clone shares no state with the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iPlaceholder, 0);
    }

    public void readFrom(JceInputStream _is) {
        // A missing tag 0 leaves the field unchanged, since the current value is passed as the
        // default with required false.
        this.iPlaceholder = _is.read(this.iPlaceholder, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iPlaceholder, "iPlaceholder");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // False because no further field follows, so no separator is appended.
        _ds.displaySimple(this.iPlaceholder, false);
    }

}
