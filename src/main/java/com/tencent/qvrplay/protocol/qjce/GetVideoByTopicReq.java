/*
 * Requests a page of videos for a topic, encoded as a JCE struct with the page size at tag 0,
 * optional context bytes at tag 1 and the topic id at tag 2. writeTo and readFrom use the same
 * tags. readFrom insists on tag 0 and treats the other two as optional. display and displaySimple
 * print the three fields.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoByTopicReq extends JceStruct implements Cloneable {
    // 页面大小
    public short iPageSize = 0;
    // 上下文数据
    public byte[] vContextData = null;
    /**
     * Sent at tag 2 on every write, zero included.
     */
    public int iTopicId = 0;

    public GetVideoByTopicReq() {
    }

    public GetVideoByTopicReq(short iPageSize, byte[] vContextData, int iTopicId) {
        this.iPageSize = iPageSize;
        this.vContextData = vContextData;
        this.iTopicId = iTopicId;
    }

    public String className() {
        return "qjce.GetVideoByTopicReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetVideoByTopicReq";
    }

    public short getIPageSize() {
        return iPageSize;
    }

    public void setIPageSize(short iPageSize) {
        this.iPageSize = iPageSize;
    }

    public byte[] getVContextData() {
        return vContextData;
    }

    public void setVContextData(byte[] vContextData) {
        this.vContextData = vContextData;
    }

    public int getITopicId() {
        return iTopicId;
    }

    public void setITopicId(int iTopicId) {
        this.iTopicId = iTopicId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GetVideoByTopicReq))
            return false;
        GetVideoByTopicReq t = (GetVideoByTopicReq) o;
        return (JceUtil.equals(iPageSize, t.iPageSize)) && (JceUtil.equals(vContextData, t.vContextData))
                && (JceUtil.equals(iTopicId, t.iTopicId));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // should not happen
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // These tag numbers must stay in step with readFrom, or a peer will decode the fields into
        // the wrong slots.
        _os.write(iPageSize, 0);
        // A null context array is left out instead of written, so tag 1 is simply absent from the
        // encoded message.
        if (null != vContextData) {
            _os.write(vContextData, 1);
        }
        _os.write(iTopicId, 2);
    }

    /**
     * A one-byte array used only as the template for the byte-array read at tag 1, shared by all
     * instances.
     */
    static byte cache_vContextData[];

    static {
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The true flag makes tag 0 required: decoding a message without it raises an error
        // instead of keeping the current iPageSize.
        this.iPageSize = _is.read(iPageSize, 0, true);
        // Tags 1 and 2 are optional; for iTopicId the current value is passed in and kept when the
        // tag is missing.
        this.vContextData = _is.read(cache_vContextData, 1, false);
        this.iTopicId = _is.read(iTopicId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iPageSize, "iPageSize");
        _ds.display(vContextData, "vContextData");
        _ds.display(iTopicId, "iTopicId");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Separators follow iPageSize and vContextData but not iTopicId, the final value.
        _ds.displaySimple(iPageSize, true);
        _ds.displaySimple(vContextData, true);
        _ds.displaySimple(iTopicId, false);
    }

}
