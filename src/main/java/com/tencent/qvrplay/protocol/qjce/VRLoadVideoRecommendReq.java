/*
 * Request struct with a single int field, written and read under Jce tag 0; equality, cloning and
 * both display forms cover just that field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRLoadVideoRecommendReq extends JceStruct implements Cloneable {

    public int iPlaceholder = 0;

    public VRLoadVideoRecommendReq() {
    }

    public VRLoadVideoRecommendReq(int iPlaceholder) {
        this.iPlaceholder = iPlaceholder;
    }

    public String className() {
        return "qjce.VRLoadVideoRecommendReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRLoadVideoRecommendReq";
    }

    public int getIPlaceholder() {
        return iPlaceholder;
    }

    public void setIPlaceholder(int iPlaceholder) {
        this.iPlaceholder = iPlaceholder;
    }

    public boolean equals(Object o) {
        if (!(o instanceof VRLoadVideoRecommendReq)) {
            return false;
        }
        VRLoadVideoRecommendReq t = (VRLoadVideoRecommendReq) o;
        return (JceUtil.equals(iPlaceholder, t.iPlaceholder));
    }

    /**
     * Prints a stack trace on every call and returns 0, so any two instances, equal or not, share
     * one hash code.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Object.clone copies the one int field; the catch only satisfies the checked exception, since
     * the class implements Cloneable.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(iPlaceholder, 0);
    }

    /**
     * Tag 0 is optional; when it is missing, the current iPlaceholder value is returned unchanged,
     * which is 0 on a fresh instance.
     */
    public void readFrom(JceInputStream _is) {
        iPlaceholder = _is.read(iPlaceholder, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iPlaceholder, "iPlaceholder");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iPlaceholder, false);
    }

}
