/*
 * Carries one category record made of an int id, a name and an int type, and converts it to and
 * from the JCE tagged format. writeTo emits the fields under tags 0, 1 and 2, and readFrom reads
 * them back by the same tags, so the two methods must change together. display and displaySimple
 * render the same fields into a StringBuilder.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceOutputStream;

public final class VRCategoryInfo extends com.qq.taf.jce.JceStruct implements Cloneable {

    public int iId = 0;

    public String sName = "";

    public int eType = 0;

    public VRCategoryInfo() {
    }

    public VRCategoryInfo(int iId, String sName, int eType) {
        this.iId = iId;
        this.sName = sName;
        this.eType = eType;
    }

    public String className() {
        return "qjce.VRCategoryInfo";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRCategoryInfo";
    }

    public int getIId() {
        return iId;
    }

    public void setIId(int iId) {
        this.iId = iId;
    }

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public int getEType() {
        return eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public boolean equals(Object o) {
        if (!(o instanceof VRCategoryInfo)) {
            return false;
        }
        VRCategoryInfo rhs = (VRCategoryInfo) o;
        // Two records are equal only when all three fields match.
        return (com.qq.taf.jce.JceUtil.equals(this.iId, rhs.iId)) && (com.qq.taf.jce.JceUtil.equals(this.sName, rhs.sName)) && (com.qq.taf.jce.JceUtil.equals(this.eType, rhs.eType));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow field copy; with two ints and an immutable String, the
            // copy shares nothing mutable with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false; // Ensure this NEVER happen.
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iId, 0);
        // A null name is left out of the stream, so a reader finds tag 1 absent.
        if (null != this.sName) {
            _os.write(this.sName, 1);
        }
        _os.write(this.eType, 2);
    }

    static int cache_eType;


    public void readFrom(com.qq.taf.jce.JceInputStream _is) {
        // Each field is read as optional, and for the ints the current value is passed as the
        // default.
        this.iId = _is.read(this.iId, 0, false);
        this.sName = _is.readString(1, false);
        this.eType = _is.read(this.eType, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(this.iId, "iId");
        _ds.display(this.sName, "sName");
        _ds.display(this.eType, "eType");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.displaySimple(this.iId, true);
        _ds.displaySimple(this.sName, true);
        // Only the last field passes false for the separator flag.
        _ds.displaySimple(this.eType, false);
    }

}
