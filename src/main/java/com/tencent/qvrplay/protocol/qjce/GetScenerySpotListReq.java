/*
 * A JCE struct for a list request, with a short page size at tag 0 and an opaque byte array at tag
 * 1. writeTo emits the tags in ascending order and readFrom reads them back by the same numbers.
 * The page size is required on decode; the byte array may be absent.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetScenerySpotListReq extends JceStruct implements Cloneable
{

    public GetScenerySpotListReq()
    {
    }

    public GetScenerySpotListReq(short iPageSize, byte vContextData[])
    {
        this.iPageSize = iPageSize;
        this.vContextData = vContextData;
    }

    public String className()
    {
        return "qjce.GetScenerySpotListReq";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.GetScenerySpotListReq";
    }

    public short getIPageSize()
    {
        return iPageSize;
    }

    public void setIPageSize(short iPageSize)
    {
        this.iPageSize = iPageSize;
    }

    public byte[] getVContextData()
    {
        return vContextData;
    }

    public void setVContextData(byte vContextData[])
    {
        this.vContextData = vContextData;
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof GetScenerySpotListReq)){
            return false;
        } else {
            GetScenerySpotListReq t = (GetScenerySpotListReq) o;
            return JceUtil.equals(iPageSize, t.iPageSize) && JceUtil.equals(vContextData, t.vContextData);
        }
    }

    @Override
    public int hashCode()
    {
        try{
            throw new Exception("Need define key first!");
        } catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // The copy is shallow: the clone and the original share the same vContextData array,
            // so changing its bytes through one is visible through the other.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // The page size is always written, even when it is 0, which matches readFrom treating tag
        // 0 as required.
        _os.write(iPageSize, 0);
        // A null array is skipped, so tag 1 is then missing from the stream.
        if(vContextData != null)
        {
            _os.write(vContextData, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The true flag makes tag 0 mandatory: decoding throws when it is absent, unlike the
        // optional tag 1 read next.
        iPageSize = _is.read(iPageSize, 0, true);
        // The static one-byte array is passed only to signal that tag 1 holds a byte array; the
        // decoded result replaces the field.
        vContextData = _is.read(cache_vContextData, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iPageSize, "iPageSize");
        _ds.display(vContextData, "vContextData");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iPageSize, true);
        _ds.displaySimple(vContextData, false);
    }

    public short iPageSize;
    public byte vContextData[];
    static byte cache_vContextData[];

    static
    {
        // One element is enough for the decoder to see the element type.
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }
}
