/*
 * Carries a status code at JCE tag 0 and a list of hot-word strings at tag 1. writeTo and readFrom
 * move these two fields to and from the wire, so the tag numbers in both methods must stay in
 * step. The static one-element list serves readFrom as the type template when it decodes tag 1.
 * equals compares both fields, and display and displaySimple render them as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class LoadBasicDataRsp extends JceStruct implements Cloneable {
    public int eRet = 0;
    public ArrayList<String> vHotword = null;

    static int cache_eRet = 0;
    /**
     * Its single empty string tells the stream that each decoded element is a String. Being
     * static, one list serves every instance.
     */
    static ArrayList<String> cache_vHotword;

    static {
        cache_vHotword = new ArrayList<>();
        cache_vHotword.add("");
    }

    public String className() {
        return "qjce.LoadBasicDataRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.LoadBasicDataRsp";
    }

    public LoadBasicDataRsp() {
    }

    public LoadBasicDataRsp(int eRet, ArrayList<String> vHotword) {
        this.eRet = eRet;
        this.vHotword = vHotword;
    }

    // getter and setter
    public int getERet() {
        return this.eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public ArrayList<String> getVHotword() {
        return this.vHotword;
    }

    public void setVHotword(ArrayList<String> vHotword) {
        this.vHotword = vHotword;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LoadBasicDataRsp)) {
            return false;
        }

        LoadBasicDataRsp other = (LoadBasicDataRsp) o;
        return JceUtil.equals(this.eRet, other.eRet)
                && JceUtil.equals(this.vHotword, other.vHotword);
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
     * Object.clone copies fields shallowly, so the clone and the original share the same vHotword
     * list.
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
        _os.write(this.eRet, 0);
        // A null list is left out of the output, so a decoder finds tag 1 absent rather than an
        // empty list. An empty non-null list is still written.
        if (this.vHotword != null) {
            _os.write(this.vHotword, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        // The current value is passed as the default with required set to false, so a missing tag
        // 0 leaves eRet as it was, for example 0 on a fresh object.
        this.eRet = _is.read(this.eRet, 0, false);
        this.vHotword = (ArrayList<String>) _is.read(cache_vHotword, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.vHotword, "vHotword");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field but the last, marking that another value follows.
        _ds.displaySimple(this.eRet, true);
        _ds.displaySimple(this.vHotword, false);
    }
}
