/*
 * Carries a single list of Integer ids at tag 0 as a JCE struct. writeTo writes the list only when
 * it is non-null, so a fresh instance encodes no fields. readFrom decodes tag 0 against a static
 * one-element sample list. equals compares the lists through JceUtil.equals.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DeleteVideoLikeReq extends JceStruct implements Cloneable
{
    /**
     * The sample list given to the decoder. It is one static object shared by every instance.
     */
    static ArrayList<Integer> cache_vVideoId = new ArrayList<Integer>();

    static
    {
        // Puts one Integer 0 in the sample so it carries an element type. Because of erasure, an
        // empty list would not.
        cache_vVideoId.add(0);
    }

    /**
     * Null until it is set or decoded. While it is null, writeTo emits nothing.
     */
    public ArrayList<Integer> vVideoId = null;

    public String className()
    {
        return "qjce.DeleteVideoLikeReq";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.DeleteVideoLikeReq";
    }

    public DeleteVideoLikeReq()
    {
    }

    /**
     * Keeps the caller's list reference as is.
     */
    public DeleteVideoLikeReq(ArrayList<Integer> vVideoId)
    {
        this.vVideoId = vVideoId;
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
     * Null or any other class compares unequal. Two requests are equal when their lists match
     * under JceUtil.equals.
     */
    public boolean equals(Object other)
    {
        if (other instanceof DeleteVideoLikeReq)
        {
            DeleteVideoLikeReq t = (DeleteVideoLikeReq) other;
            return (
                    JceUtil.equals(this.vVideoId, t.vVideoId))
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
     * Returns the superclass clone. If CloneNotSupportedException is caught, it returns null, or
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

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.vVideoId)
        {
            _os.write(this.vVideoId, 0);
        }
    }

    /**
     * Tag 0 is optional. The unchecked cast relies on it holding Integers, as the sample
     * describes.
     */
    public void readFrom(JceInputStream _is)
    {
        this.vVideoId = (ArrayList<Integer>) _is.read(cache_vVideoId, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vVideoId, "vVideoId");
    }

    /**
     * false because the list is the only and therefore last field.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vVideoId, false);
    }
}
