/*
 * Request struct for one page of games in a category, with iPageSize at tag 0, vContextData at tag
 * 1 and iCateId at tag 2. writeTo always writes the two numbers and writes the byte array only
 * when it is set. readFrom reads all three back from the same tags. Unlike the comment list
 * request, this struct decodes the page size as a required field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetGameByCateReq extends JceStruct
        implements Cloneable {

    /**
     * One-byte array used only as the type prototype for reading tag 1 as bytes.
     */
    static byte[] cache_vContextData;
    public short iPageSize = 0;
    public byte[] vContextData = null;
    public int iCateId = 0;

    static {
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }

    public GetGameByCateReq() {
    }

    /**
     * Keeps the caller's byte array reference itself rather than a copy.
     */
    public GetGameByCateReq(short iPageSize, byte[] vContextData, int iCateId) {
        this.iPageSize = iPageSize;
        this.vContextData = vContextData;
        this.iCateId = iCateId;
    }

    public String className() {
        return "qjce.GetGameByCateReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetGameByCateReq";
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

    public int getICateId() {
        return iCateId;
    }

    public void setICateId(int iCateId) {
        this.iCateId = iCateId;
    }

    public boolean equals(Object o) {
        if (!(o instanceof GetGameByCateReq)) {
            return false;
        }
        GetGameByCateReq t = (GetGameByCateReq) o;
        return (JceUtil.equals(iPageSize, t.iPageSize))
                && (JceUtil.equals(vContextData, t.vContextData))
                && (JceUtil.equals(iCateId, t.iCateId));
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

    /**
     * With vContextData null, only tags 0 and 2 are written. For example, new
     * GetGameByCateReq((short) 20, null, 5) encodes just 20 under tag 0 and 5 under tag 2.
     */
    public void writeTo(JceOutputStream os) {
        os.write(iPageSize, 0);
        if (vContextData != null) {
            os.write(vContextData, 1);
        }
        os.write(iCateId, 2);
    }

    public void readFrom(JceInputStream is) {
        // Tag 0 is read with the required flag set to true, so a stream without a page size fails
        // to decode instead of keeping the old value. Tags 1 and 2 stay optional.
        iPageSize = is.read(iPageSize, 0, true);
        vContextData = is.read(cache_vContextData, 1, false);
        iCateId = is.read(iCateId, 2, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(iPageSize, "iPageSize");
        _ds.display(vContextData, "vContextData");
        _ds.display(iCateId, "iCateId");
    }

    /**
     * Prints the three values unlabelled in tag order, and only iCateId is printed with the
     * separator flag off.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(iPageSize, true);
        _ds.displaySimple(vContextData, true);
        _ds.displaySimple(iCateId, false);
    }
}
