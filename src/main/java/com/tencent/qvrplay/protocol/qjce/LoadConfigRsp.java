/*
 * Response struct holding a status code eRet at tag 0 and a sharing flag bEnableShare at tag 1.
 * writeTo always writes both fields, since neither can be null. readFrom decodes the same two tags
 * and keeps the current value of any field whose tag is absent. equals compares both fields;
 * display prints them with names, and displaySimple prints values only.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LoadConfigRsp extends JceStruct implements Cloneable {
    public int eRet = 0;

    /**
     * Defaults to false and stays false after readFrom if tag 1 is missing from the input.
     */
    public boolean bEnableShare = false;

    static int cache_eRet = 0;

    public String className() {
        return "qjce.LoadConfigRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.LoadConfigRsp";
    }

    public LoadConfigRsp() {
    }

    public LoadConfigRsp(int eRet, boolean bEnableShare) {
        this.eRet = eRet;
        this.bEnableShare = bEnableShare;
    }

    // getter and setter
    public int getERet() {
        return this.eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public boolean getBEnableShare() {
        return this.bEnableShare;
    }

    public void setBEnableShare(boolean bEnableShare) {
        this.bEnableShare = bEnableShare;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LoadConfigRsp)) {
            return false;
        }

        LoadConfigRsp other = (LoadConfigRsp) o;
        return JceUtil.equals(this.eRet, other.eRet)
                && JceUtil.equals(this.bEnableShare, other.bEnableShare);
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
     * Both fields are primitives, so the shallow clone shares no state with the original.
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

    /**
     * These tag numbers must match the ones in readFrom; changing one side alone makes decoding
     * assign values to the wrong field.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.eRet, 0);
        _os.write(this.bEnableShare, 1);
    }

    public void readFrom(JceInputStream _is) {
        this.eRet = _is.read(this.eRet, 0, false);
        this.bEnableShare = _is.read(this.bEnableShare, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.bEnableShare, "bEnableShare");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // True marks that another field follows; the last field, bEnableShare, gets false.
        _ds.displaySimple(this.eRet, true);
        _ds.displaySimple(this.bEnableShare, false);
    }
}
