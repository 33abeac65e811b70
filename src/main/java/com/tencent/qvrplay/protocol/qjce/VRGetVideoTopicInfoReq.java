/*
 * Defines a JCE request struct with one int field, iTopicId, under tag 0. writeTo and readFrom
 * encode and decode it with matching tags. display and displaySimple print it for text output, and
 * className and fullClassName return fixed names for the struct.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoTopicInfoReq extends JceStruct
        implements Cloneable {
    /**
     * iTopicId begins at 0. A new instance keeps this value when readFrom sees no tag 0.
     */
    public VRGetVideoTopicInfoReq() {
        this.iTopicId = 0;
    }

    public int getITopicId() {
        return this.iTopicId;
    }

    public void setITopicId(int iTopicId) {
        this.iTopicId = iTopicId;
    }

    public boolean equals(Object other) {
        if (!(other instanceof VRGetVideoTopicInfoReq)) {
            return false;
        } else {
            VRGetVideoTopicInfoReq req = (VRGetVideoTopicInfoReq) other;
            // Two requests are equal exactly when their iTopicId values are equal.
            return JceUtil.equals(this.iTopicId, req.iTopicId);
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
        // This tag must stay in step with readFrom. A mismatch would make decoded requests lose
        // the topic id.
        stream.write(this.iTopicId, 0);
    }

    public void readFrom(JceInputStream stream) {
        // Optional read with the current value as default, so absent input keeps iTopicId as it
        // was.
        this.iTopicId = stream.read(this.iTopicId, 0, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iTopicId, "iTopicId");
    }

    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // false adds no separator, because iTopicId is the only field.
        displayer.displaySimple(this.iTopicId, false);
    }

    public VRGetVideoTopicInfoReq(int iTopicId) {
        this.iTopicId = 0;
        this.iTopicId = iTopicId;
    }

    public String className() {
        return "qjce.VRGetVideoTopicInfoReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRGetVideoTopicInfoReq";
    }

    public int iTopicId;
}
