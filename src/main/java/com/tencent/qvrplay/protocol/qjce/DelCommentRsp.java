/*
 * Carries an int result code at tag 0 and a comment id string at tag 1 as a JCE struct. writeTo
 * always writes the code and writes the id only when it is non-null. readFrom decodes the same
 * tags in the same order. equals compares both fields, and the display methods print them for
 * logs.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DelCommentRsp extends JceStruct implements Cloneable
{
    static int cache_eRet = 0;
    /**
     * Tag 0. It stays 0 until it is set or read from a stream.
     */
    public int eRet = 0;
    /**
     * Tag 1. It starts as an empty string, so it is written unless it is set to null.
     */
    public String sCommentId = "";

    public String className()
    {
        return "qjce.DelCommentRsp";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.DelCommentRsp";
    }

    public DelCommentRsp()
    {
    }

    /**
     * Stores both values as given. A null sCommentId is accepted and is then left out by writeTo.
     */
    public DelCommentRsp(int eRet, String sCommentId)
    {
        this.eRet = eRet;
        this.sCommentId = sCommentId;
    }

    public int getERet()
    {
        return eRet;
    }

    public void setERet(int eRet)
    {
        this.eRet = eRet;
    }

    public String getSCommentId()
    {
        return sCommentId;
    }

    public void setSCommentId(String sCommentId)
    {
        this.sCommentId = sCommentId;
    }

    /**
     * Null or any other class compares unequal. Otherwise both the result code and the comment id
     * must match.
     */
    public boolean equals(Object other)
    {
        if (other instanceof DelCommentRsp)
        {
            DelCommentRsp t = (DelCommentRsp) other;
            return (
                    JceUtil.equals(this.eRet, t.eRet)) && (JceUtil.equals(this.sCommentId, t.sCommentId))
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
        // eRet is a primitive, so there is no null check and tag 0 is always written, unlike tag
        // 1.
        _os.write(this.eRet, 0);
        if (null != this.sCommentId)
        {
            _os.write(this.sCommentId, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        // The current eRet is passed as the value to keep when tag 0 is absent. On a fresh
        // instance a missing tag therefore leaves 0.
        this.eRet = _is.read(this.eRet, 0, false);

        this.sCommentId = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.sCommentId, "sCommentId");
    }

    /**
     * The true flag follows eRet and the false flag follows the last field.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eRet, true);
        _ds.displaySimple(this.sCommentId, false);
    }
}
