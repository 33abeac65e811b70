/*
 * Defines a JCE response struct with an int result code, eRet, under tag 0 and a list of
 * VRCategoryInfo, vVideoCate, under tag 1. writeTo always emits the code but emits the list only
 * when it is non-null. readFrom decodes both fields and passes the static cache_vVideoCate to the
 * stream as a template for the list. Both directions must keep the same tag numbers.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VRGetVideoNavigationRsp extends JceStruct
        implements Cloneable {
    public VRGetVideoNavigationRsp() {
        this.eRet = 0;
        this.vVideoCate = null;
    }

    public int getERet() {
        return this.eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public ArrayList<VRCategoryInfo> getVVideoCate() {
        return this.vVideoCate;
    }

    public void setVVideoCate(ArrayList<VRCategoryInfo> vVideoCate) {
        this.vVideoCate = vVideoCate;
    }

    public boolean equals(Object other) {
        if (!(other instanceof VRGetVideoNavigationRsp)) {
            return false;
        } else {
            VRGetVideoNavigationRsp rsp = (VRGetVideoNavigationRsp) other;
            // Equal only when both the code and the list match.
            return JceUtil.equals(this.eRet, rsp.eRet) && JceUtil.equals(this.vVideoCate, rsp.vVideoCate);
        }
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
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return copy;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.eRet, 0);
        // A null list is skipped rather than written, so a reader of this output finds tag 1
        // absent.
        if (this.vVideoCate != null) {
            stream.write(this.vVideoCate, 1);
        }

    }

    static int cache_eRet;
    /**
     * Static and shared by all instances. readFrom passes it to the stream only as a type template
     * and never stores it in a field.
     */
    static ArrayList<VRCategoryInfo> cache_vVideoCate = new ArrayList();

    // the prototype element tells the stream which element type to decode
    static {
        cache_vVideoCate.add(new VRCategoryInfo());
    }

    public void readFrom(JceInputStream stream) {
        // eRet is optional on input, and its current value is the default, so a missing tag 0
        // keeps it.
        this.eRet = stream.read(this.eRet, 0, false);
        // The decoded list replaces vVideoCate outright and is not merged into the old list.
        this.vVideoCate = (ArrayList) stream.read(cache_vVideoCate, 1, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.eRet, "eRet");
        displayer.display(this.vVideoCate, "vVideoCate");
    }

    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // true after eRet puts a separator between the two values. false after the list adds none
        // after the last value.
        displayer.displaySimple(this.eRet, true);
        displayer.displaySimple(this.vVideoCate, false);
    }

    /**
     * The list is stored by reference, so later changes to the caller's list are visible through
     * this response.
     */
    public VRGetVideoNavigationRsp(int eRet, ArrayList<VRCategoryInfo> vVideoCate) {
        this.eRet = 0;
        this.vVideoCate = null;
        this.eRet = eRet;
        this.vVideoCate = vVideoCate;
    }

    public String className() {
        return "qjce.VRGetVideoNavigationRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRGetVideoNavigationRsp";
    }

    public int eRet;
    public ArrayList<VRCategoryInfo> vVideoCate;
}
