/*
 * A JCE struct for a list reply with six fields at tags 0 to 5: eRet, a list of ScenerySpotInfo,
 * an opaque vContextData byte array, and the ints iVer, iHasNext and iTotalNum. writeTo and
 * readFrom walk the tags in the same ascending order. Every field is optional on decode. The list
 * and the array are the only fields that can be null, and a null one is left out on write.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetScenerySpotListRsp extends JceStruct implements Cloneable
{

    public GetScenerySpotListRsp()
    {
    }

    public GetScenerySpotListRsp(int eRet, ArrayList<ScenerySpotInfo> vScenerySpotInfo, byte vContextData[], int iVer, int iHasNext, int iTotalNum)
    {
        this.eRet = eRet;
        this.vScenerySpotInfo = vScenerySpotInfo;
        this.vContextData = vContextData;
        this.iVer = iVer;
        this.iHasNext = iHasNext;
        this.iTotalNum = iTotalNum;
    }

    public String className()
    {
        return "qjce.GetScenerySpotListRsp";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.GetScenerySpotListRsp";
    }

    public int getERet()
    {
        return eRet;
    }

    public void setERet(int eRet)
    {
        this.eRet = eRet;
    }

    public ArrayList<ScenerySpotInfo> getVScenerySpotInfo()
    {
        return vScenerySpotInfo;
    }

    public void setVScenerySpotInfo(ArrayList<ScenerySpotInfo> vScenerySpotInfo)
    {
        this.vScenerySpotInfo = vScenerySpotInfo;
    }

    public byte[] getVContextData()
    {
        return vContextData;
    }

    public void setVContextData(byte vContextData[])
    {
        this.vContextData = vContextData;
    }

    public int getIVer()
    {
        return iVer;
    }

    public void setIVer(int iVer)
    {
        this.iVer = iVer;
    }

    public int getIHasNext()
    {
        return iHasNext;
    }

    public void setIHasNext(int iHasNext)
    {
        this.iHasNext = iHasNext;
    }

    public int getITotalNum()
    {
        return iTotalNum;
    }

    public void setITotalNum(int iTotalNum)
    {
        this.iTotalNum = iTotalNum;
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof GetScenerySpotListRsp)){
            return false;
        } else {
            GetScenerySpotListRsp t = (GetScenerySpotListRsp) o;
            // Equal only when all six fields match through JceUtil; a single differing int, such
            // as iTotalNum 10 against 11, makes the replies unequal.
            return JceUtil.equals(eRet, t.eRet) && JceUtil.equals(vScenerySpotInfo, t.vScenerySpotInfo) && JceUtil.equals(vContextData, t.vContextData) && JceUtil.equals(iVer, t.iVer) && JceUtil.equals(iHasNext, t.iHasNext) && JceUtil.equals(iTotalNum, t.iTotalNum);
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
            // A shallow copy: the clone shares the original's ArrayList and byte array, so adding
            // a ScenerySpotInfo to one list adds it to both.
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
        // Tags 1 and 2 are written only when non-null. The four ints after them are always
        // written, even when they are 0.
        if(vScenerySpotInfo != null)
        {
            _os.write(vScenerySpotInfo, 1);
        }
        if(vContextData != null)
        {
            _os.write(vContextData, 2);
        }
        _os.write(iVer, 3);
        _os.write(iHasNext, 4);
        _os.write(iTotalNum, 5);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Each read passes false, so a missing int tag keeps the field's current value; on a fresh
        // object that value is 0.
        eRet = _is.read(eRet, 0, false);
        // The raw ArrayList cast is unchecked. The element type comes from the one ScenerySpotInfo
        // stored in the static prototype list.
        vScenerySpotInfo = (ArrayList)_is.read(cache_vScenerySpotInfo, 1, false);
        // The static one-byte array serves only as the type template for the byte array at tag 2.
        vContextData = _is.read(cache_vContextData, 2, false);
        iVer = _is.read(iVer, 3, false);
        iHasNext = _is.read(iHasNext, 4, false);
        iTotalNum = _is.read(iTotalNum, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eRet, "eRet");
        _ds.display(vScenerySpotInfo, "vScenerySpotInfo");
        _ds.display(vContextData, "vContextData");
        _ds.display(iVer, "iVer");
        _ds.display(iHasNext, "iHasNext");
        _ds.display(iTotalNum, "iTotalNum");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(eRet, true);
        // Every field except the last passes true to displaySimple; iTotalNum ends the line with
        // false.
        _ds.displaySimple(vScenerySpotInfo, true);
        _ds.displaySimple(vContextData, true);
        _ds.displaySimple(iVer, true);
        _ds.displaySimple(iHasNext, true);
        _ds.displaySimple(iTotalNum, false);
    }

    public int eRet;
    public ArrayList<ScenerySpotInfo> vScenerySpotInfo;
    public byte vContextData[];
    public int iVer;
    public int iHasNext;
    public int iTotalNum;
    static int cache_eRet;
    static ArrayList<ScenerySpotInfo> cache_vScenerySpotInfo;
    static byte cache_vContextData[];

    static
    {
        cache_eRet = 0;
        cache_vScenerySpotInfo = new ArrayList<ScenerySpotInfo>();
        // The prototype list holds one default ScenerySpotInfo so decoding knows which struct to
        // create for each entry at tag 1.
        cache_vScenerySpotInfo.add(new ScenerySpotInfo());
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }
}
