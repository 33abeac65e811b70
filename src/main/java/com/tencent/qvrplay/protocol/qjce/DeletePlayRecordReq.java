/*
 * Carries an int iClearAll at tag 0 and a list of Integer ids at tag 1 as a JCE struct. writeTo
 * always writes the int and writes the list only when it is non-null. readFrom decodes the list
 * against the static one-element sample list, which supplies the element type. equals compares
 * both fields, and the display methods print them for logs.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DeletePlayRecordReq extends JceStruct implements Cloneable
{
    /**
     * A sample list passed to the decoder in readFrom. It is one static object shared by every
     * instance.
     */
    static ArrayList<Integer> cache_vVideoRecordId = new ArrayList<Integer>();

    /**
     * Adds a single Integer 0 so the sample has a concrete element. Because of erasure, an empty
     * list would carry no element type at run time.
     */
    static
    {
        cache_vVideoRecordId.add(0);
    }

    public int iClearAll = 0;
    /**
     * Null by default, so a fresh request encodes only tag 0 until a list is set.
     */
    public ArrayList<Integer> vVideoRecordId = null;

    public String className()
    {
        return "qjce.DeletePlayRecordReq";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.DeletePlayRecordReq";
    }

    public DeletePlayRecordReq()
    {
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up when this request
     * is written.
     */
    public DeletePlayRecordReq(int iClearAll, ArrayList<Integer> vVideoRecordId)
    {
        this.iClearAll = iClearAll;
        this.vVideoRecordId = vVideoRecordId;
    }

    public int getIClearAll()
    {
        return iClearAll;
    }

    public void setIClearAll(int iClearAll)
    {
        this.iClearAll = iClearAll;
    }

    public ArrayList<Integer> getVVideoRecordId()
    {
        return vVideoRecordId;
    }

    public void setVVideoRecordId(ArrayList<Integer> vVideoRecordId)
    {
        this.vVideoRecordId = vVideoRecordId;
    }

    /**
     * Null or any other class compares unequal. The lists are compared through JceUtil.equals
     * together with the int field.
     */
    public boolean equals(Object other)
    {
        if (other instanceof DeletePlayRecordReq)
        {
            DeletePlayRecordReq t = (DeletePlayRecordReq) other;
            return (
                    JceUtil.equals(this.iClearAll, t.iClearAll)) && (JceUtil.equals(this.vVideoRecordId, t.vVideoRecordId))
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
     * Returns the superclass clone. If CloneNotSupportedException is caught, it yields null, or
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
     * Tag 0 is written unconditionally. The list at tag 1 is written only when it is non-null.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.iClearAll, 0);
        if (null != this.vVideoRecordId)
        {
            _os.write(this.vVideoRecordId, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        // The current iClearAll is the value kept when tag 0 is missing, so a fresh instance keeps
        // 0.
        this.iClearAll = _is.read(this.iClearAll, 0, false);

        // The unchecked cast relies on tag 1 holding Integers, as the sample list describes.
        this.vVideoRecordId = (ArrayList<Integer>) _is.read(cache_vVideoRecordId, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iClearAll, "iClearAll");
        _ds.display(this.vVideoRecordId, "vVideoRecordId");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.iClearAll, true);
        _ds.displaySimple(this.vVideoRecordId, false);
    }
}
