/*
 * Carries one video's metadata as a JCE struct that can be serialized, parsed back, compared,
 * cloned and printed. writeTo emits each field under a fixed numeric tag, and readFrom reads the
 * same tags back in the same ascending order, so the two methods together define the wire layout
 * and must change in step. readFrom hands some of the static cache_ objects to the stream as
 * shared prototypes, which tell it what type to build for the nested struct and the two lists.
 * display and displaySimple walk the fields in that same order to produce debugging text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VRVideo extends JceStruct implements Cloneable {
    /**
     * Prototype passed to the stream in readFrom so it decodes tag 2 as a VideoSource; it is built
     * once in the static block at the end of the class and shared by every instance.
     */
    static VideoSource cache_stVideoSource;
    /**
     * Type hint for tag 10: the static block seeds it with one LabelInfo so the stream can tell
     * the list's element type.
     */
    static ArrayList<LabelInfo> cache_vLabel;
    static int cache_eVideoType;
    static int cache_eAccessAuthType;
    /**
     * Type hint for tag 14, seeded with a single Integer 0 to mark the element type.
     */
    static ArrayList<Integer> cache_vVideoQuality;
    public int iId=0;
    public String sName="";
    /**
     * Null by default, like vLabel and vVideoQuality, so writeTo leaves tags 2, 10 and 14 out of
     * the output until these are set.
     */
    public VideoSource stVideoSource=null;
    public String sPreviewPicUrl="";
    public String sPreviewPicSmUrl="";
    public int iPlayed=0;
    public int iDuration=0;
    public String sBrief="";
    public String sIntroduce="";
    public int iLike=0;
    public ArrayList<LabelInfo> vLabel=null;
    /**
     * Stores the enum's int value rather than an enum object, because writeTo sends it as a plain
     * int under tag 12.
     */
    public int eVideoType=VideoType.VIDEO_TYPE_NORMAL.value();
    public int eAccessAuthType=ResAccessAuthType.RES_ACCESS_AUTH_FREE.value();
    public ArrayList<Integer> vVideoQuality=null;
    public int iVer=0;
    /**
     * Defaults to 1 rather than 0. readFrom passes the current value as the fallback for tag 16,
     * so a freshly constructed object that reads a stream without that tag keeps 1.
     */
    public int iVideoVRType=1;
    public int iRating=0;
    public String sActors="";
    public String sDirector="";
    public String sVID="";
    public int iShared=0;

    public String className() {
        return "qjce.VRVideo";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRVideo";
    }

    public VRVideo() {
    }

    /**
     * Stores each argument as given: the lists and the VideoSource are kept by reference, so the
     * caller's later changes to them show up in this object.
     */
    public VRVideo(int iId, String sName, VideoSource stVideoSource, String sPreviewPicUrl, String sPreviewPicSmUrl, int iPlayed, int iDuration, String sBrief, String sIntroduce, int iLike, ArrayList<LabelInfo> vLabel, int eVideoType, int eAccessAuthType, ArrayList<Integer> vVideoQuality, int iVer, int iVideoVRType, int iRating, String sActors, String sDirector, String sVID, int iShared) {
        this.iId = iId;
        this.sName = sName;
        this.stVideoSource = stVideoSource;
        this.sPreviewPicUrl = sPreviewPicUrl;
        this.sPreviewPicSmUrl = sPreviewPicSmUrl;
        this.iPlayed = iPlayed;
        this.iDuration = iDuration;
        this.sBrief = sBrief;
        this.sIntroduce = sIntroduce;
        this.iLike = iLike;
        this.vLabel = vLabel;
        this.eVideoType = eVideoType;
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

    public int getIId() {
        return this.iId;
    }

    public void setIId(int iId) {
        this.iId = iId;
    }

    public String getSName() {
        return this.sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public VideoSource getStVideoSource() {
        return this.stVideoSource;
    }

    public void setStVideoSource(VideoSource stVideoSource) {
        this.stVideoSource = stVideoSource;
    }

    public String getSPreviewPicUrl() {
        return this.sPreviewPicUrl;
    }

    public void setSPreviewPicUrl(String sPreviewPicUrl) {
        this.sPreviewPicUrl = sPreviewPicUrl;
    }

    public String getSPreviewPicSmUrl() {
        return this.sPreviewPicSmUrl;
    }

    public void setSPreviewPicSmUrl(String sPreviewPicSmUrl) {
        this.sPreviewPicSmUrl = sPreviewPicSmUrl;
    }

    public int getIPlayed() {
        return this.iPlayed;
    }

    public void setIPlayed(int iPlayed) {
        this.iPlayed = iPlayed;
    }

    public int getIDuration() {
        return this.iDuration;
    }

    public void setIDuration(int iDuration) {
        this.iDuration = iDuration;
    }

    public String getSBrief() {
        return this.sBrief;
    }

    public void setSBrief(String sBrief) {
        this.sBrief = sBrief;
    }

    public String getSIntroduce() {
        return this.sIntroduce;
    }

    public void setSIntroduce(String sIntroduce) {
        this.sIntroduce = sIntroduce;
    }

    public int getILike() {
        return this.iLike;
    }

    public void setILike(int iLike) {
        this.iLike = iLike;
    }

    public ArrayList<LabelInfo> getVLabel() {
        return this.vLabel;
    }

    public void setVLabel(ArrayList<LabelInfo> vLabel) {
        this.vLabel = vLabel;
    }

    public int getEVideoType() {
        return this.eVideoType;
    }

    public void setEVideoType(int eVideoType) {
        this.eVideoType = eVideoType;
    }

    public int getEAccessAuthType() {
        return this.eAccessAuthType;
    }

    public void setEAccessAuthType(int eAccessAuthType) {
        this.eAccessAuthType = eAccessAuthType;
    }

    public ArrayList<Integer> getVVideoQuality() {
        return this.vVideoQuality;
    }

    public void setVVideoQuality(ArrayList<Integer> vVideoQuality) {
        this.vVideoQuality = vVideoQuality;
    }

    public int getIVer() {
        return this.iVer;
    }

    public void setIVer(int iVer) {
        this.iVer = iVer;
    }

    public int getIVideoVRType() {
        return this.iVideoVRType;
    }

    public void setIVideoVRType(int iVideoVRType) {
        this.iVideoVRType = iVideoVRType;
    }

    public int getIRating() {
        return this.iRating;
    }

    public void setIRating(int iRating) {
        this.iRating = iRating;
    }

    public String getSActors() {
        return this.sActors;
    }

    public void setSActors(String sActors) {
        this.sActors = sActors;
    }

    public String getSDirector() {
        return this.sDirector;
    }

    public void setSDirector(String sDirector) {
        this.sDirector = sDirector;
    }

    public String getSVID() {
        return this.sVID;
    }

    public void setSVID(String sVID) {
        this.sVID = sVID;
    }

    public int getIShared() {
        return this.iShared;
    }

    public void setIShared(int iShared) {
        this.iShared = iShared;
    }

    /**
     * Compares all 21 fields through JceUtil.equals in declaration order. Null or any other class
     * gives false, and the nested VideoSource and both lists are compared through their own
     * equality.
     */
    public boolean equals(Object o) {
        if (!(o instanceof VRVideo)) {
            return false;
        }
        VRVideo t = (VRVideo) o;
        return JceUtil.equals(this.iId, t.iId) && (JceUtil.equals(this.sName, t.sName) && JceUtil.equals(this.stVideoSource, t.stVideoSource) && (JceUtil.equals(this.sPreviewPicUrl, t.sPreviewPicUrl) && JceUtil
                .equals(this.sPreviewPicSmUrl, t.sPreviewPicSmUrl) && JceUtil.equals(this.iPlayed, t.iPlayed) && (JceUtil.equals(this.iDuration, t.iDuration) && JceUtil.equals(this.sBrief, t.sBrief) && JceUtil
                .equals(this.sIntroduce, t.sIntroduce) && JceUtil.equals(this.iLike, t.iLike) && (JceUtil.equals(this.vLabel, t.vLabel) && JceUtil.equals(this.eVideoType, t.eVideoType) && JceUtil.equals(this.eAccessAuthType, t.eAccessAuthType) && (JceUtil
                .equals(this.vVideoQuality, t.vVideoQuality) && JceUtil.equals(this.iVer, t.iVer) && JceUtil.equals(this.iVideoVRType, t.iVideoVRType) && JceUtil.equals(this.iRating, t.iRating)))) && (JceUtil
                .equals(this.sActors, t.sActors) && JceUtil.equals(this.sDirector, t.sDirector) && JceUtil.equals(this.sVID, t.sVID) && JceUtil.equals(this.iShared, t.iShared))));
    }

    /**
     * Every call creates and catches an exception, prints its stack trace and returns 0. All
     * instances therefore share one hash code, which stays consistent with equals but prints a
     * trace whenever a hash-based collection hashes the object.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Delegates to the superclass clone. The catch branch fails the assertion when assertions are
     * enabled and otherwise returns null.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    /**
     * Int fields are always written, while String, struct and list fields are written only when
     * non-null, so an unset reference simply has no tag in the output. Tags run from 0 to 21 with
     * 11 absent; a new field needs a tag not used here and the same tag in readFrom.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iId, 0);
        if (this.sName != null) {
            _os.write(this.sName, 1);
        }
        if (this.stVideoSource != null) {
            _os.write(this.stVideoSource, 2);
        }
        if (this.sPreviewPicUrl != null) {
            _os.write(this.sPreviewPicUrl, 3);
        }
        if (this.sPreviewPicSmUrl != null) {
            _os.write(this.sPreviewPicSmUrl, 4);
        }
        _os.write(this.iPlayed, 5);
        _os.write(this.iDuration, 6);
        if (this.sBrief != null) {
            _os.write(this.sBrief, 7);
        }
        if (this.sIntroduce != null) {
            _os.write(this.sIntroduce, 8);
        }
        _os.write(this.iLike, 9);
        if (this.vLabel != null) {
            _os.write(this.vLabel, 10);
        }
        // The numbering jumps from vLabel at tag 10 to eVideoType at 12; tag 11 is neither written
        // nor read.
        _os.write(this.eVideoType, 12);
        _os.write(this.eAccessAuthType, 13);
        if (this.vVideoQuality != null) {
            _os.write(this.vVideoQuality, 14);
        }
        _os.write(this.iVer, 15);
        _os.write(this.iVideoVRType, 16);
        _os.write(this.iRating, 17);
        if (this.sActors != null) {
            _os.write(this.sActors, 18);
        }
        if (this.sDirector != null) {
            _os.write(this.sDirector, 19);
        }
        if (this.sVID != null) {
            _os.write(this.sVID, 20);
        }
        _os.write(this.iShared, 21);
    }

    /**
     * Reads the tags in the same ascending order writeTo wrote them, and every field is optional.
     * For int fields the current value is passed as the fallback, so a missing tag leaves that
     * field unchanged. Object fields are decoded using the cache_ prototypes as type templates.
     */
    public void readFrom(JceInputStream _is) {
        this.iId = _is.read(this.iId, 0, false);
        this.sName = _is.readString(1, false);
        this.stVideoSource = (VideoSource) _is.read(cache_stVideoSource, 2, false);
        this.sPreviewPicUrl = _is.readString(3, false);
        this.sPreviewPicSmUrl = _is.readString(4, false);
        this.iPlayed = _is.read(this.iPlayed, 5, false);
        this.iDuration = _is.read(this.iDuration, 6, false);
        this.sBrief = _is.readString(7, false);
        this.sIntroduce = _is.readString(8, false);
        this.iLike = _is.read(this.iLike, 9, false);
        // The raw ArrayList cast bypasses the generic check; the element type comes only from the
        // LabelInfo seeded into cache_vLabel.
        this.vLabel = (ArrayList) _is.read(cache_vLabel, 10, false);
        this.eVideoType = _is.read(this.eVideoType, 12, false);
        this.eAccessAuthType = _is.read(this.eAccessAuthType, 13, false);
        this.vVideoQuality = (ArrayList) _is.read(cache_vVideoQuality, 14, false);
        this.iVer = _is.read(this.iVer, 15, false);
        this.iVideoVRType = _is.read(this.iVideoVRType, 16, false);
        this.iRating = _is.read(this.iRating, 17, false);
        this.sActors = _is.readString(18, false);
        this.sDirector = _is.readString(19, false);
        this.sVID = _is.readString(20, false);
        this.iShared = _is.read(this.iShared, 21, false);
    }

    /**
     * Writes one labeled entry per field through JceDisplayer at the given nesting level, in tag
     * order.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iId, "iId");
        _ds.display(this.sName, "sName");
        _ds.display(this.stVideoSource, "stVideoSource");
        _ds.display(this.sPreviewPicUrl, "sPreviewPicUrl");
        _ds.display(this.sPreviewPicSmUrl, "sPreviewPicSmUrl");
        _ds.display(this.iPlayed, "iPlayed");
        _ds.display(this.iDuration, "iDuration");
        _ds.display(this.sBrief, "sBrief");
        _ds.display(this.sIntroduce, "sIntroduce");
        _ds.display(this.iLike, "iLike");
        _ds.display(this.vLabel, "vLabel");
        _ds.display(this.eVideoType, "eVideoType");
        _ds.display(this.eAccessAuthType, "eAccessAuthType");
        _ds.display(this.vVideoQuality, "vVideoQuality");
        _ds.display(this.iVer, "iVer");
        _ds.display(this.iVideoVRType, "iVideoVRType");
        _ds.display(this.iRating, "iRating");
        _ds.display(this.sActors, "sActors");
        _ds.display(this.sDirector, "sDirector");
        _ds.display(this.sVID, "sVID");
        _ds.display(this.iShared, "iShared");
    }

    /**
     * Prints the bare values in the same order. Each call passes true to add a separator, except
     * the last one for iShared, which passes false so the line does not end with a separator.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.iId, true);
        _ds.displaySimple(this.sName, true);
        _ds.displaySimple(this.stVideoSource, true);
        _ds.displaySimple(this.sPreviewPicUrl, true);
        _ds.displaySimple(this.sPreviewPicSmUrl, true);
        _ds.displaySimple(this.iPlayed, true);
        _ds.displaySimple(this.iDuration, true);
        _ds.displaySimple(this.sBrief, true);
        _ds.displaySimple(this.sIntroduce, true);
        _ds.displaySimple(this.iLike, true);
        _ds.displaySimple(this.vLabel, true);
        _ds.displaySimple(this.eVideoType, true);
        _ds.displaySimple(this.eAccessAuthType, true);
        _ds.displaySimple(this.vVideoQuality, true);
        _ds.displaySimple(this.iVer, true);
        _ds.displaySimple(this.iVideoVRType, true);
        _ds.displaySimple(this.iRating, true);
        _ds.displaySimple(this.sActors, true);
        _ds.displaySimple(this.sDirector, true);
        _ds.displaySimple(this.sVID, true);
        _ds.displaySimple(this.iShared, false);
    }

    static {
        // Runs once when the class loads, after the static field declarations, so the prototypes
        // exist before any readFrom call.
        cache_stVideoSource = new VideoSource();
        // Each list prototype holds one sample element, from which the stream takes the element
        // type.
        cache_vLabel = new ArrayList();
        cache_vLabel.add(new LabelInfo());
        cache_eVideoType = 0;
        cache_eAccessAuthType = 0;
        cache_vVideoQuality = new ArrayList();
        cache_vVideoQuality.add(Integer.valueOf(0));
    }
}
