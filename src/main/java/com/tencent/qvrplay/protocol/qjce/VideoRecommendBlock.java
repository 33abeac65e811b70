/*
 * Holds three ints, three strings, a boolean and four lists, and moves them through the Jce tagged
 * stream. writeTo puts each field under its own tag, 0 to 10, in declaration order, and readFrom
 * takes them back in that same order. For the four list tags, readFrom hands the stream the static
 * one-element cache lists. equals compares all eleven fields, and display and displaySimple render
 * them as text. The static block at the end builds the caches during class initialization, so they
 * exist before any readFrom call.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Wire struct with eleven numbered fields, 0 to 10. Unlike VideoPlayRecord, every field is read as
 * optional, including eType at 0.
 */
public final class VideoRecommendBlock extends JceStruct implements Cloneable {
    static int cache_eType;
    static int cache_eAction;
    /**
     * One-element lists, filled in the static block at the end of the class and passed into
     * readFrom for fields 7 to 10. They are shared by all instances, so nothing should modify
     * them.
     */
    static ArrayList<BannerInfo> cache_vBanners;
    static ArrayList<VideoTopicInfo> cache_vTopic;
    static ArrayList<VideoInfo> cache_vDaily;
    static ArrayList<VideoInfo> cache_vSection;
    /**
     * Fields are declared in tag order: eType is tag 0 and vSection is tag 10. writeTo, readFrom,
     * display and displaySimple all walk them in this order, so a new field needs a new tag number
     * and an entry in all four.
     */
    public int eType;
    public String sHeadTitle;
    public String sHeadMore;
    public int eAction;
    public int iTargetId;
    public String sTargetUrl;
    /**
     * Tag 6, written as a boolean. It is the only non-numeric primitive here.
     */
    public boolean bHeadShow;
    public ArrayList<BannerInfo> vBanners;
    public ArrayList<VideoTopicInfo> vTopic;
    public ArrayList<VideoInfo> vDaily;
    public ArrayList<VideoInfo> vSection;

    /**
     * Defaults are empty strings, zeros and null lists. bHeadShow is the only field that defaults
     * to true.
     */
    public VideoRecommendBlock() {
        this.eType = 0;
        this.sHeadTitle = "";
        this.sHeadMore = "";
        this.eAction = 0;
        this.iTargetId = 0;
        this.sTargetUrl = "";
        this.bHeadShow = true;
        this.vBanners = null;
        this.vTopic = null;
        this.vDaily = null;
        this.vSection = null;
    }

    public VideoRecommendBlock(int eType, String sHeadTitle, String sHeadMore, int eAction, int iTargetId,
                               String sTargetUrl, boolean bHeadShow, ArrayList<BannerInfo> vBanners,
                               ArrayList<VideoTopicInfo> vTopic, ArrayList<VideoInfo> vDaily,
                               ArrayList<VideoInfo> vSection) {
        // Sets the same defaults as the no-argument constructor, then the assignments below
        // overwrite every field. Null arguments therefore stay null, and the lists keep the
        // caller's references.
        this.eType = 0;
        this.sHeadTitle = "";
        this.sHeadMore = "";
        this.eAction = 0;
        this.iTargetId = 0;
        this.sTargetUrl = "";
        this.bHeadShow = true;
        this.vBanners = null;
        this.vTopic = null;
        this.vDaily = null;
        this.vSection = null;
        this.eType = eType;
        this.sHeadTitle = sHeadTitle;
        this.sHeadMore = sHeadMore;
        this.eAction = eAction;
        this.iTargetId = iTargetId;
        this.sTargetUrl = sTargetUrl;
        this.bHeadShow = bHeadShow;
        this.vBanners = vBanners;
        this.vTopic = vTopic;
        this.vDaily = vDaily;
        this.vSection = vSection;
    }

    /**
     * Both names are string literals, not derived from the class, so a rename or package move must
     * edit them by hand.
     */
    public String className() {
        return "qjce.VideoRecommendBlock";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock";
    }

