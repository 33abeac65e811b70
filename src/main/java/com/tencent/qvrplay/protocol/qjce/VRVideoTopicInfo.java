/*
 * Holds one video topic record as eight public fields and converts it to and from the JCE tagged
 * binary format. writeTo puts each field under a fixed tag from 0 to 7, and readFrom reads those
 * same tags back into the fields. equals compares all eight fields, while display and
 * displaySimple render them into a StringBuilder through JceDisplayer in the same order. The
 * getters and setters only read or assign the public fields, so code may use either path on the
 * same state.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Declared final, so the instanceof test in equals matches only this exact class and never a
 * subclass.
 */
public final class VRVideoTopicInfo extends JceStruct implements Cloneable {

    public int iId = 0;
    public String sName = "";
    public String sPosterUrl = "";
    public String sIntroduce = "";
    public int iNum = 0;
    public int iPlayed = 0;
    public String sPosterSmUrl = "";
    /**
     * Unlike the other fields this defaults to true, so a new instance writes true under tag 7
     * unless it is changed.
     */
    public boolean bTextShow = true;

    public VRVideoTopicInfo() {
    }

    /**
     * Arguments are stored as given, including null strings, which writeTo then leaves out of the
     * stream.
     */
    public VRVideoTopicInfo(int iId, String sName, String sPosterUrl,
            String sIntroduce, int iNum, int iPlayed, String sPosterSmUrl,
            boolean bTextShow) {
        this.iId = iId;
        this.sName = sName;
        this.sPosterUrl = sPosterUrl;
        this.sIntroduce = sIntroduce;
        this.iNum = iNum;
        this.iPlayed = iPlayed;
        this.sPosterSmUrl = sPosterSmUrl;
        this.bTextShow = bTextShow;
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRVideoTopicInfo";
    }

    public String className() {
        return "qjce.VRVideoTopicInfo";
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

    public int getINum() {
        return iNum;
    }

    public void setINum(int iNum) {
        this.iNum = iNum;
    }

    public int getIPlayed() {
        return iPlayed;
    }

    public void setIPlayed(int iPlayed) {
        this.iPlayed = iPlayed;
    }

    public String getSPosterSmUrl() {
        return sPosterSmUrl;
    }

    public void setSPosterSmUrl(String sPosterSmUrl) {
        this.sPosterSmUrl = sPosterSmUrl;
    }

    public boolean getBTextShow() {
        return bTextShow;
    }

    public void setBTextShow(boolean bTextShow) {
        this.bTextShow = bTextShow;
    }

    public boolean equals(Object myClass) {
        // A null argument fails instanceof, so equals returns false for it without touching any
        // field.
        if (!(myClass instanceof VRVideoTopicInfo)) {
            return false;
        }

        VRVideoTopicInfo info = (VRVideoTopicInfo) myClass;
        // Every field takes part, so two records that differ in any single field, such as iPlayed,
        // are unequal.
        return (
                JceUtil.equals(iId, info.iId) && 
        		JceUtil.equals(sName, info.sName) && 
        		JceUtil.equals(sPosterUrl, info.sPosterUrl)
                && JceUtil.equals(sIntroduce, info.sIntroduce) && 
                JceUtil.equals(iNum, info.iNum)
                && JceUtil.equals(iPlayed, info.iPlayed) && 
                JceUtil.equals(sPosterSmUrl, info.sPosterSmUrl)
                && JceUtil.equals(bTextShow, info.bTextShow));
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
     * The tag numbers are the wire contract and must stay in step with readFrom, since renumbering
     * or reusing one changes which field a peer reads.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(iId, 0);
        // A null string is skipped, so its tag is absent from the output rather than written as an
        // empty value.
        if (null != sName) {
            _os.write(sName, 1);
        }
        if (null != sPosterUrl) {
            _os.write(sPosterUrl, 2);
        }
        if (null != sIntroduce) {
            _os.write(sIntroduce, 3);
        }
        // Numeric and boolean fields are written unconditionally, even when they are zero or
        // false.
        _os.write(iNum, 4);
        _os.write(iPlayed, 5);
        if (null != sPosterSmUrl) {
            _os.write(sPosterSmUrl, 6);
        }
        _os.write(bTextShow, 7);
    }

    /**
     * Every read passes false, marking all eight tags as optional, so input that lacks some of
     * them is still accepted.
     */
    public void readFrom(JceInputStream _is) {
        // The current field value is passed as the fallback, so a missing tag leaves iId, iNum,
        // iPlayed or bTextShow as it was.
        this.iId = _is.read(this.iId, 0, false);
        // Strings are read with no fallback value, unlike the numeric and boolean reads.
        this.sName = _is.readString(1, false);
        this.sPosterUrl = _is.readString(2, false);
        this.sIntroduce = _is.readString(3, false);
        this.iNum = _is.read(this.iNum, 4, false);
        this.iPlayed = _is.read(this.iPlayed, 5, false);
        this.sPosterSmUrl = _is.readString(6, false);
        this.bTextShow = _is.read(this.bTextShow, 7, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iId, "iId");
        _ds.display(sName, "sName");
        _ds.display(sPosterUrl, "sPosterUrl");
        _ds.display(sIntroduce, "sIntroduce");
        _ds.display(iNum, "iNum");
        _ds.display(iPlayed, "iPlayed");
        _ds.display(sPosterSmUrl, "sPosterSmUrl");
        _ds.display(bTextShow, "bTextShow");
    }

    /**
     * Each field is shown in declaration order with the flag true, except bTextShow, the last,
     * which passes false.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iId, true);
        _ds.displaySimple(sName, true);
        _ds.displaySimple(sPosterUrl, true);
        _ds.displaySimple(sIntroduce, true);
        _ds.displaySimple(iNum, true);
        _ds.displaySimple(iPlayed, true);
        _ds.displaySimple(sPosterSmUrl, true);
        _ds.displaySimple(bTextShow, false);
    }
}
