/*
 * Defines a JCE request struct whose single int field, iVideoId, travels under tag 0. writeTo and
 * readFrom must keep that tag in agreement. The display methods render the id for text output, and
 * the name methods return fixed strings that identify the struct.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoReq extends JceStruct
        implements Cloneable {
    /**
     * Starts the id at 0. A fresh instance keeps this value if readFrom finds no tag 0.
     */
    public VRGetVideoReq() {
        this.iVideoId = 0;
    }

    public int getIVideoId() {
        return this.iVideoId;
    }

    public void setIVideoId(int iVideoId) {
        this.iVideoId = iVideoId;
    }

    public boolean equals(Object other) {
        if (!(other instanceof VRGetVideoReq)) {
            return false;
        } else {
            VRGetVideoReq req = (VRGetVideoReq) other;
            // Equality depends on iVideoId alone.
            return JceUtil.equals(this.iVideoId, req.iVideoId);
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
        // The tag number here must stay equal to the one in readFrom.
        stream.write(this.iVideoId, 0);
    }

    public void readFrom(JceInputStream stream) {
        // The field is optional on read. Its present value serves as the default, so missing input
        // leaves it unchanged.
        this.iVideoId = stream.read(this.iVideoId, 0, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iVideoId, "iVideoId");
    }

    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // false appends no separator, because the id is the only value.
        displayer.displaySimple(this.iVideoId, false);
    }

    public VRGetVideoReq(int iVideoId) {
        this.iVideoId = 0;
        this.iVideoId = iVideoId;
    }

    public String className() {
        return "qjce.VRGetVideoReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRGetVideoReq";
    }

    public int iVideoId;
}
