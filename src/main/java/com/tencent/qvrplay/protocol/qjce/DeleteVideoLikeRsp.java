/*
 * Carries an int result code at tag 0 and a list of Integer ids at tag 1 as a JCE struct. writeTo
 * always writes the code and writes the list only when it is non-null. readFrom reads both tags in
 * order and decodes the list against a static sample holding one Integer. equals compares both
 * fields, and the display methods print them.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DeleteVideoLikeRsp extends JceStruct implements Cloneable
{
    static int cache_eRet = 0;
    /**
     * A sample list passed to the decoder for tag 1. It is one static object shared by all
     * instances.
     */
    static ArrayList<Integer> cache_vVideoId = new ArrayList<Integer>();

    static
    {
        // The single Integer 0 gives the sample an element type at run time. Because of erasure,
        // an empty list would give none.
        cache_vVideoId.add(0);
    }

    /**
     * Tag 0. It is 0 until it is set or decoded.
     */
    public int eRet = 0;
    /**
     * Null by default, so a fresh response writes only tag 0.
     */
    public ArrayList<Integer> vVideoId = null;

    public String className()
    {
        return "qjce.DeleteVideoLikeRsp";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.DeleteVideoLikeRsp";
    }

    public DeleteVideoLikeRsp()
    {
    }

    /**
     * Stores the given list reference without copying it.
     */
    public DeleteVideoLikeRsp(int eRet, ArrayList<Integer> vVideoId)
    {
        this.eRet = eRet;
        this.vVideoId = vVideoId;
    }

    public int getERet()
    {
        return eRet;
    }

    public void setERet(int eRet)
    {
        this.eRet = eRet;
    }

    public ArrayList<Integer> getVVideoId()
    {
        return vVideoId;
    }

    public void setVVideoId(ArrayList<Integer> vVideoId)
    {
        this.vVideoId = vVideoId;
    }

    /**
     * Null or another class compares unequal. Otherwise both the code and the id list must match.
     */
    public boolean equals(Object other)
    {
        if (other instanceof DeleteVideoLikeRsp)
        {
            DeleteVideoLikeRsp t = (DeleteVideoLikeRsp) other;
            return (
                    JceUtil.equals(this.eRet, t.eRet)) && (JceUtil.equals(this.vVideoId, t.vVideoId))
            ;
        }
        return false;
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the superclass clone. If CloneNotSupportedException is caught, it gives null, or
     * throws AssertionError when assertions are enabled.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    /**
     * The primitive code is always written. The list at tag 1 is skipped while it is null.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eRet, 0);
        if (null != this.vVideoId)
        {
            _os.write(this.vVideoId, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        // The current eRet is passed as the value kept when tag 0 is absent.
        this.eRet = _is.read(this.eRet, 0, false);

        // The unchecked cast relies on tag 1 holding Integers, matching the sample.
        this.vVideoId = (ArrayList<Integer>) _is.read(cache_vVideoId, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.vVideoId, "vVideoId");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eRet, true);
        _ds.displaySimple(this.vVideoId, false);
    }
}
