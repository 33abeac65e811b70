/*
 * Holds the full description of one video as a JCE struct with 25 public fields, each bound to a
 * numeric tag. writeTo serializes the fields to a JceOutputStream in ascending tag order and skips
 * null object fields. readFrom restores them from a JceInputStream in the same order, using static
 * prototype objects to tell the stream which nested struct or list type to build. display and
 * displaySimple render the same fields, in the same order, into a StringBuilder. The getters and
 * setters read and write the public fields directly, so either form of access can be used.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoDetail extends JceStruct
        implements Cloneable {

    /**
     * Leaves every field at its declared default; readFrom can then overwrite them tag by tag.
     */
    public VideoDetail() {
    }

    /**
     * Assigns all 25 fields in tag order and stores each reference as passed, so null strings or
     * lists stay null and writeTo later leaves their tags out.
     */
    public VideoDetail(int iId, String sName, VideoSource stVideoSource, String sPreviewPicUrl, int iPlayed, int iDuration, String sBrief, String sIntroduce, VideoBrandInfo stBrandInfo, int iLike, ArrayList<LabelInfo> vLabel, String sPostId, boolean bBrandNone, int eVideoType, ArrayList<EpisodeInfo> vEpisodes, String sEpisodes, int eAccessAuthType, ArrayList<Integer> vVideoQuality, int iVer, int iVideoVRType, int iRating, String sActors, String sDirector, String sVID, int iShared) {
        this.iId = iId;
        this.sName = sName;
        this.stVideoSource = stVideoSource;
        this.sPreviewPicUrl = sPreviewPicUrl;
        this.iPlayed = iPlayed;
        this.iDuration = iDuration;
        this.sBrief = sBrief;
        this.sIntroduce = sIntroduce;
        this.stBrandInfo = stBrandInfo;
        this.iLike = iLike;
        this.vLabel = vLabel;
        this.sPostId = sPostId;
        this.bBrandNone = bBrandNone;
        this.eVideoType = eVideoType;
        this.vEpisodes = vEpisodes;
        this.sEpisodes = sEpisodes;
        this.eAccessAuthType = eAccessAuthType;
        this.vVideoQuality = vVideoQuality;
        this.iVer = iVer;
        this.iVideoVRType = iVideoVRType;
        this.iRating = iRating;
        this.sActors = sActors;
        this.sDirector = sDirector;
        this.sVID = sVID;
        this.iShared = iShared;
    }

    /**
     * Short name reported to the JCE framework; fullClassName returns the package-qualified form.
     */
    public String className() {
        return "qjce.VideoDetail";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VideoDetail";
    }

    /**
     * Tag 0; like every int field here, it is written on each writeTo call even while it is still
     * 0.
     */
    public int iId = 0;

    public int getIId() {
        return iId;
    }

    public void setIId(int iId) {
        this.iId = iId;
    }

    /**
     * Strings default to empty rather than null, so writeTo emits them unless a caller sets null
     * explicitly.
     */
    public String sName = "";

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    /**
     * Tag 2; stays null until it is set or read, and writeTo omits it while it is null.
     */
    public VideoSource stVideoSource = null;

    public VideoSource getStVideoSource() {
        return stVideoSource;
    }

    public void setStVideoSource(VideoSource stVideoSource) {
        this.stVideoSource = stVideoSource;
    }

    public String sPreviewPicUrl = "";

    public String getSPreviewPicUrl() {
        return sPreviewPicUrl;
    }

    public void setSPreviewPicUrl(String sPreviewPicUrl) {
        this.sPreviewPicUrl = sPreviewPicUrl;
    }

    public int iPlayed = 0;

    public int getIPlayed() {
        return iPlayed;
    }

    public void setIPlayed(int iPlayed) {
        this.iPlayed = iPlayed;
    }

    public int iDuration = 0;

    public int getIDuration() {
        return iDuration;
    }

    public void setIDuration(int iDuration) {
        this.iDuration = iDuration;
    }

    public String sBrief = "";

    public String getSBrief() {
        return sBrief;
    }

    public void setSBrief(String sBrief) {
        this.sBrief = sBrief;
    }

    public String sIntroduce = "";

    public String getSIntroduce() {
        return sIntroduce;
    }

    public void setSIntroduce(String sIntroduce) {
        this.sIntroduce = sIntroduce;
    }

    /**
     * Tag 9; no field uses tag 8, so writeTo and readFrom both go from tag 7 straight to tag 9.
     */
    public VideoBrandInfo stBrandInfo = null;

    public VideoBrandInfo getStBrandInfo() {
        return stBrandInfo;
    }

    public void setStBrandInfo(VideoBrandInfo stBrandInfo) {
        this.stBrandInfo = stBrandInfo;
    }

    public int iLike = 0;

    public int getILike() {
        return iLike;
    }

    public void setILike(int iLike) {
        this.iLike = iLike;
    }

    /**
     * Tag 11; null by default, so an instance built with the no-argument constructor sends no
     * label list.
     */
    public ArrayList<LabelInfo> vLabel = null;

    public ArrayList<LabelInfo> getVLabel() {
        return vLabel;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this struct and in
     * what writeTo sends.
     */
    public void setVLabel(ArrayList<LabelInfo> vLabel) {
        this.vLabel = vLabel;
    }

    public String sPostId = "";

    public String getSPostId() {
        return sPostId;
    }

    public void setSPostId(String sPostId) {
        this.sPostId = sPostId;
    }

    /**
     * Tag 13; defaults to true, and as a primitive it is always serialized.
     */
    public boolean bBrandNone = true;

    public boolean getBBrandNone() {
        return bBrandNone;
    }

    public void setBBrandNone(boolean bBrandNone) {
        this.bBrandNone = bBrandNone;
    }

    /**
     * Holds the int value of a VideoType constant rather than the enum itself, defaulting to the
     * value of VIDEO_TYPE_NORMAL.
     */
    public int eVideoType = VideoType.VIDEO_TYPE_NORMAL.value();

    public int getEVideoType() {
        return eVideoType;
    }

    public void setEVideoType(int eVideoType) {
        this.eVideoType = eVideoType;
    }

    public ArrayList<EpisodeInfo> vEpisodes = null;

    public ArrayList<EpisodeInfo> getVEpisodes() {
        return vEpisodes;
    }

    public void setVEpisodes(ArrayList<EpisodeInfo> vEpisodes) {
        this.vEpisodes = vEpisodes;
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

    /**
     * Tag 18; a list of plain Integer values, null by default and omitted by writeTo until set.
     */
    public ArrayList<Integer> vVideoQuality = null;

    public ArrayList<Integer> getVVideoQuality() {
        return vVideoQuality;
    }

    public void setVVideoQuality(ArrayList<Integer> vVideoQuality) {
        this.vVideoQuality = vVideoQuality;
    }

    public int iVer = 0;

    public int getIVer() {
        return iVer;
    }

    public void setIVer(int iVer) {
        this.iVer = iVer;
    }

    /**
     * Tag 20; defaults to 1, unlike the other int fields with literal defaults, which start at 0.
     */
    public int iVideoVRType = 1;

    public int getIVideoVRType() {
        return iVideoVRType;
    }

    public void setIVideoVRType(int iVideoVRType) {
        this.iVideoVRType = iVideoVRType;
    }

    public int iRating = 0;

    public int getIRating() {
        return iRating;
    }

    public void setIRating(int iRating) {
        this.iRating = iRating;
    }

    public String sActors = "";

    public String getSActors() {
        return sActors;
    }

    public void setSActors(String sActors) {
        this.sActors = sActors;
    }

    public String sDirector = "";

    public String getSDirector() {
        return sDirector;
    }

    public void setSDirector(String sDirector) {
        this.sDirector = sDirector;
    }

    public String sVID = "";

    public String getSVID() {
        return sVID;
    }

    public void setSVID(String sVID) {
        this.sVID = sVID;
    }

    public int iShared = 0;

    public int getIShared() {
        return iShared;
    }

    public void setIShared(int iShared) {
        this.iShared = iShared;
    }

    /**
     * Returns true only when o is a VideoDetail whose 25 fields all match under JceUtil.equals.
     * The fields are checked in tag order, and the check stops at the first mismatch. A null o
     * fails the instanceof test and gives false.
     */
    public boolean equals(Object o) {
        if (!(o instanceof VideoDetail)) {
            return false;
        }
        VideoDetail t = (VideoDetail) o;
        return (JceUtil.equals(iId, t.iId))
                && (JceUtil.equals(sName, t.sName))
                && (JceUtil.equals(stVideoSource, t.stVideoSource))
                && (JceUtil.equals(sPreviewPicUrl, t.sPreviewPicUrl))
                && (JceUtil.equals(iPlayed, t.iPlayed))
                && (JceUtil.equals(iDuration, t.iDuration))
                && (JceUtil.equals(sBrief, t.sBrief))
                && (JceUtil.equals(sIntroduce, t.sIntroduce))
                && (JceUtil.equals(stBrandInfo, t.stBrandInfo))
                && (JceUtil.equals(iLike, t.iLike))
                && (JceUtil.equals(vLabel, t.vLabel))
                && (JceUtil.equals(sPostId, t.sPostId))
                && (JceUtil.equals(bBrandNone, t.bBrandNone))
                && (JceUtil.equals(eVideoType, t.eVideoType))
                && (JceUtil.equals(vEpisodes, t.vEpisodes))
                && (JceUtil.equals(sEpisodes, t.sEpisodes))
                && (JceUtil.equals(eAccessAuthType, t.eAccessAuthType))
                && (JceUtil.equals(vVideoQuality, t.vVideoQuality))
                && (JceUtil.equals(iVer, t.iVer))
                && (JceUtil.equals(iVideoVRType, t.iVideoVRType))
                && (JceUtil.equals(iRating, t.iRating))
                && (JceUtil.equals(sActors, t.sActors))
                && (JceUtil.equals(sDirector, t.sDirector))
                && (JceUtil.equals(sVID, t.sVID))
                && (JceUtil.equals(iShared, t.iShared));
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
     * Delegates to super.clone and returns its result; because the class implements Cloneable, the
     * CloneNotSupportedException branch is not expected to run.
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
     * Writes each field under its tag in ascending order. Int and boolean fields are always
     * written, while string, struct and list fields are written only when non-null, so a reader
     * sees those tags as absent. For example, with sBrief set to null the stream goes from tag 5
     * (iDuration) straight to tag 7 (sIntroduce).
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(iId, 0);
        if (null != sName) {
            _os.write(sName, 1);
        }
        if (null != stVideoSource) {
            _os.write(stVideoSource, 2);
        }
        if (null != sPreviewPicUrl) {
            _os.write(sPreviewPicUrl, 3);
        }
        _os.write(iPlayed, 4);
        _os.write(iDuration, 5);
        if (null != sBrief) {
            _os.write(sBrief, 6);
        }
        if (null != sIntroduce) {
            _os.write(sIntroduce, 7);
        }
        if (null != stBrandInfo) {
            _os.write(stBrandInfo, 9);
        }
        _os.write(iLike, 10);
        if (null != vLabel) {
            _os.write(vLabel, 11);
        }
        if (null != sPostId) {
            _os.write(sPostId, 12);
        }
        _os.write(bBrandNone, 13);
        _os.write(eVideoType, 14);
        if (null != vEpisodes) {
            _os.write(vEpisodes, 15);
        }
        if (null != sEpisodes) {
            _os.write(sEpisodes, 16);
        }
        _os.write(eAccessAuthType, 17);
        if (null != vVideoQuality) {
            _os.write(vVideoQuality, 18);
        }
        _os.write(iVer, 19);
        _os.write(iVideoVRType, 20);
        _os.write(iRating, 21);
        if (null != sActors) {
            _os.write(sActors, 22);
        }
        if (null != sDirector) {
            _os.write(sDirector, 23);
        }
        if (null != sVID) {
            _os.write(sVID, 24);
        }
        _os.write(iShared, 25);
    }

    /**
     * Prototype that tells the stream to build a VideoSource for tag 2; it is shared by all
     * instances and used only as a type template in readFrom.
     */
    static VideoSource cache_stVideoSource = new VideoSource();

    static VideoBrandInfo cache_stBrandInfo = new VideoBrandInfo();

    /**
     * A one-element list whose LabelInfo tells the stream the element type for tag 11; the static
     * block below adds that element once, at class load.
     */
    static ArrayList<LabelInfo> cache_vLabel = new ArrayList<LabelInfo>();

    static {
        cache_vLabel.add(new LabelInfo());
    }

    static int cache_eVideoType = 0;

    static ArrayList<EpisodeInfo> cache_vEpisodes = new ArrayList<EpisodeInfo>();

    static {
        cache_vEpisodes.add(new EpisodeInfo());
    }

    static int cache_eAccessAuthType = 0;

    /**
     * Holds a single 0 so that the stream decodes tag 18 as a list of Integer.
     */
    static ArrayList<Integer> cache_vVideoQuality = new ArrayList<Integer>();

    static {
        cache_vVideoQuality.add(0);
    }

    /**
     * Reads the tags in the same ascending order that writeTo uses, with every tag optional. For
     * the int and boolean fields, the current value is passed as the fallback for a missing tag.
     * So if tag 20 is absent, iVideoVRType keeps its existing value, which is 1 on a fresh
     * instance. The list casts rely on the stream building the same type as the prototype it is
     * given.
     */
    public void readFrom(JceInputStream _is) {
        this.iId = _is.read(iId, 0, false);
        this.sName = _is.readString(1, false);
        this.stVideoSource = (VideoSource) _is.read(cache_stVideoSource, 2, false);
        this.sPreviewPicUrl = _is.readString(3, false);
        this.iPlayed = _is.read(iPlayed, 4, false);
        this.iDuration = _is.read(iDuration, 5, false);
        this.sBrief = _is.readString(6, false);
        this.sIntroduce = _is.readString(7, false);
        this.stBrandInfo = (VideoBrandInfo) _is.read(cache_stBrandInfo, 9, false);
        this.iLike = _is.read(iLike, 10, false);
        this.vLabel = (ArrayList<LabelInfo>) _is.read(cache_vLabel, 11, false);
        this.sPostId = _is.readString(12, false);
        this.bBrandNone = _is.read(bBrandNone, 13, false);
        this.eVideoType = _is.read(eVideoType, 14, false);
        this.vEpisodes = (ArrayList<EpisodeInfo>) _is.read(cache_vEpisodes, 15,
                false);
        this.sEpisodes = _is.readString(16, false);
        this.eAccessAuthType = _is.read(eAccessAuthType, 17, false);
        this.vVideoQuality = (ArrayList<Integer>) _is.read(cache_vVideoQuality,
                18, false);
        this.iVer = _is.read(iVer, 19, false);
        this.iVideoVRType = _is.read(iVideoVRType, 20, false);
        this.iRating = _is.read(iRating, 21, false);
        this.sActors = _is.readString(22, false);
        this.sDirector = _is.readString(23, false);
        this.sVID = _is.readString(24, false);
        this.iShared = _is.read(iShared, 25, false);
    }

    /**
     * Appends each field with its name, in tag order, at the given nesting level through
     * JceDisplayer.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iId, "iId");
        _ds.display(sName, "sName");
        _ds.display(stVideoSource, "stVideoSource");
        _ds.display(sPreviewPicUrl, "sPreviewPicUrl");
        _ds.display(iPlayed, "iPlayed");
        _ds.display(iDuration, "iDuration");
        _ds.display(sBrief, "sBrief");
        _ds.display(sIntroduce, "sIntroduce");
        _ds.display(stBrandInfo, "stBrandInfo");
        _ds.display(iLike, "iLike");
        _ds.display(vLabel, "vLabel");
        _ds.display(sPostId, "sPostId");
        _ds.display(bBrandNone, "bBrandNone");
        _ds.display(eVideoType, "eVideoType");
        _ds.display(vEpisodes, "vEpisodes");
        _ds.display(sEpisodes, "sEpisodes");
        _ds.display(eAccessAuthType, "eAccessAuthType");
        _ds.display(vVideoQuality, "vVideoQuality");
        _ds.display(iVer, "iVer");
        _ds.display(iVideoVRType, "iVideoVRType");
        _ds.display(iRating, "iRating");
        _ds.display(sActors, "sActors");
        _ds.display(sDirector, "sDirector");
        _ds.display(sVID, "sVID");
        _ds.display(iShared, "iShared");
    }

    /**
     * Compact form without field names; the separator flag is true for every field except iShared,
     * the last, so nothing follows the final value.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iId, true);
        _ds.displaySimple(sName, true);
        _ds.displaySimple(stVideoSource, true);
        _ds.displaySimple(sPreviewPicUrl, true);
        _ds.displaySimple(iPlayed, true);
        _ds.displaySimple(iDuration, true);
        _ds.displaySimple(sBrief, true);
        _ds.displaySimple(sIntroduce, true);
        _ds.displaySimple(stBrandInfo, true);
        _ds.displaySimple(iLike, true);
        _ds.displaySimple(vLabel, true);
        _ds.displaySimple(sPostId, true);
        _ds.displaySimple(bBrandNone, true);
        _ds.displaySimple(eVideoType, true);
        _ds.displaySimple(vEpisodes, true);
        _ds.displaySimple(sEpisodes, true);
        _ds.displaySimple(eAccessAuthType, true);
        _ds.displaySimple(vVideoQuality, true);
        _ds.displaySimple(iVer, true);
        _ds.displaySimple(iVideoVRType, true);
        _ds.displaySimple(iRating, true);
        _ds.displaySimple(sActors, true);
        _ds.displaySimple(sDirector, true);
        _ds.displaySimple(sVID, true);
        _ds.displaySimple(iShared, false);
    }

}
