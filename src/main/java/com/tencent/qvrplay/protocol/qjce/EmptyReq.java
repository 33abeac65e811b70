/*
 * Carries one string, sText, at tag 0 as a JCE struct. writeTo writes it only when it is non-null,
 * and readFrom reads it back as an optional tag. equals compares it through JceUtil.equals, and
 * the display methods print it.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class EmptyReq extends JceStruct implements Cloneable
{
    /**
     * It starts as an empty string, so a fresh instance still writes tag 0 unless the field is set
     * to null.
     */
    public String sText = "";

    public String className()
    {
        return "qjce.EmptyReq";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.EmptyReq";
    }

    public EmptyReq()
    {
    }

    public EmptyReq(String sText)
    {
        this.sText = sText;
    }

    public String getSText()
    {
        return sText;
    }

    public void setSText(String sText)
    {
        this.sText = sText;
    }

    /**
     * Null or another class compares unequal. Otherwise the single sText field decides equality.
     */
    public boolean equals(Object other)
    {
        if (other instanceof EmptyReq)
        {
            EmptyReq t = (EmptyReq) other;
            return (
                    JceUtil.equals(this.sText, t.sText))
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
     * A null sText is skipped, leaving the encoded struct with no fields.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.sText)
        {
            _os.write(this.sText, 0);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.sText = _is.readString(0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sText, "sText");
    }

    /**
     * false because sText is the only and last field.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sText, false);
    }
}
