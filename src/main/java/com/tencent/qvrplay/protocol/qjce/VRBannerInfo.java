/*
 * Banner record with an id, title, subtitle, picture address, action code, target id and target
 * url, serialised to JCE under tags 0 to 6 in declaration order. writeTo and readFrom must use the
 * same tag for each field, equals compares all seven fields, and the display methods print them in
 * that order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * VR Banner信息
 *
 */

public final class VRBannerInfo extends JceStruct implements Cloneable {
    /**
     * Banner ID
     */
    public int iId = 0;

    /**
     * 标题
     */
    public String sTitle = "";

    /**
     * 小标题
     */
    public String sSubtitle = "";

    /**
     * 图片地址
     */
    public String sPicUrl = "";

    /**
     * Banner动作
     */
    public int eAction = 0;

    /**
     * 目标id
     */
    public int iTargetId = 0;

    /**
     * 目标url
     */
    public String sTargetUrl = "";

    public VRBannerInfo() {
    }

    /**
     * Assigns all seven fields directly; a null string passed here is later skipped by writeTo
     * rather than written.
     */
    public VRBannerInfo(int iId, String sTitle, String sSubtitle, String sPicUrl, int eAction, int iTargetId, String sTargetUrl) {
        this.iId = iId;
        this.sTitle = sTitle;
        this.sSubtitle = sSubtitle;
        this.sPicUrl = sPicUrl;
        this.eAction = eAction;
        this.iTargetId = iTargetId;
        this.sTargetUrl = sTargetUrl;
    }

    /**
     * className returns the short qualified name and fullClassName the full Java name; both are
     * fixed strings, not derived by reflection.
     */
    public String className() {
        return "qjce.VRBannerInfo";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRBannerInfo";
    }

    /**
     * Banner ID
     */
    public int getIId() {
        return iId;
    }

    /**
     * Banner ID
     */
    public void setIId(int iId) {
        this.iId = iId;
    }

    /**
     * 标题
     */
    public String getSTitle() {
        return sTitle;
    }

    /**
     * 标题
     */
    public void setSTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    /**
     * 小标题
     */
    public String getSSubtitle() {
        return sSubtitle;
    }

    /**
     * 小标题
     */
    public void setSSubtitle(String sSubtitle) {
        this.sSubtitle = sSubtitle;
    }

    /**
     * 图片地址
     */
    public String getSPicUrl() {
        return sPicUrl;
    }

    /**
     * 图片地址
     */
    public void setSPicUrl(String sPicUrl) {
        this.sPicUrl = sPicUrl;
    }

    /**
     * Banner动作
     */
    public int getEAction() {
        return eAction;
    }

    /**
     * Banner动作
     */
    public void setEAction(int eAction) {
        this.eAction = eAction;
    }

    /**
     * 目标id
     */
    public int getITargetId() {
        return iTargetId;
    }

    /**
     * 目标id
     */
    public void setITargetId(int iTargetId) {
        this.iTargetId = iTargetId;
    }

    /**
     * 目标url
     */
    public String getSTargetUrl() {
        return sTargetUrl;
    }

    /**
     * 目标url
     */
    public void setSTargetUrl(String sTargetUrl) {
        this.sTargetUrl = sTargetUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Null or any other type fails instanceof and returns false; after that every field must
        // match for true.
        if (!(o instanceof VRBannerInfo)) {
            return false;
        }

        VRBannerInfo other = (VRBannerInfo) o;
        return (
                (JceUtil.equals(iId, other.iId)) &&
                        (JceUtil.equals(sTitle, other.sTitle)) &&
                        (JceUtil.equals(sSubtitle, other.sSubtitle)) &&
                        (JceUtil.equals(sPicUrl, other.sPicUrl)) &&
                        (JceUtil.equals(eAction, other.eAction)) &&
                        (JceUtil.equals(iTargetId, other.iTargetId)) &&
                        (JceUtil.equals(sTargetUrl, other.sTargetUrl))
        );
    }

    @Override
    public int hashCode() {
        // Returns 0 for every instance, which stays consistent with equals since equal objects get
        // equal codes; a stack trace is printed on each call.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If the clone call throws, o stays null and null is returned, with the assert firing
            // only when assertions are enabled.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Ints are always written, but each string is written only when non-null, so a null field
        // has its tag absent from the stream; for example, a null sSubtitle leaves out tag 2 while
        // tags 0, 1 and 3 to 6 still appear.
        _os.write(iId, 0);
        if (null != sTitle) {
            _os.write(sTitle, 1);
        }
        if (null != sSubtitle) {
            _os.write(sSubtitle, 2);
        }
        if (null != sPicUrl) {
            _os.write(sPicUrl, 3);
        }
        _os.write(eAction, 4);
        _os.write(iTargetId, 5);
        if (null != sTargetUrl) {
            _os.write(sTargetUrl, 6);
        }
    }

    static int cache_eAction = 0;

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags here mirror writeTo, and changing one side alone makes values land in the wrong
        // member. Int reads pass the current value as default, so an absent tag keeps it.
        iId = _is.read(iId, 0, false);
        sTitle = _is.readString(1, false);
        sSubtitle = _is.readString(2, false);
        sPicUrl = _is.readString(3, false);
        // eAction is read as a plain int, with no check that it is a known action code.
        eAction = _is.read(eAction, 4, false);
        iTargetId = _is.read(iTargetId, 5, false);
        sTargetUrl = _is.readString(6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Writes each field with its name at the given indent level, in declaration order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iId, "iId");
        _ds.display(sTitle, "sTitle");
        _ds.display(sSubtitle, "sSubtitle");
        _ds.display(sPicUrl, "sPicUrl");
        _ds.display(eAction, "eAction");
        _ds.display(iTargetId, "iTargetId");
        _ds.display(sTargetUrl, "sTargetUrl");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iId, true);
        _ds.displaySimple(sTitle, true);
        _ds.displaySimple(sSubtitle, true);
        _ds.displaySimple(sPicUrl, true);
        _ds.displaySimple(eAction, true);
        _ds.displaySimple(iTargetId, true);
        // Only the last field passes false, so no separator follows the final value.
        _ds.displaySimple(sTargetUrl, false);
    }
}