    public int getEType() {
        return this.eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public String getSHeadTitle() {
        return this.sHeadTitle;
    }

    public void setSHeadTitle(String sHeadTitle) {
        this.sHeadTitle = sHeadTitle;
    }

    public String getSHeadMore() {
        return this.sHeadMore;
    }

    public void setSHeadMore(String sHeadMore) {
        this.sHeadMore = sHeadMore;
    }

    public int getEAction() {
        return this.eAction;
    }

    public void setEAction(int eAction) {
        this.eAction = eAction;
    }

    public int getITargetId() {
        return this.iTargetId;
    }

    public void setITargetId(int iTargetId) {
        this.iTargetId = iTargetId;
    }

    public String getSTargetUrl() {
        return this.sTargetUrl;
    }

    public void setSTargetUrl(String sTargetUrl) {
        this.sTargetUrl = sTargetUrl;
    }

    public boolean getBHeadShow() {
        return this.bHeadShow;
    }

    public void setBHeadShow(boolean bHeadShow) {
        this.bHeadShow = bHeadShow;
    }

    public ArrayList<BannerInfo> getVBanners() {
        return this.vBanners;
    }

    public void setVBanners(ArrayList<BannerInfo> vBanners) {
        this.vBanners = vBanners;
    }

    public ArrayList<VideoTopicInfo> getVTopic() {
        return this.vTopic;
    }

    public void setVTopic(ArrayList<VideoTopicInfo> vTopic) {
        this.vTopic = vTopic;
    }

    public ArrayList<VideoInfo> getVDaily() {
        return this.vDaily;
    }

    public void setVDaily(ArrayList<VideoInfo> vDaily) {
        this.vDaily = vDaily;
    }

    public ArrayList<VideoInfo> getVSection() {
        return this.vSection;
    }

    public void setVSection(ArrayList<VideoInfo> vSection) {
        this.vSection = vSection;
    }

    /**
     * A null argument fails the instanceof test and returns false. Otherwise the eleven
     * JceUtil.equals checks are chained with &&, so the comparison stops at the first field that
     * differs.
     */
    public boolean equals(Object o) {
        if (!(o instanceof VideoRecommendBlock)) {
            return false;
        } else {
            VideoRecommendBlock block = (VideoRecommendBlock) o;
            return JceUtil.equals(this.eType, block.eType)
                    && JceUtil.equals(this.sHeadTitle, block.sHeadTitle)
                    && JceUtil.equals(this.sHeadMore, block.sHeadMore)
                    && JceUtil.equals(this.eAction, block.eAction)
                    && JceUtil.equals(this.iTargetId, block.iTargetId)
                    && JceUtil.equals(this.sTargetUrl, block.sTargetUrl)
                    && JceUtil.equals(this.bHeadShow, block.bHeadShow)
                    && JceUtil.equals(this.vBanners, block.vBanners)
                    && JceUtil.equals(this.vTopic, block.vTopic)
                    && JceUtil.equals(this.vDaily, block.vDaily)
                    && JceUtil.equals(this.vSection, block.vSection);
        }
    }

    /**
     * Every call prints a stack trace to standard error and returns 0. All blocks therefore share
     * one hash code, which stays consistent with equals but puts every block in the same bucket of
     * a hash-based collection.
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
     * Object.clone copies fields one by one, so the clone and this block share the same four list
     * objects. Adding to a list through one is visible through the other. Only the fields
     * themselves can be reassigned independently.
     */
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }

    /**
     * Strings and lists are left out when null. eType, eAction, iTargetId and bHeadShow are always
     * written.
     */
    public void writeTo(JceOutputStream stream) {
        // Example: a block from the no-argument constructor writes tags 0 to 6, because its
        // strings are empty rather than null. It skips tags 7 to 10, because all four lists start
        // null.
        stream.write(this.eType, 0);
        if (null != this.sHeadTitle) {
            stream.write(this.sHeadTitle, 1);
        }

        if (null != this.sHeadMore) {
            stream.write(this.sHeadMore, 2);
        }

        stream.write(this.eAction, 3);
        stream.write(this.iTargetId, 4);
        if (null != this.sTargetUrl) {
            stream.write(this.sTargetUrl, 5);
        }

        // Written even when it holds the default true, so a reader always receives tag 6 from this
        // method.
        stream.write(this.bHeadShow, 6);
        if (null != this.vBanners) {
            stream.write(this.vBanners, 7);
        }

        if (null != this.vTopic) {
            stream.write(this.vTopic, 8);
        }

        if (null != this.vDaily) {
            stream.write(this.vDaily, 9);
        }

        if (null != this.vSection) {
            stream.write(this.vSection, 10);
        }

    }

