/*
 * Asks for one video's details by wrapping a single int id in a JCE struct. writeTo puts the id at
 * tag 0, and readFrom reads tag 0 back as optional. A message without that tag leaves iVideoId at
 * its current value, which is zero for a fresh instance. display and displaySimple print that one
 * field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoDetailReq extends JceStruct implements Cloneable {
    // 视频ID
    public int iVideoId = 0;

    public GetVideoDetailReq() {
    }

    public GetVideoDetailReq(int iVideoId) {
        this.iVideoId = iVideoId;
    }

    public String className() {
        return "qjce.GetVideoDetailReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetVideoDetailReq";
    }

    public int getIVideoId() {
        return iVideoId;
    }

    public void setIVideoId(int iVideoId) {
        this.iVideoId = iVideoId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GetVideoDetailReq))
            return false;
        GetVideoDetailReq t = (GetVideoDetailReq) o;
        // Equality reduces to comparing the single id; null or any other class is unequal.
        return (JceUtil.equals(iVideoId, t.iVideoId));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // should not happen
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Always written, zero included, so every encoded request carries tag 0.
        _os.write(iVideoId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iVideoId = _is.read(iVideoId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iVideoId, "iVideoId");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // False because the id is the only and last value, so no separator follows it.
        _ds.displaySimple(iVideoId, false);
    }

}
