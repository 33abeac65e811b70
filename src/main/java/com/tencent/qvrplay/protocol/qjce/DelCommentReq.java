/*
 * Carries a post id and a comment id as a JCE struct, encoded under tags 0 and 1. writeTo and
 * readFrom must use the same tags in the same order as the peer that reads or writes them. equals
 * compares both strings through JceUtil.equals. display and displaySimple print the same two
 * fields as text for logs.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DelCommentReq extends JceStruct implements Cloneable
{
    /**
     * Tag 0 on the wire. It starts as an empty string, so a fresh request still writes this tag
     * unless the field is set to null.
     */
    public String sPostId = "";
    /**
     * Tag 1. Like sPostId, it is written only while it is non-null.
     */
    public String sCommentId = "";

    public String className()
    {
        return "qjce.DelCommentReq";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.DelCommentReq";
    }

    public DelCommentReq()
    {
    }

    /**
     * Stores both references as given. Null arguments are accepted and make writeTo leave out the
     * matching tags.
     */
    public DelCommentReq(String sPostId, String sCommentId)
    {
        this.sPostId = sPostId;
        this.sCommentId = sCommentId;
    }

    public String getSPostId()
    {
        return sPostId;
    }

    public void setSPostId(String sPostId)
    {
        this.sPostId = sPostId;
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
     * Null or an instance of any other class compares unequal. Two requests are equal only when
     * both ids match under JceUtil.equals.
     */
    public boolean equals(Object other)
    {
        if (other instanceof DelCommentReq)
        {
            DelCommentReq t = (DelCommentReq) other;
            return (
                    JceUtil.equals(this.sPostId, t.sPostId)) && (JceUtil.equals(this.sCommentId, t.sCommentId))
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
     * Returns what the superclass clone produces. If CloneNotSupportedException is caught, the
     * method returns null when assertions are disabled and throws AssertionError when they are
     * enabled.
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
     * A null field is skipped rather than written, so the encoded struct holds only the tags whose
     * values are present.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.sPostId)
        {
            _os.write(this.sPostId, 0);
        }
        if (null != this.sCommentId)
        {
            _os.write(this.sCommentId, 1);
        }
    }

    /**
     * The false argument marks each tag as not required. The fields are read in tag order, 0 then
     * 1, matching writeTo.
     */
    public void readFrom(JceInputStream _is)
    {
        this.sPostId = _is.readString(0, false);

        this.sCommentId = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sPostId, "sPostId");
        _ds.display(this.sCommentId, "sCommentId");
    }

    /**
     * The flag is true for every field except the last, which gets false.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sPostId, true);
        _ds.displaySimple(this.sCommentId, false);
    }
}
