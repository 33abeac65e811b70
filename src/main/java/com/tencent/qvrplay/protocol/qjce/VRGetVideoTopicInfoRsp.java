/*
 * Defines a JCE response struct with an int result code, eRet, under tag 0 and an optional nested
 * VRVideoTopicInfo, stTopicInfo, under tag 1. writeTo emits the nested struct only when it is
 * non-null. readFrom decodes it with the static prototype cache_stTopicInfo, which names the
 * struct type to the stream. Both sides must agree on the tag numbers.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoTopicInfoRsp extends JceStruct
        implements Cloneable {
    public VRGetVideoTopicInfoRsp() {
        this.eRet = 0;
        this.stTopicInfo = null;
    }

    public int getERet() {
        return this.eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public VRVideoTopicInfo getStTopicInfo() {
        return this.stTopicInfo;
    }

    public void setStTopicInfo(VRVideoTopicInfo stTopicInfo) {
        this.stTopicInfo = stTopicInfo;
    }

    public boolean equals(Object other) {
        if (!(other instanceof VRGetVideoTopicInfoRsp)) {
            return false;
        } else {
            VRGetVideoTopicInfoRsp rsp = (VRGetVideoTopicInfoRsp) other;
            // Both the code and the nested topic info must match for equality.
            return JceUtil.equals(this.eRet, rsp.eRet) && JceUtil.equals(this.stTopicInfo, rsp.stTopicInfo);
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
        // Leaving out a null stTopicInfo means a decoder finds tag 1 missing rather than an empty
        // struct.
        if (this.stTopicInfo != null) {
            stream.write(this.stTopicInfo, 1);
        }

    }

    static int cache_eRet;
    /**
     * A single shared instance used only as readFrom's type template for tag 1. It never becomes
     * the stTopicInfo of any response.
     */
    static VRVideoTopicInfo cache_stTopicInfo = new VRVideoTopicInfo();

    public void readFrom(JceInputStream stream) {
        // Optional read: when tag 0 is absent, eRet keeps its current value.
        this.eRet = stream.read(this.eRet, 0, false);
        // The cast narrows the stream's general struct result. The result replaces any earlier
        // stTopicInfo.
        this.stTopicInfo = (VRVideoTopicInfo) stream.read(cache_stTopicInfo, 1, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.eRet, "eRet");
        displayer.display(this.stTopicInfo, "stTopicInfo");
    }

    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // true puts a separator after eRet. false leaves none after the final value.
        displayer.displaySimple(this.eRet, true);
        displayer.displaySimple(this.stTopicInfo, false);
    }

    /**
     * The nested struct is stored by reference, so the caller and this response share it.
     */
    public VRGetVideoTopicInfoRsp(int eRet, VRVideoTopicInfo stTopicInfo) {
        this.eRet = 0;
        this.stTopicInfo = null;
        this.eRet = eRet;
        this.stTopicInfo = stTopicInfo;
    }

    public String className() {
        return "qjce.VRGetVideoTopicInfoRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRGetVideoTopicInfoRsp";
    }

    public int eRet;
    public VRVideoTopicInfo stTopicInfo;
}
