/*
 * A JCE struct that holds the single int iCVersion at tag 0. writeTo always emits it, and readFrom
 * treats it as optional and keeps the current value when the tag is missing. equals, clone and the
 * display methods all work on this one field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetSniffDomainReq extends JceStruct implements Cloneable
{

    public GetSniffDomainReq()
    {
    }

    public GetSniffDomainReq(int iCVersion)
    {
        this.iCVersion = iCVersion;
    }

    public String className()
    {
        return "qjce.GetSniffDomainReq";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.GetSniffDomainReq";
    }

    public int getICVersion()
    {
        return iCVersion;
    }

    public void setICVersion(int iCVersion)
    {
        this.iCVersion = iCVersion;
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof GetSniffDomainReq)){
            return false;
        } else {
            GetSniffDomainReq t = (GetSniffDomainReq) o;
            // The only field is the int, so two requests are equal exactly when their iCVersion
            // values are equal.
            return JceUtil.equals(iCVersion, t.iCVersion);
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
            // With only a primitive field, the field-by-field copy leaves the clone fully
            // independent of the original.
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
        // Written even when it is 0, so output from this class always carries tag 0.
        _os.write(iCVersion, 0);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The false flag keeps iCVersion unchanged when tag 0 is absent; a new object then stays
        // at 0.
        iCVersion = _is.read(iCVersion, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iCVersion, "iCVersion");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // false, since iCVersion is the only and therefore last field printed.
        _ds.displaySimple(iCVersion, false);
    }

    public int iCVersion;
}
