/*
 * Carries one game topic record as a JCE struct. Its nine public fields are encoded by writeTo
 * under tags 0 through 8 and decoded by readFrom from the same tags in the same order. The getters
 * and setters only read and assign fields, so callers can also reach the fields directly. display
 * prints each value with its field name, and displaySimple prints the bare values in the same
 * order. A new field needs its own tag in writeTo, readFrom, equals and both display methods at
 * once, or encoded and decoded objects will no longer line up.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GameTopicInfo extends JceStruct
        implements Cloneable {

    static int cache_ePosterShow = 0;
    public int iId = 0;
    /**
     * Strings default to empty rather than null, so a fresh instance writes all nine tags; only a
     * string later set to null is left out by writeTo.
     */
    public String sName = "";
    public String sPosterUrl = "";
    public String sIntroduce = "";
    public int iNum = 0;
    public int iDownloaded = 0;
    public String sPosterSmUrl = "";
    public int ePosterShow = 0;
    /**
     * This is the only field that defaults to true. A stream lacking tag 8 leaves it at whatever
     * the object held before readFrom was called.
     */
    public boolean bTextShow = true;

    public GameTopicInfo() {
    }

    /**
     * Stores the given values as they are. A null string is accepted here, and writeTo then omits
     * that string's tag.
     */
    public GameTopicInfo(int iId, String sName, String sPosterUrl, String sIntroduce, int iNum, int iDownloaded, String sPosterSmUrl, int ePosterShow, boolean bTextShow) {
        this.iId = iId;
        this.sName = sName;
        this.sPosterUrl = sPosterUrl;
        this.sIntroduce = sIntroduce;
        this.iNum = iNum;
        this.iDownloaded = iDownloaded;
        this.sPosterSmUrl = sPosterSmUrl;
        this.ePosterShow = ePosterShow;
        this.bTextShow = bTextShow;
    }

    public String className() {
        return "qjce.GameTopicInfo";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GameTopicInfo";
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

    public int getIDownloaded() {
        return iDownloaded;
    }

    public void setIDownloaded(int iDownloaded) {
        this.iDownloaded = iDownloaded;
    }

    public String getSPosterSmUrl() {
        return sPosterSmUrl;
    }

    public void setSPosterSmUrl(String sPosterSmUrl) {
        this.sPosterSmUrl = sPosterSmUrl;
    }

    public int getEPosterShow() {
        return ePosterShow;
    }

    public void setEPosterShow(int ePosterShow) {
        this.ePosterShow = ePosterShow;
    }

    public boolean getBTextShow() {
        return bTextShow;
    }

    public void setBTextShow(boolean bTextShow) {
        this.bTextShow = bTextShow;
    }

    /**
     * Compares all nine fields. Anything that is not a GameTopicInfo gives false.
     */
    public boolean equals(Object o) {
        // instanceof is also false for null, so equals(null) returns false without a separate
        // check.
        if (!(o instanceof GameTopicInfo)) {
            return false;
        }
        GameTopicInfo t = (GameTopicInfo) o;
        return (JceUtil.equals(iId, t.iId))
                && (JceUtil.equals(sName, t.sName))
                && (JceUtil.equals(sPosterUrl, t.sPosterUrl))
                && (JceUtil.equals(sIntroduce, t.sIntroduce))
                && (JceUtil.equals(iNum, t.iNum))
                && (JceUtil.equals(iDownloaded, t.iDownloaded))
                && (JceUtil.equals(sPosterSmUrl, t.sPosterSmUrl))
                && (JceUtil.equals(ePosterShow, t.ePosterShow))
                && (JceUtil.equals(bTextShow, t.bTextShow));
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
            assert false;
        }
        return o;
    }

    /**
     * The four ints and the boolean are written unconditionally. Each string is written only when
     * non-null, so a null sName, for example, leaves no tag 1 in the output.
     */
    public void writeTo(JceOutputStream os) {
        os.write(iId, 0);
        if (sName != null) {
            os.write(sName, 1);
        }
        if (sPosterUrl != null) {
            os.write(sPosterUrl, 2);
        }
        if (sIntroduce != null) {
            os.write(sIntroduce, 3);
        }
        os.write(iNum, 4);
        os.write(iDownloaded, 5);
        if (sPosterSmUrl != null) {
            os.write(sPosterSmUrl, 6);
        }
        os.write(ePosterShow, 7);
        os.write(bTextShow, 8);
    }

    /**
     * Every read passes false for the required flag. For the ints and the boolean the current
     * value is passed as the fallback, so a missing tag keeps what the object already held: on a
     * default-constructed instance a stream without tag 4 leaves iNum at 0.
     */
    public void readFrom(JceInputStream is) {
        iId = is.read(iId, 0, false);
        // The strings take whatever readString yields for their tag and are not given the current
        // value as a fallback.
        sName = is.readString(1, false);
        sPosterUrl = is.readString(2, false);
        sIntroduce = is.readString(3, false);
        iNum = is.read(iNum, 4, false);
        iDownloaded = is.read(iDownloaded, 5, false);
        sPosterSmUrl = is.readString(6, false);
        ePosterShow = is.read(ePosterShow, 7, false);
        bTextShow = is.read(bTextShow, 8, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(iId, "iId");
        _ds.display(sName, "sName");
        _ds.display(sPosterUrl, "sPosterUrl");
        _ds.display(sIntroduce, "sIntroduce");
        _ds.display(iNum, "iNum");
        _ds.display(iDownloaded, "iDownloaded");
        _ds.display(sPosterSmUrl, "sPosterSmUrl");
        _ds.display(ePosterShow, "ePosterShow");
        _ds.display(bTextShow, "bTextShow");
    }

    /**
     * Values come out unlabelled in tag order. Every call passes true except the last, so the
     * trailing-separator flag is off only after bTextShow.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(iId, true);
        _ds.displaySimple(sName, true);
        _ds.displaySimple(sPosterUrl, true);
        _ds.displaySimple(sIntroduce, true);
        _ds.displaySimple(iNum, true);
        _ds.displaySimple(iDownloaded, true);
        _ds.displaySimple(sPosterSmUrl, true);
        _ds.displaySimple(ePosterShow, true);
        _ds.displaySimple(bTextShow, false);
    }
}
