/*
 * Request struct for one page of comments. writeTo encodes iPageSize, vContextData and sPostId
 * under tags 0, 1 and 2, and readFrom decodes them from the same tags. Only the short and the
 * string have non-null defaults. vContextData starts null, so it stays out of the stream until it
 * is set.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetCommentListReq extends JceStruct
        implements Cloneable {

    /**
     * One-byte array that readFrom passes to the reader as a type prototype, so the reader knows
     * tag 1 holds bytes.
     */
    static byte[] cache_vContextData;
    public short iPageSize = 0;
    public byte[] vContextData = null;
    public String sPostId = "";

    static {
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }

    public GetCommentListReq() {
    }

    /**
     * Keeps the caller's byte array reference itself, so later writes to that array show through
     * this request.
     */
    public GetCommentListReq(short iPageSize, byte[] vContextData, String sPostId) {
        this.iPageSize = iPageSize;
        this.vContextData = vContextData;
        this.sPostId = sPostId;
    }

    public String className() {
        return "qjce.GetCommentListReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetCommentListReq";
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

    public String getSPostId() {
        return sPostId;
    }

    public void setSPostId(String sPostId) {
        this.sPostId = sPostId;
    }

    /**
     * A difference in any one of the three fields makes the result false, and objects of other
     * types or null are rejected by the instanceof test.
     */
    public boolean equals(Object o) {
        if (!(o instanceof GetCommentListReq)) {
            return false;
        }
        GetCommentListReq t = (GetCommentListReq) o;
        return (JceUtil.equals(iPageSize, t.iPageSize))
                && (JceUtil.equals(vContextData, t.vContextData))
                && (JceUtil.equals(sPostId, t.sPostId));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream os) {
        os.write(iPageSize, 0);
        // A null byte array or a null post id is skipped, so a request with both set to null
        // writes only tag 0.
        if (vContextData != null) {
            os.write(vContextData, 1);
        }
        if (sPostId != null) {
            os.write(sPostId, 2);
        }
    }

    /**
     * All three tags are optional. A missing tag 0 keeps the current iPageSize, and tag 1 is
     * decoded with the cache array as its type model.
     */
    public void readFrom(JceInputStream is) {
        iPageSize = is.read(iPageSize, 0, false);
        vContextData = is.read(cache_vContextData, 1, false);
        sPostId = is.readString(2, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(iPageSize, "iPageSize");
        _ds.display(vContextData, "vContextData");
        _ds.display(sPostId, "sPostId");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(iPageSize, true);
        _ds.displaySimple(vContextData, true);
        _ds.displaySimple(sPostId, false);
    }
}
