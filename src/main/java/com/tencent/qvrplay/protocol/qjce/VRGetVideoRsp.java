/*
 * Defines a JCE response struct with an int result code, eRet, under tag 0 and a nested VRVideo
 * struct, stVideo, under tag 1. writeTo omits stVideo when it is null. readFrom decodes tag 1 by
 * handing the stream the static prototype cache_stVideo, which tells it which struct type to
 * build. Encode and decode must use matching tags.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoRsp extends JceStruct
        implements Cloneable {
    public VRGetVideoRsp() {
        this.eRet = 0;
        this.stVideo = null;
    }

    public int getERet() {
        return this.eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public VRVideo getStVideo() {
        return this.stVideo;
    }

    public void setStVideo(VRVideo stVideo) {
        this.stVideo = stVideo;
    }

    public boolean equals(Object other) {
        if (!(other instanceof VRGetVideoRsp)) {
            return false;
        } else {
            VRGetVideoRsp rsp = (VRGetVideoRsp) other;
            // Equal only when the code and the nested video both match.
            return JceUtil.equals(this.eRet, rsp.eRet) && JceUtil.equals(this.stVideo, rsp.stVideo);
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
        // A null video is not written, so tag 1 is simply absent from the output.
        if (this.stVideo != null) {
            stream.write(this.stVideo, 1);
        }

    }

    static int cache_eRet;
    /**
     * Shared by every instance and passed to readFrom's decoder only as a type template. It is
     * never assigned to stVideo directly.
     */
    static VRVideo cache_stVideo = new VRVideo();

    public void readFrom(JceInputStream stream) {
        // Optional field: a missing tag 0 keeps the current eRet.
        this.eRet = stream.read(this.eRet, 0, false);
        // The cast is needed because the stream returns a general struct type. The result replaces
        // stVideo.
        this.stVideo = (VRVideo) stream.read(cache_stVideo, 1, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.eRet, "eRet");
        displayer.display(this.stVideo, "stVideo");
    }

    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // true separates eRet from the next value, and false adds no separator after the last one.
        displayer.displaySimple(this.eRet, true);
        displayer.displaySimple(this.stVideo, false);
    }

    /**
     * stVideo is stored by reference, not copied.
     */
    public VRGetVideoRsp(int eRet, VRVideo stVideo) {
        this.eRet = 0;
        this.stVideo = null;
        this.eRet = eRet;
        this.stVideo = stVideo;
    }

    public String className() {
        return "qjce.VRGetVideoRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRGetVideoRsp";
    }

    public int eRet;
    public VRVideo stVideo;
}
