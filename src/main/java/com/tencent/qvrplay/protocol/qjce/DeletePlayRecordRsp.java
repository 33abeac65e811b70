/*
 * Carries an int result code at tag 0 and a list of VideoPlayRecord structs at tag 1 as a JCE
 * struct. writeTo always writes the code and writes the list only when it is non-null. readFrom
 * decodes the list against a static sample holding one default VideoPlayRecord, which gives the
 * element struct type. equals compares both fields, and the display methods print them, nested
 * records included.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DeletePlayRecordRsp extends JceStruct implements Cloneable
{
    static int cache_eRet = 0;
    /**
     * A sample list handed to the decoder for tag 1. It is one static object shared by all
     * instances.
     */
    static ArrayList<VideoPlayRecord> cache_vVideoPlayRecord = new ArrayList<VideoPlayRecord>();

    static
    {
        // Runs once at class load and builds a default VideoPlayRecord as the sample's only
        // element. Because of erasure, an empty list would carry no element type at run time.
        cache_vVideoPlayRecord.add(new VideoPlayRecord());
    }

    /**
     * Tag 0. It starts as 0 and stays 0 unless it is set or decoded.
     */
    public int eRet = 0;
    /**
     * Null by default, so a fresh response encodes only tag 0.
     */
    public ArrayList<VideoPlayRecord> vVideoPlayRecord = null;

    public String className()
    {
        return "qjce.DeletePlayRecordRsp";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.DeletePlayRecordRsp";
    }

    public DeletePlayRecordRsp()
    {
    }

    /**
     * Keeps the given list reference rather than copying it.
     */
    public DeletePlayRecordRsp(int eRet, ArrayList<VideoPlayRecord> vVideoPlayRecord)
    {
        this.eRet = eRet;
        this.vVideoPlayRecord = vVideoPlayRecord;
    }

    public int getERet()
    {
        return eRet;
    }

    public void setERet(int eRet)
    {
        this.eRet = eRet;
    }

    public ArrayList<VideoPlayRecord> getVVideoPlayRecord()
    {
        return vVideoPlayRecord;
    }

    public void setVVideoPlayRecord(ArrayList<VideoPlayRecord> vVideoPlayRecord)
    {
        this.vVideoPlayRecord = vVideoPlayRecord;
    }

    /**
     * Null or another class compares unequal. Otherwise the code and the record lists must both
     * match under JceUtil.equals.
     */
    public boolean equals(Object other)
    {
        if (other instanceof DeletePlayRecordRsp)
        {
            DeletePlayRecordRsp t = (DeletePlayRecordRsp) other;
            return (
                    JceUtil.equals(this.eRet, t.eRet)) && (JceUtil.equals(this.vVideoPlayRecord, t.vVideoPlayRecord))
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
     * The primitive code at tag 0 is always written. The record list at tag 1 is written only when
     * it is non-null.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eRet, 0);
        if (null != this.vVideoPlayRecord)
        {
            _os.write(this.vVideoPlayRecord, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        // The current eRet is passed as the value kept when tag 0 is absent.
        this.eRet = _is.read(this.eRet, 0, false);

        // The unchecked cast relies on tag 1 holding VideoPlayRecord elements, matching the
        // sample.
        this.vVideoPlayRecord = (ArrayList<VideoPlayRecord>) _is.read(cache_vVideoPlayRecord, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.vVideoPlayRecord, "vVideoPlayRecord");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eRet, true);
        _ds.displaySimple(this.vVideoPlayRecord, false);
    }
}
