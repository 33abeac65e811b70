/*
 * Defines a JCE-serializable request struct with one int field, iPlaceholder, carried under tag 0.
 * writeTo and readFrom form the encode/decode pair and must use the same tag. display and
 * displaySimple render the field as text, and className and fullClassName return fixed strings
 * that name the struct.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoNavigationReq extends JceStruct
        implements Cloneable {
    /**
     * Starts iPlaceholder at 0. A fresh instance keeps this value after readFrom when tag 0 is
     * missing.
     */
    public VRGetVideoNavigationReq() {
        this.iPlaceholder = 0;
    }

    public int getIPlaceholder() {
        return this.iPlaceholder;
    }

    public void setIPlaceholder(int iPlaceholder) {
        this.iPlaceholder = iPlaceholder;
    }

    public boolean equals(Object other) {
        if (!(other instanceof VRGetVideoNavigationReq)) {
            return false;
        } else {
            VRGetVideoNavigationReq req = (VRGetVideoNavigationReq) other;
            // Only the single field is compared, so two requests with equal iPlaceholder values
            // are equal.
            return JceUtil.equals(this.iPlaceholder, req.iPlaceholder);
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
        // Tag 0 must match the tag in readFrom. Changing only one side breaks decoding of data
        // written by the other.
        stream.write(this.iPlaceholder, 0);
    }

    public void readFrom(JceInputStream stream) {
        // The current value is passed as the default, and false marks the field optional, so input
        // without tag 0 leaves iPlaceholder unchanged.
        this.iPlaceholder = stream.read(this.iPlaceholder, 0, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iPlaceholder, "iPlaceholder");
    }

    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // false appends no separator after the value, because this is the struct's only field.
        displayer.displaySimple(this.iPlaceholder, false);
    }

    public VRGetVideoNavigationReq(int iPlaceholder) {
        this.iPlaceholder = 0;
        this.iPlaceholder = iPlaceholder;
    }

    public String className() {
        return "qjce.VRGetVideoNavigationReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRGetVideoNavigationReq";
    }

    public int iPlaceholder;
}
