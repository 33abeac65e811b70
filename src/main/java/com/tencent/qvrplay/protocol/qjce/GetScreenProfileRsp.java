/*
 * A JCE struct that pairs an int result code at tag 0 with an optional ScreenProfile at tag 1.
 * Encoding writes eRet and then, if present, the profile. Decoding reads both as optional and
 * builds the profile from a static prototype. display and displaySimple print the same fields in
 * tag order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetScreenProfileRsp extends JceStruct implements Cloneable
{

    public GetScreenProfileRsp()
    {
    }

    public GetScreenProfileRsp(int eRet, ScreenProfile stProfile)
    {
        this.eRet = eRet;
        this.stProfile = stProfile;
    }

    public String className()
    {
        return "qjce.GetScreenProfileRsp";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.GetScreenProfileRsp";
    }

    public int getERet()
    {
        return eRet;
    }

    public void setERet(int eRet)
    {
        this.eRet = eRet;
    }

    public ScreenProfile getStProfile()
    {
        return stProfile;
    }

    public void setStProfile(ScreenProfile stProfile)
    {
        this.stProfile = stProfile;
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof GetScreenProfileRsp)){
            return false;
        } else {
            GetScreenProfileRsp t = (GetScreenProfileRsp) o;
            // Equal only when eRet matches and the two ScreenProfile values compare equal through
            // JceUtil.
            return JceUtil.equals(eRet, t.eRet) && JceUtil.equals(stProfile, t.stProfile);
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
            // A shallow copy: the clone and the original share one ScreenProfile object.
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
        // A null profile is left out, so a reader finds no tag 1. eRet is written every time.
        if(stProfile != null)
        {
            _os.write(stProfile, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // An optional read: without tag 0, eRet keeps its current value, 0 on a fresh object.
        eRet = _is.read(eRet, 0, false);
        // cache_stProfile tells the stream which struct type to build for tag 1, and the result is
        // cast to ScreenProfile.
        stProfile = (ScreenProfile)_is.read(cache_stProfile, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eRet, "eRet");
        _ds.display(stProfile, "stProfile");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(eRet, true);
        _ds.displaySimple(stProfile, false);
    }

    public int eRet;
    public ScreenProfile stProfile;
    static int cache_eRet;
    static ScreenProfile cache_stProfile;

    static 
    {
        cache_eRet = 0;
        // Built once at class load. In this class it is used only as the decoding template in
        // readFrom.
        cache_stProfile = new ScreenProfile();
    }
}