    /**
     * Every field passes false. Primitive fields pass in their current value, so on a fresh block
     * bHeadShow goes in as true.
     */
    public void readFrom(JceInputStream stream) {
        // Tags are read in the same ascending order writeTo writes them, 0 through 10.
        this.eType = stream.read(this.eType, 0, false);
        this.sHeadTitle = stream.readString(1, false);
        this.sHeadMore = stream.readString(2, false);
        this.eAction = stream.read(this.eAction, 3, false);
        this.iTargetId = stream.read(this.iTargetId, 4, false);
        this.sTargetUrl = stream.readString(5, false);
        this.bHeadShow = stream.read(this.bHeadShow, 6, false);
        // Each list has its own shared cache list. vDaily and vSection both hold VideoInfo but use
        // separate caches.
        this.vBanners = (ArrayList) stream.read(cache_vBanners, 7, false);
        // The casts are unchecked. The element type of each result therefore rests on the cache
        // list given for that tag.
        this.vTopic = (ArrayList) stream.read(cache_vTopic, 8, false);
        this.vDaily = (ArrayList) stream.read(cache_vDaily, 9, false);
        this.vSection = (ArrayList) stream.read(cache_vSection, 10, false);
    }

    /**
     * Every field is passed to the displayer, null or not, and labelled with its field name. The
     * null checks that writeTo makes are not repeated here.
     */
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.eType, "eType");
        displayer.display(this.sHeadTitle, "sHeadTitle");
        displayer.display(this.sHeadMore, "sHeadMore");
        displayer.display(this.eAction, "eAction");
        displayer.display(this.iTargetId, "iTargetId");
        displayer.display(this.sTargetUrl, "sTargetUrl");
        displayer.display(this.bHeadShow, "bHeadShow");
        displayer.display(this.vBanners, "vBanners");
        displayer.display(this.vTopic, "vTopic");
        displayer.display(this.vDaily, "vDaily");
        displayer.display(this.vSection, "vSection");
    }

    /**
     * Every call except the last passes true. When appending a field, keep false on the final
     * call.
     */
    public void displaySimple(StringBuilder builder, int level) {
        // Values go out in tag order without field names, so a reader of the output must know that
        // order to tell the values apart.
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.eType, true);
        displayer.displaySimple(this.sHeadTitle, true);
        displayer.displaySimple(this.sHeadMore, true);
        displayer.displaySimple(this.eAction, true);
        displayer.displaySimple(this.iTargetId, true);
        displayer.displaySimple(this.sTargetUrl, true);
        displayer.displaySimple(this.bHeadShow, true);
        displayer.displaySimple(this.vBanners, true);
        displayer.displaySimple(this.vTopic, true);
        displayer.displaySimple(this.vDaily, true);
        displayer.displaySimple(this.vSection, false);
    }

    static {
        // Runs once, when the class is initialized. For the two int caches it sets zero, the value
        // a static int already starts with.
        cache_eType = 0;
        cache_eAction = 0;
        // Each cache list receives one freshly constructed element. cache_vDaily and
        // cache_vSection get two separate VideoInfo instances, so the two caches do not share an
        // element.
        cache_vBanners = new ArrayList();
        cache_vBanners.add(new BannerInfo());
        cache_vTopic = new ArrayList();
        cache_vTopic.add(new VideoTopicInfo());
        cache_vDaily = new ArrayList();
        cache_vDaily.add(new VideoInfo());
        cache_vSection = new ArrayList();
        cache_vSection.add(new VideoInfo());
    }
}
