/*
 * A JCE struct that pairs an int result code at tag 0 with an optional ScenerySpotDetail at tag 1.
 * writeTo and readFrom must use the same tag numbers, or one side's output will not decode on the
 * other. display and displaySimple print the same two fields in tag order, for logs.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetScenerySpotDetailRsp extends JceStruct implements Cloneable
{

    public GetScenerySpotDetailRsp()
    {
    }

    public GetScenerySpotDetailRsp(int eRet, ScenerySpotDetail stScenerySpotDetail)
    {
        this.eRet = eRet;
        this.stScenerySpotDetail = stScenerySpotDetail;
    }

    public String className()
    {
        return "qjce.GetScenerySpotDetailRsp";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.GetScenerySpotDetailRsp";
    }

    public int getERet()
    {
        return eRet;
    }

    public void setERet(int eRet)
    {
        this.eRet = eRet;
    }

    public ScenerySpotDetail getStScenerySpotDetail()
    {
        return stScenerySpotDetail;
    }

    public void setStScenerySpotDetail(ScenerySpotDetail stScenerySpotDetail)
    {
        this.stScenerySpotDetail = stScenerySpotDetail;
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof GetScenerySpotDetailRsp)){
            return false;
        } else {
            GetScenerySpotDetailRsp t = (GetScenerySpotDetailRsp) o;
            // Both fields are compared through JceUtil, so two replies are equal only when eRet
            // matches and the nested details compare equal.
            return JceUtil.equals(eRet, t.eRet) && JceUtil.equals(stScenerySpotDetail, t.stScenerySpotDetail);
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
            // Object.clone copies field by field, so the clone and the original share one
            // ScenerySpotDetail instance; editing it through either one shows in both.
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
        _os.write(eRet, 0);
        // A null detail is left out of the stream, so readers see no tag 1. The int result code is
        // always written, zero included.
        if(stScenerySpotDetail != null)
        {
            _os.write(stScenerySpotDetail, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The false flag marks tag 0 optional: if it is missing, eRet keeps its current value,
        // which is 0 on a fresh object.
        eRet = _is.read(eRet, 0, false);
        // The static prototype tells the stream which struct type to build for tag 1, and the
        // result is cast back to ScenerySpotDetail.
        stScenerySpotDetail = (ScenerySpotDetail)_is.read(cache_stScenerySpotDetail, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eRet, "eRet");
        _ds.display(stScenerySpotDetail, "stScenerySpotDetail");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(eRet, true);
        _ds.displaySimple(stScenerySpotDetail, false);
    }

    public int eRet;
    public ScenerySpotDetail stScenerySpotDetail;
    static int cache_eRet;
    static ScenerySpotDetail cache_stScenerySpotDetail;

    static
    {
        cache_eRet = 0;
        // Created once when the class loads. In this class it is only passed to read as a decoding
        // template and is never stored in an instance field.
        cache_stScenerySpotDetail = new ScenerySpotDetail();
    }
}
