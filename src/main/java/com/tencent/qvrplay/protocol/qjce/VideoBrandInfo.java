/*
 * Holds one video brand record as five public fields and converts it to and from the JCE tagged
 * binary format. writeTo puts each field under a fixed tag from 0 to 4, and readFrom reads the
 * same tags back into the fields. equals compares all five fields, and display and displaySimple
 * write them into a StringBuilder through JceDisplayer in that order. Getters and setters only
 * read or assign the public fields.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Declared final, so the instanceof test in equals matches only this exact class.
 */
public final class VideoBrandInfo extends JceStruct implements Cloneable {

    public int iId = 0;
    public String sName = "";
    public String sLogoUrl = "";
    public String sPosterUrl = "";
    public String sIntroduce = "";

    public VideoBrandInfo() {
    }

    /**
     * Arguments are stored as given; a null string passed here is later left out of the stream by
     * writeTo.
     */
    public VideoBrandInfo(int iId, String sName, String sLogoUrl,
            String sPosterUrl, String sIntroduce) {
        this.iId = iId;
        this.sName = sName;
        this.sLogoUrl = sLogoUrl;
        this.sPosterUrl = sPosterUrl;
        this.sIntroduce = sIntroduce;
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VideoBrandInfo";
    }

    public String className() {
        return "qjce.VideoBrandInfo";
    }

    public int getIId() {
        return iId;
    }

    public void setIId(int iId) {
        this.iId = iId;
    }

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public String getSLogoUrl() {
        return sLogoUrl;
    }

    public void setSLogoUrl(String sLogoUrl) {
        this.sLogoUrl = sLogoUrl;
    }

    public String getSPosterUrl() {
        return sPosterUrl;
    }

    public void setSPosterUrl(String sPosterUrl) {
        this.sPosterUrl = sPosterUrl;
    }

    public String getSIntroduce() {
        return sIntroduce;
    }

    public void setSIntroduce(String sIntroduce) {
        this.sIntroduce = sIntroduce;
    }

    public boolean equals(Object myClass) {
        // A null argument fails instanceof, so equals returns false for it.
        if (!(myClass instanceof VideoBrandInfo)) {
            return false;
        }

        VideoBrandInfo info = (VideoBrandInfo) myClass;
        // All five fields are compared, so records that differ only in sLogoUrl are still unequal.
        return (
                JceUtil.equals(iId, info.iId) && 
        		JceUtil.equals(sName, info.sName) && 
        		JceUtil.equals(sLogoUrl, info.sLogoUrl) 
                && JceUtil.equals(sPosterUrl, info.sPosterUrl) && 
                JceUtil.equals(sIntroduce, info.sIntroduce));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // / 不可能
        }
        return o;
    }
    
    /**
     * Only iId is written unconditionally; each of the four strings is skipped when null, so its
     * tag is absent from the output. The tags here must keep matching those in readFrom.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(iId, 0);
        if (null != sName) {
            _os.write(sName, 1);
        }
        if (null != sLogoUrl) {
            _os.write(sLogoUrl, 2);
        }
        if (null != sPosterUrl) {
            _os.write(sPosterUrl, 3);
        }
        if (null != sIntroduce) {
            _os.write(sIntroduce, 4);
        }
    }

    /**
     * Every read passes false, so all five tags are optional; for tag 0 the current iId is passed
     * as the fallback and is kept when the tag is missing.
     */
    public void readFrom(JceInputStream _is) {
        this.iId = _is.read(this.iId, 0, false);
        // Strings are read with no fallback value, unlike the iId read above.
        this.sName = _is.readString(1, false);
        this.sLogoUrl = _is.readString(2, false);
        this.sPosterUrl = _is.readString(3, false);
        this.sIntroduce = _is.readString(4, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iId, "iId");
        _ds.display(sName, "sName");
        _ds.display(sLogoUrl, "sLogoUrl");
        _ds.display(sPosterUrl, "sPosterUrl");
        _ds.display(sIntroduce, "sIntroduce");
    }

    /**
     * The flag is true for each field except sIntroduce, the last one, which passes false.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iId, true);
        _ds.displaySimple(sName, true);
        _ds.displaySimple(sLogoUrl, true);
        _ds.displaySimple(sPosterUrl, true);
        _ds.displaySimple(sIntroduce, false);
    }
}
