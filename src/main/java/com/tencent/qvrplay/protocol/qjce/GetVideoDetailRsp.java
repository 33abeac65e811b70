/*
 * Answers a detail request with a JCE struct holding an int status at tag 0, an optional nested
 * VideoDetail at tag 1 and an optional list of VideoInfo at tag 2. writeTo omits the two reference
 * fields when they are null. readFrom reads every tag as optional, and static cache objects serve
 * as templates for the nested struct and list element types. display and displaySimple print the
 * three fields.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVideoDetailRsp extends JceStruct implements Cloneable {
    // 错误码
    public int eRet = 0;
    // 视频详情
    public VideoDetail stVideoDetail = null;
    // 相关视频列表
    public ArrayList<VideoInfo> vVideoRecommend = null;

    public GetVideoDetailRsp() {
    }

    public GetVideoDetailRsp(int eRet, VideoDetail stVideoDetail, ArrayList<VideoInfo> vVideoRecommend) {
        this.eRet = eRet;
        this.stVideoDetail = stVideoDetail;
        this.vVideoRecommend = vVideoRecommend;
    }

    public String className() {
        return "qjce.GetVideoDetailRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetVideoDetailRsp";
    }

    public int getERet() {
        return eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public VideoDetail getStVideoDetail() {
        return stVideoDetail;
    }

    public void setStVideoDetail(VideoDetail stVideoDetail) {
        this.stVideoDetail = stVideoDetail;
    }

    public ArrayList<VideoInfo> getVVideoRecommend() {
        return vVideoRecommend;
    }

    public void setVVideoRecommend(ArrayList<VideoInfo> vVideoRecommend) {
        this.vVideoRecommend = vVideoRecommend;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GetVideoDetailRsp))
            return false;
        GetVideoDetailRsp t = (GetVideoDetailRsp) o;
        // True only when status, detail and recommendation list all match through JceUtil.equals;
        // the instanceof test above rejects null.
        return (JceUtil.equals(eRet, t.eRet)) && (JceUtil.equals(stVideoDetail, t.stVideoDetail))
                && (JceUtil.equals(vVideoRecommend, t.vVideoRecommend));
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
        _os.write(eRet, 0);
        // The nested struct and list are skipped when null, leaving tags 1 and 2 out; these tags
        // must match the ones readFrom uses.
        if (null != stVideoDetail) {
            _os.write(stVideoDetail, 1);
        }
        if (null != vVideoRecommend) {
            _os.write(vVideoRecommend, 2);
        }
    }

    static int cache_eRet = 0;

    /**
     * The template VideoDetail for the struct read at tag 1; it is shared by all instances, so it
     * must not be changed.
     */
    static VideoDetail cache_stVideoDetail = new VideoDetail();

    /**
     * Gets one VideoInfo in the static block below, so the list read at tag 2 has an element
     * template; it is also shared across instances.
     */
    static ArrayList<VideoInfo> cache_vVideoRecommend = new ArrayList<VideoInfo>();

    static {
        cache_vVideoRecommend.add(new VideoInfo());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current eRet goes in as the fallback kept when tag 0 is absent.
        this.eRet = _is.read(eRet, 0, false);
        // Only this field takes the struct overload of _is.read; the int and the list take others.
        this.stVideoDetail = (VideoDetail) _is.read(cache_stVideoDetail, 1, false);
        // The cast is needed because this read overload does not return ArrayList<VideoInfo>.
        this.vVideoRecommend = (ArrayList<VideoInfo>) _is.read(cache_vVideoRecommend, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eRet, "eRet");
        _ds.display(stVideoDetail, "stVideoDetail");
        _ds.display(vVideoRecommend, "vVideoRecommend");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(eRet, true);
        // Separators follow eRet and stVideoDetail; the final list gets false, so none follows it.
        _ds.displaySimple(stVideoDetail, true);
        _ds.displaySimple(vVideoRecommend, false);
    }

}
