/*
 * Holds a shorter summary of one video as a JCE struct: 12 fields that VideoDetail also carries,
 * under this struct's own tag numbers. writeTo and readFrom encode and decode the fields in
 * ascending tag order, and writeTo skips null strings and a null label list. readFrom uses a
 * static one-element LabelInfo list to tell the stream the element type of the label list. display
 * and displaySimple print the same fields for logging.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoInfo extends JceStruct
        implements Cloneable {

    public VideoInfo() {
    }

    /**
     * Stores each argument as given, in tag order; no field uses tag 2, so the arguments follow
     * tags 0, 1 and then 3 to 12.
     */
    public VideoInfo(int iId, String sName, String sPreviewPicUrl, int iDuration, ArrayList<LabelInfo> vLabel, String sBrief, int iPlayed, int eVideoType, String sEpisodes, int eAccessAuthType, int iVer, int iRating) {
        this.iId = iId;
        this.sName = sName;
        this.sPreviewPicUrl = sPreviewPicUrl;
        this.iDuration = iDuration;
        this.vLabel = vLabel;
        this.sBrief = sBrief;
        this.iPlayed = iPlayed;
        this.eVideoType = eVideoType;
        this.sEpisodes = sEpisodes;
        this.eAccessAuthType = eAccessAuthType;
        this.iVer = iVer;
        this.iRating = iRating;
    }

    public String className() {
        return "qjce.VideoInfo";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VideoInfo";
    }

    public int iId = 0;

    public int getIId() {
        return iId;
    }

    public void setIId(int iId) {
        this.iId = iId;
    }

    public String sName = "";

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public String sPreviewPicUrl = "";

    public String getSPreviewPicUrl() {
        return sPreviewPicUrl;
    }

    public void setSPreviewPicUrl(String sPreviewPicUrl) {
        this.sPreviewPicUrl = sPreviewPicUrl;
    }

    /**
     * Tag 4 here but tag 5 in VideoDetail, because the two structs number their tags differently.
     * For example, a VideoDetail encoding read as a VideoInfo would put VideoDetail's tag 4,
     * iPlayed, into this iDuration.
     */
    public int iDuration = 0;

    public int getIDuration() {
        return iDuration;
    }

    public void setIDuration(int iDuration) {
        this.iDuration = iDuration;
    }

    /**
     * Tag 5; null by default and omitted by writeTo until it is set.
     */
    public ArrayList<LabelInfo> vLabel = null;

    public ArrayList<LabelInfo> getVLabel() {
        return vLabel;
    }

    public void setVLabel(ArrayList<LabelInfo> vLabel) {
        this.vLabel = vLabel;
    }

    public String sBrief = "";

    public String getSBrief() {
        return sBrief;
    }

    public void setSBrief(String sBrief) {
        this.sBrief = sBrief;
    }

    public int iPlayed = 0;

    public int getIPlayed() {
        return iPlayed;
    }

    public void setIPlayed(int iPlayed) {
        this.iPlayed = iPlayed;
    }

    /**
     * Holds the int value of a VideoType constant, defaulting to the value of VIDEO_TYPE_NORMAL.
     */
    public int eVideoType = VideoType.VIDEO_TYPE_NORMAL
            .value();

    public int getEVideoType() {
        return eVideoType;
    }

    public void setEVideoType(int eVideoType) {
        this.eVideoType = eVideoType;
    }

    public String sEpisodes = "";

    public String getSEpisodes() {
        return sEpisodes;
    }

    public void setSEpisodes(String sEpisodes) {
        this.sEpisodes = sEpisodes;
    }

    /**
     * Holds the int value of a ResAccessAuthType constant, defaulting to the value of
     * RES_ACCESS_AUTH_FREE.
     */
    public int eAccessAuthType = ResAccessAuthType.RES_ACCESS_AUTH_FREE
            .value();

    public int getEAccessAuthType() {
        return eAccessAuthType;
    }

    public void setEAccessAuthType(int eAccessAuthType) {
        this.eAccessAuthType = eAccessAuthType;
    }

    public int iVer = 0;

    public int getIVer() {
        return iVer;
    }

    public void setIVer(int iVer) {
        this.iVer = iVer;
    }

    public int iRating = 0;

    public int getIRating() {
        return iRating;
    }

    public void setIRating(int iRating) {
        this.iRating = iRating;
    }

    /**
     * Returns true only when o is a VideoInfo whose 12 fields all match under JceUtil.equals,
     * checked in tag order; a null o gives false.
     */
    public boolean equals(Object o) {
        if (!(o instanceof VideoInfo)) {
            return false;
        }
        VideoInfo t = (VideoInfo) o;
        return (JceUtil.equals(iId, t.iId))
                && (JceUtil.equals(sName, t.sName))
                && (JceUtil.equals(sPreviewPicUrl, t.sPreviewPicUrl))
                && (JceUtil.equals(iDuration, t.iDuration))
                && (JceUtil.equals(vLabel, t.vLabel))
                && (JceUtil.equals(sBrief, t.sBrief))
                && (JceUtil.equals(iPlayed, t.iPlayed))
                && (JceUtil.equals(eVideoType, t.eVideoType))
                && (JceUtil.equals(sEpisodes, t.sEpisodes))
                && (JceUtil.equals(eAccessAuthType, t.eAccessAuthType))
                && (JceUtil.equals(iVer, t.iVer))
                && (JceUtil.equals(iRating, t.iRating));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delegates to super.clone; because the class implements Cloneable, the catch branch is not
     * expected to run.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    /**
     * Writes tags 0, 1 and then 3 to 12 in order, and tag 2 is never written. Ints are always
     * written, while strings and the label list are written only when non-null. So with sName
     * null, the stream holds tag 0 and then tag 3.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(iId, 0);
        if (null != sName) {
            _os.write(sName, 1);
        }
        if (null != sPreviewPicUrl) {
            _os.write(sPreviewPicUrl, 3);
        }
        _os.write(iDuration, 4);
        if (null != vLabel) {
            _os.write(vLabel, 5);
        }
        if (null != sBrief) {
            _os.write(sBrief, 6);
        }
        _os.write(iPlayed, 7);
        _os.write(eVideoType, 8);
        if (null != sEpisodes) {
            _os.write(sEpisodes, 9);
        }
        _os.write(eAccessAuthType, 10);
        _os.write(iVer, 11);
        _os.write(iRating, 12);
    }

    /**
     * Type template for tag 5: its single LabelInfo element tells the stream what to decode each
     * list entry as.
     */
    static ArrayList<LabelInfo> cache_vLabel = new ArrayList<LabelInfo>();

    static {
        cache_vLabel.add(new LabelInfo());
    }

    static int cache_eVideoType = 0;

    static int cache_eAccessAuthType = 0;

    /**
     * Mirrors writeTo tag for tag, with every tag optional. The int fields pass their current
     * values as fallbacks, so if tag 12 is absent, iRating keeps the value it had.
     */
    public void readFrom(JceInputStream _is) {
        this.iId = _is.read(iId, 0, false);
        this.sName = _is.readString(1, false);
        this.sPreviewPicUrl = _is.readString(3, false);
        this.iDuration = _is.read(iDuration, 4, false);
        this.vLabel = (ArrayList<LabelInfo>) _is.read(cache_vLabel, 5, false);
        this.sBrief = _is.readString(6, false);
        this.iPlayed = _is.read(iPlayed, 7, false);
        this.eVideoType = _is.read(eVideoType, 8, false);
        this.sEpisodes = _is.readString(9, false);
        this.eAccessAuthType = _is.read(eAccessAuthType, 10, false);
        this.iVer = _is.read(iVer, 11, false);
        this.iRating = _is.read(iRating, 12, false);
    }

    /**
     * Prints each field with its name, in tag order, at the given nesting level.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iId, "iId");
        _ds.display(sName, "sName");
        _ds.display(sPreviewPicUrl, "sPreviewPicUrl");
        _ds.display(iDuration, "iDuration");
        _ds.display(vLabel, "vLabel");
        _ds.display(sBrief, "sBrief");
        _ds.display(iPlayed, "iPlayed");
        _ds.display(eVideoType, "eVideoType");
        _ds.display(sEpisodes, "sEpisodes");
        _ds.display(eAccessAuthType, "eAccessAuthType");
        _ds.display(iVer, "iVer");
        _ds.display(iRating, "iRating");
    }

    /**
     * The separator flag is false only for iRating, the last field, so no separator follows it.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iId, true);
        _ds.displaySimple(sName, true);
        _ds.displaySimple(sPreviewPicUrl, true);
        _ds.displaySimple(iDuration, true);
        _ds.displaySimple(vLabel, true);
        _ds.displaySimple(sBrief, true);
        _ds.displaySimple(iPlayed, true);
        _ds.displaySimple(eVideoType, true);
        _ds.displaySimple(sEpisodes, true);
        _ds.displaySimple(eAccessAuthType, true);
        _ds.displaySimple(iVer, true);
        _ds.displaySimple(iRating, false);
    }

}
