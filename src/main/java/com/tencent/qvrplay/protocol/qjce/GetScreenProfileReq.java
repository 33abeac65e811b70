/*
 * Wraps a single build-model string as a JCE struct at tag 0. writeTo always writes it, and
 * readFrom requires it, so the tag is present in every valid encoding.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetScreenProfileReq extends JceStruct implements Cloneable
{

    public GetScreenProfileReq()
    {
        // Starts as an empty string, so a default-constructed request has a non-null value to
        // write at tag 0.
        sBuildModel = "";
    }

    public GetScreenProfileReq(String sBuildModel)
    {
        // The empty default is overwritten at once by the argument, which is stored as passed,
        // null included.
        this.sBuildModel = "";
        this.sBuildModel = sBuildModel;
    }

    public String className()
    {
        return "qjce.GetScreenProfileReq";
    }

    public String fullClassName()
    {
        return "com.tencent.qvrplay.protocol.qjce.GetScreenProfileReq";
    }

    public String getSBuildModel()
    {
        return sBuildModel;
    }

    public void setSBuildModel(String sBuildModel)
    {
        this.sBuildModel = sBuildModel;
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof GetScreenProfileReq)){
            return false;
        } else {
            GetScreenProfileReq t = (GetScreenProfileReq) o;
            return JceUtil.equals(sBuildModel, t.sBuildModel);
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
            // Copying the reference is enough here, because String is immutable and the one field
            // cannot be changed through the original.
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
        // Written with no null check, unlike the optional struct fields elsewhere in this package.
        _os.write(sBuildModel, 0);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The true flag makes decoding fail when tag 0 is absent; otherwise the decoded string
        // replaces the field.
        sBuildModel = _is.readString(0, true);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sBuildModel, "sBuildModel");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Only one field, so displaySimple gets false as the last and only entry.
        _ds.displaySimple(sBuildModel, false);
    }

    public String sBuildModel;
}
