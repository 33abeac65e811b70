/*
 * Defines a JCE request struct with a short, iPageSize, under tag 0 and a byte array,
 * vContextData, under tag 1. writeTo always writes iPageSize and writes the array only when it is
 * non-null. readFrom treats tag 0 as required and tag 1 as optional, and it uses the static
 * one-byte array cache_vContextData as the type template for tag 1.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoTopicListReq extends JceStruct
        implements Cloneable {
    public VRGetVideoTopicListReq() {
        this.iPageSize = 0;
        this.vContextData = null;
    }

    public short getIPageSize() {
        return this.iPageSize;
    }

    public void setIPageSize(short iPageSize) {
        this.iPageSize = iPageSize;
    }

    /**
     * Returns the stored array itself, so writes through the result change this request.
     */
    public byte[] getVContextData() {
        return this.vContextData;
    }

    public void setVContextData(byte[] vContextData) {
        this.vContextData = vContextData;
    }

    public boolean equals(Object other) {
        if (!(other instanceof VRGetVideoTopicListReq)) {
            return false;
        } else {
            VRGetVideoTopicListReq req = (VRGetVideoTopicListReq) other;
            // Equal only when both iPageSize and vContextData match.
            return JceUtil.equals(this.iPageSize, req.iPageSize) && JceUtil.equals(this.vContextData, req.vContextData);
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
        stream.write(this.iPageSize, 0);
        // A null array is skipped, so the output carries only tag 0.
        if (this.vContextData != null) {
            stream.write(this.vContextData, 1);
        }

    }

    /**
     * Shared by all instances and set up once in the static block below. readFrom passes it only
     * as a template.
     */
    static byte[] cache_vContextData;

    static {
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }

    public void readFrom(JceInputStream stream) {
        // true marks tag 0 as required. Input without iPageSize fails to decode instead of falling
        // back to a default.
        this.iPageSize = stream.read(this.iPageSize, 0, true);
        // Optional. The decoded array replaces vContextData rather than filling the template.
        this.vContextData = stream.read(cache_vContextData, 1, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iPageSize, "iPageSize");
        displayer.display(this.vContextData, "vContextData");
    }

    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // true separates iPageSize from the array. false adds nothing after the final value.
        displayer.displaySimple(this.iPageSize, true);
        displayer.displaySimple(this.vContextData, false);
    }

    /**
     * The array is kept by reference, so the caller's later edits to it reach this request.
     */
    public VRGetVideoTopicListReq(short iPageSize, byte[] vContextData) {
        this.iPageSize = 0;
        this.vContextData = null;
        this.iPageSize = iPageSize;
        this.vContextData = vContextData;
    }

    public String className() {
        return "qjce.VRGetVideoTopicListReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRGetVideoTopicListReq";
    }

    public short iPageSize;
    public byte[] vContextData;
}
