/*
 * Carries a short, a byte array and an int as one request message, and converts it to and from the
 * JCE tagged binary form. writeTo and readFrom must agree on tags 0, 1 and 2 for iPageSize,
 * vContextData and iTopicId, and so must any peer that encodes this struct. The static cache array
 * belongs to the class and is shared by every instance. readFrom only hands it to the input stream
 * as the template for the byte field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetGameByTopicReq extends JceStruct implements Cloneable {
    public short iPageSize = 0;
    public byte[] vContextData = null;
    public int iTopicId = 0;
    /**
     * Built once in the static block as a one-element array. readFrom passes it as the template
     * when decoding tag 1.
     */
    static byte[] cache_vContextData;

    static {
        cache_vContextData = new byte[1];
        GetGameByTopicReq.cache_vContextData[0] = 0;
    }

    public GetGameByTopicReq() {
        super();
    }

    public String className() {
        return "qjce.GetGameByTopicReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetGameByTopicReq";
    }

    /**
     * Stores the given array reference as is, so later changes the caller makes to that array show
     * up in what writeTo emits.
     */
    public GetGameByTopicReq(short iPageSize, byte[] vContextData, int iTopicId) {
        super();
        this.iPageSize = iPageSize;
        this.vContextData = vContextData;
        this.iTopicId = iTopicId;
    }

    public short getIPageSize() {
        return this.iPageSize;
    }

    public void setIPageSize(short t) {
        this.iPageSize = t;
    }

    public byte[] getVContextData() {
        return this.vContextData;
    }

    public void setVContextData(byte[] t) {
        this.vContextData = t;
    }

    public int getITopicId() {
        return this.iTopicId;
    }

    public void setITopicId(int t) {
        this.iTopicId = t;
    }

    /**
     * Compares the three fields pairwise through JceUtil. A null argument or a different type
     * fails the instanceof check and yields false.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof GetGameByTopicReq)) {
            return false;
        }

        GetGameByTopicReq t = (GetGameByTopicReq)o;
        return (JceUtil.equals(this.iPageSize, t.iPageSize)) && (JceUtil.equals(this.vContextData,
                        t.vContextData)) && (JceUtil.equals(this.iTopicId, t.iTopicId));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iPageSize, 0);
        // Tag 1 is left out of the output when the array is null. This matches readFrom, which
        // reads tag 1 with the required flag false.
        if(null != this.vContextData) {
            _os.write(this.vContextData, 1);
        }

        _os.write(this.iTopicId, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Only iPageSize is read with the required flag true; tags 1 and 2 are optional. Each
        // primitive read receives the field's current value as its first argument, and the decoded
        // value replaces it.
        this.iPageSize = _is.read(this.iPageSize, 0, true);
        this.vContextData = _is.read(GetGameByTopicReq.cache_vContextData,
                        1, false);
        this.iTopicId = _is.read(this.iTopicId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iPageSize, "iPageSize");
        _ds.display(this.vContextData, "vContextData");
        _ds.display(this.iTopicId, "iTopicId");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Every field but the last is passed true. Keep that pattern if fields are added or
        // reordered.
        _ds.displaySimple(this.iPageSize, true);
        _ds.displaySimple(this.vContextData, true);
        _ds.displaySimple(this.iTopicId, false);
    }
}
