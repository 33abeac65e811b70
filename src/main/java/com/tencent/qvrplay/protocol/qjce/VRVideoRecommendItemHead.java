/*
 * Holds three integers, eType, iWidth and iHeight, as a JCE struct under tags 0, 1 and 2. writeTo
 * always writes all three, and readFrom reads them as optional, so a missing tag leaves the
 * current value, which is 0 on a fresh instance. equals compares the three values, and the display
 * methods print them in tag order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRVideoRecommendItemHead extends JceStruct implements Cloneable {
    static int cache_eType;
    public int eType=0;
    public int iWidth=0;
    public int iHeight=0;

    public String className() {
        return "qjce.VRVideoRecommendItemHead";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItemHead";
    }

    public VRVideoRecommendItemHead() {

    }

    public VRVideoRecommendItemHead(int eType, int iWidth, int iHeight) {
        this.eType = eType;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
    }

    public int getEType() {
        return this.eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public int getIWidth() {
        return this.iWidth;
    }

    public void setIWidth(int iWidth) {
        this.iWidth = iWidth;
    }

    public int getIHeight() {
        return this.iHeight;
    }

    public void setIHeight(int iHeight) {
        this.iHeight = iHeight;
    }

    public boolean equals(Object o) {
        if (!(o instanceof VRVideoRecommendItemHead)) {
            return false;
        }
        VRVideoRecommendItemHead t = (VRVideoRecommendItemHead) o;
        return JceUtil.equals(this.eType, t.eType) && JceUtil.equals(this.iWidth, t.iWidth) && JceUtil.equals(this.iHeight, t.iHeight);
    }

    /**
     * Always returns 0 after printing a stack trace, so equal heads trivially share a hash code,
     * and so do all unequal ones.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Delegates to the superclass clone; on CloneNotSupportedException it fails the assertion, or
     * returns null when assertions are off.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.eType, 0);
        _os.write(this.iWidth, 1);
        _os.write(this.iHeight, 2);
    }

    /**
     * Passing the current field as the fallback means that reading a stream without, for example,
     * tag 2 keeps iHeight as it was, which is 0 on a new object.
     */
    public void readFrom(JceInputStream _is) {
        this.eType = _is.read(this.eType, 0, false);
        this.iWidth = _is.read(this.iWidth, 1, false);
        this.iHeight = _is.read(this.iHeight, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eType, "eType");
        _ds.display(this.iWidth, "iWidth");
        _ds.display(this.iHeight, "iHeight");
    }

    /**
     * Only iHeight, the last value, is printed without a trailing separator.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eType, true);
        _ds.displaySimple(this.iWidth, true);
        _ds.displaySimple(this.iHeight, false);
    }
}
