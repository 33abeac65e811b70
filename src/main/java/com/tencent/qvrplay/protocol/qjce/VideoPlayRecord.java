/*
 * Carries one play-history entry and converts it to and from the JCE tagged binary format. writeTo
 * emits each field under a fixed tag from 0 to 10 and skips null object fields. readFrom reads the
 * same tags back and requires only tags 0 and 1. The static cache_ fields are prototype objects
 * handed to the input stream so it knows what element or struct type to build for the list and the
 * nested struct. equals, display and displaySimple walk all eleven fields in that same tag order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoPlayRecord extends JceStruct implements Cloneable {

    /**
     * Field order matches the tag numbers used in writeTo and readFrom, from sAccount at tag 0
     * through stEpisodeInfo at tag 10; the primitive defaults here are what a fresh record keeps
     * when readFrom finds their optional tags absent.
     */
    public String sAccount = "";
    public int iId = 0;
    public String sName = "";
    public String sPreviewPicUrl = "";
    public int iDuration = 0;
    public ArrayList<LabelInfo> vLabel = null;
    public int iPlayProgress = 0;
    public int iQquality = 0;
    public long lPlayTime = 0;
    public int ePlayHistory = 0;
    public EpisodeInfo stEpisodeInfo = null;

    public VideoPlayRecord() {

    }

    /**
     * Stores every argument as given, including null lists or structs, which writeTo then leaves
     * out of the output.
     */
    public VideoPlayRecord(
            String sAccount,
            int iId,
            String sName,
            String sPreviewPicUrl,
            int iDuration,
            ArrayList<LabelInfo> vLabel,
            int iPlayProgress,
            int iQquality,
            long lPlayTime,
            int ePlayHistory,
            EpisodeInfo stEpisodeInfo) {
        this.sAccount = sAccount;
        this.iId = iId;
        this.sName = sName;
        this.sPreviewPicUrl = sPreviewPicUrl;
        this.iDuration = iDuration;
        this.vLabel = vLabel;
        this.iPlayProgress = iPlayProgress;
        this.iQquality = iQquality;
        this.lPlayTime = lPlayTime;
        this.ePlayHistory = ePlayHistory;
        this.stEpisodeInfo = stEpisodeInfo;
    }

    /**
     * Short and fully qualified type names, returned as fixed literals rather than derived from
     * the class.
     */
    public String className() {
        return "qjce.VideoPlayRecord";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VideoPlayRecord";
    }

    public String getSAccount() {
        return sAccount;
    }

    public void setSAccount(String sAccount) {
        this.sAccount = sAccount;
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

    public String getSPreviewPicUrl() {
        return sPreviewPicUrl;
    }

    public void setSPreviewPicUrl(String sPreviewPicUrl) {
        this.sPreviewPicUrl = sPreviewPicUrl;
    }

    public int getIDuration() {
        return iDuration;
    }

    public void setIDuration(int iDuration) {
        this.iDuration = iDuration;
    }

    public ArrayList<LabelInfo> getVLabel() {
        return vLabel;
    }

    public void setVLabel(ArrayList<LabelInfo> vLabel) {
        this.vLabel = vLabel;
    }

    public int getIPlayProgress() {
        return iPlayProgress;
    }

    public void setIPlayProgress(int iPlayProgress) {
        this.iPlayProgress = iPlayProgress;
    }

    public int getIQquality() {
        return iQquality;
    }

    public void setIQquality(int iQquality) {
        this.iQquality = iQquality;
    }

    public long getLPlayTime() {
        return lPlayTime;
    }

    public void setLPlayTime(long lPlayTime) {
        this.lPlayTime = lPlayTime;
    }

    public int getEPlayHistory() {
        return ePlayHistory;
    }

    public void setEPlayHistory(int ePlayHistory) {
        this.ePlayHistory = ePlayHistory;
    }

    public EpisodeInfo getStEpisodeInfo() {
        return stEpisodeInfo;
    }

    public void setStEpisodeInfo(EpisodeInfo stEpisodeInfo) {
        this.stEpisodeInfo = stEpisodeInfo;
    }

    /**
     * Compares all eleven fields through JceUtil.equals; a null argument or another type fails the
     * instanceof test and yields false.
     */
    public boolean equals(Object o) {
        if (!(o instanceof VideoPlayRecord)) {
            return false;
        }
        VideoPlayRecord t = (VideoPlayRecord) o;
        return (
                JceUtil.equals(this.sAccount, t.sAccount)
                        && JceUtil.equals(this.iId, t.iId)
                        && JceUtil.equals(this.sName, t.sName)
                        && JceUtil.equals(this.sPreviewPicUrl, t.sPreviewPicUrl)
                        && JceUtil.equals(this.iDuration, t.iDuration)
                        && JceUtil.equals(this.vLabel, t.vLabel)
                        && JceUtil.equals(this.iPlayProgress, t.iPlayProgress)
                        && JceUtil.equals(this.iQquality, t.iQquality)
                        && JceUtil.equals(this.lPlayTime, t.lPlayTime)
                        && JceUtil.equals(this.ePlayHistory, t.ePlayHistory)
                        && JceUtil.equals(this.stEpisodeInfo, t.stEpisodeInfo)
        );
    }

    /**
     * Prints a stack trace for a locally thrown exception on every call and returns 0 whatever the
     * fields hold.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Delegates to super.clone; a CloneNotSupportedException trips the assert only when assertions
     * are enabled, otherwise null is returned.
     */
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
     * Tags here must stay in step with readFrom. sAccount and all primitives are written
     * unconditionally, while sName, sPreviewPicUrl, vLabel and stEpisodeInfo are skipped when
     * null, so a reader sees those tags as absent.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(sAccount, 0);
        _os.write(iId, 1);
        if (null != sName) {
            _os.write(sName, 2);
        }
        if (null != sPreviewPicUrl) {
            _os.write(sPreviewPicUrl, 3);
        }
        _os.write(iDuration, 4);
        if (null != vLabel) {
            _os.write(vLabel, 5);
        }
        _os.write(iPlayProgress, 6);
        _os.write(iQquality, 7);
        _os.write(lPlayTime, 8);
        _os.write(ePlayHistory, 9);
        if (null != stEpisodeInfo) {
            _os.write(stEpisodeInfo, 10);
        }
    }

    /**
     * Template list holding one LabelInfo, passed to readFrom so the stream knows the element type
     * for tag 5.
     */
    static ArrayList<LabelInfo> cache_vLabel;

    static {
        cache_vLabel = new ArrayList<LabelInfo>();
        cache_vLabel.add(new LabelInfo());
    }

    static int cache_ePlayHistory;

    static {
        cache_ePlayHistory = 0;
    }

    /**
     * Template instance passed to readFrom for tag 10 to indicate the nested struct type.
     */
    static EpisodeInfo cache_stEpisodeInfo;

    static {
        cache_stEpisodeInfo = new EpisodeInfo();
    }

    /**
     * Reads tags in the order writeTo writes them. Tags 0 and 1 are marked required and every
     * other tag is optional. Each primitive read receives the field's current value as its
     * fallback, so a missing iDuration leaves whatever iDuration held before the call.
     */
    public void readFrom(JceInputStream _is) {
        sAccount = _is.readString(0, true);
        iId = _is.read(iId, 1, true);
        sName = _is.readString(2, false);
        sPreviewPicUrl = _is.readString(3, false);
        iDuration = _is.read(iDuration, 4, false);
        // The cast is unchecked; the element type comes from the cache_vLabel template.
        vLabel = (ArrayList<LabelInfo>) _is.read(cache_vLabel, 5, false);
        iPlayProgress = _is.read(iPlayProgress, 6, false);
        iQquality = _is.read(iQquality, 7, false);
        lPlayTime = _is.read(lPlayTime, 8, false);
        ePlayHistory = _is.read(ePlayHistory, 9, false);
        stEpisodeInfo = (EpisodeInfo) _is.read(cache_stEpisodeInfo, 10, false);
    }

    /**
     * Writes each field with its name label into the builder at the given nesting level, in tag
     * order.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sAccount, "sAccount");
        _ds.display(iId, "iId");
        _ds.display(sName, "sName");
        _ds.display(sPreviewPicUrl, "sPreviewPicUrl");
        _ds.display(iDuration, "iDuration");
        _ds.display(vLabel, "vLabel");
        _ds.display(iPlayProgress, "iPlayProgress");
        _ds.display(iQquality, "iQquality");
        _ds.display(lPlayTime, "lPlayTime");
        _ds.display(ePlayHistory, "ePlayHistory");
        _ds.display(stEpisodeInfo, "stEpisodeInfo");
    }

    /**
     * Writes the same fields without names; every call passes true except the last one, for
     * stEpisodeInfo, which passes false.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(sAccount, true);
        _ds.displaySimple(iId, true);
        _ds.displaySimple(sName, true);
        _ds.displaySimple(sPreviewPicUrl, true);
        _ds.displaySimple(iDuration, true);
        _ds.displaySimple(vLabel, true);
        _ds.displaySimple(iPlayProgress, true);
        _ds.displaySimple(iQquality, true);
        _ds.displaySimple(lPlayTime, true);
        _ds.displaySimple(ePlayHistory, true);
        _ds.displaySimple(stEpisodeInfo, false);
    }

}
