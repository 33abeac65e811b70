/*
 * Pairs a VRVideoRecommendItemHead at tag 0 with an opaque byte-array body at tag 1 as a JCE
 * struct. writeTo skips whichever part is null, and readFrom treats both tags as optional, using
 * the static cache_ prototypes to tell the stream the expected types. The body is kept as raw
 * bytes, and nothing here interprets it.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRVideoRecommendItem extends JceStruct implements Cloneable {
    static VRVideoRecommendItemHead cache_head;
    static byte[] cache_body;
    public VRVideoRecommendItemHead head=null;
    public byte[] body=null;
    static {
        cache_head = new VRVideoRecommendItemHead();
        // The single zero byte serves only as a type marker so the stream reads tag 1 as a byte
        // array.
        cache_body = new byte[1];
        cache_body[0] = 0;
    }

    public String className() {
        return "qjce.VRVideoRecommendItem";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItem";
    }

    public VRVideoRecommendItem() {}

    public VRVideoRecommendItem(VRVideoRecommendItemHead head, byte[] body) {
        this.head = head;
        this.body = body;
    }

    public VRVideoRecommendItemHead getHead() {
        return this.head;
    }

    public void setHead(VRVideoRecommendItemHead head) {
        this.head = head;
    }

    public byte[] getBody() {
        return this.body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Compares head and body through JceUtil.equals; an argument that is not a
     * VRVideoRecommendItem, including null, gives false.
     */
    public boolean equals(Object o) {
        if (!(o instanceof VRVideoRecommendItem)) {
            return false;
        }
        VRVideoRecommendItem t = (VRVideoRecommendItem) o;
        return JceUtil.equals(this.head, t.head) && JceUtil.equals(this.body, t.body);
    }

    /**
     * Returns 0 for every instance after printing a stack trace, so all items share one hash code.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    /**
     * A null head or body is left out entirely, so the output may contain neither tag.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.head != null) {
            _os.write(this.head, 0);
        }
        if (this.body != null) {
            _os.write(this.body, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.head = (VRVideoRecommendItemHead) _is.read(cache_head, 0, false);
        this.body = _is.read(cache_body, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.head, "head");
        _ds.display(this.body, "body");
    }

    /**
     * The body passes false because it is the last value printed, so no separator follows it.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.head, true);
        _ds.displaySimple(this.body, false);
    }
}
