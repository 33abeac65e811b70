/*
 * Holds the videos returned for a topic as a JCE struct: an int status at tag 0, an optional
 * VideoInfo list at tag 1, optional context bytes at tag 2, then a version and a has-next flag at
 * tags 3 and 4. The field layout and tags are the same as the category response, and writeTo and
 * readFrom must keep them matched. Static cache objects serve as the read templates for the list
 * and byte array. display and displaySimple print all five fields.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVideoByTopicRsp extends JceStruct implements Cloneable {
    // 错误码
    public int eRet = 0;
    /**
     * Null by default; writeTo sends tag 1 only once it holds a list.
     */
    public ArrayList<VideoInfo> vVideoInfo = null;
    // 上下文数据
    public byte[] vContextData = null;
    // 版本号
    public int iVer = 0;
    // 是否有下一页数据
    public int iHasNext = 0;

    public GetVideoByTopicRsp() {
    }

    public GetVideoByTopicRsp(int eRet, ArrayList<VideoInfo> vVideoInfo, byte[] vContextData, int iVer,
            int iHasNext) {
        this.eRet = eRet;
        this.vVideoInfo = vVideoInfo;
        this.vContextData = vContextData;
        this.iVer = iVer;
        this.iHasNext = iHasNext;
    }

    public String className() {
        return "qjce.GetVideoByTopicRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetVideoByTopicRsp";
    }

    public int getERet() {
        return eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public ArrayList<VideoInfo> getVVideoInfo() {
        return vVideoInfo;
    }

    public void setVVideoInfo(ArrayList<VideoInfo> vVideoInfo) {
        this.vVideoInfo = vVideoInfo;
    }

    public byte[] getVContextData() {
        return vContextData;
    }

    public void setVContextData(byte[] vContextData) {
        this.vContextData = vContextData;
    }

    public int getIVer() {
        return iVer;
    }

    public void setIVer(int iVer) {
        this.iVer = iVer;
    }

    public int getIHasNext() {
        return iHasNext;
    }

    public void setIHasNext(int iHasNext) {
        this.iHasNext = iHasNext;
    }

    @Override
    public boolean equals(Object o) {
        // Null and objects of any other class fail this instanceof test and are unequal.
        if (!(o instanceof GetVideoByTopicRsp))
            return false;
        GetVideoByTopicRsp t = (GetVideoByTopicRsp) o;
        // True only when status, list, context bytes, version and flag all match through
        // JceUtil.equals.
        return (JceUtil.equals(eRet, t.eRet)) && (JceUtil.equals(vVideoInfo, t.vVideoInfo))
                && (JceUtil.equals(vContextData, t.vContextData)) && (JceUtil.equals(iVer, t.iVer))
                && (JceUtil.equals(iHasNext, t.iHasNext));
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
        // The list and context bytes are written only when non-null, and readFrom accepts their
        // tags being absent.
        if (null != vVideoInfo) {
            _os.write(vVideoInfo, 1);
        }
        if (null != vContextData) {
            _os.write(vContextData, 2);
        }
        // The two trailing ints are always written, so tags 3 and 4 appear in every encoded
        // message.
        _os.write(iVer, 3);
        _os.write(iHasNext, 4);
    }

    static int cache_eRet = 0;

    /**
     * Holds one VideoInfo so the list read at tag 1 has an element template; the list is static
     * and shared, so it must not be changed.
     */
    static ArrayList<VideoInfo> cache_vVideoInfo = new ArrayList<VideoInfo>();

    static {
        cache_vVideoInfo.add(new VideoInfo());
    }

    static byte cache_vContextData[];

    static {
        // A one-byte array passed only as the template for the byte-array read at tag 2.
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // All five reads pass false for the required flag; for each int the current value is the
        // fallback kept when its tag is missing.
        this.eRet = _is.read(eRet, 0, false);
        // The cast is needed because this read overload does not return the list's generic type.
        this.vVideoInfo = (ArrayList<VideoInfo>) _is.read(cache_vVideoInfo, 1, false);
        this.vContextData = _is.read(cache_vContextData, 2, false);
        this.iVer = _is.read(iVer, 3, false);
        this.iHasNext = _is.read(iHasNext, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Labels each value with its field name, indented by _level.
        _ds.display(eRet, "eRet");
        _ds.display(vVideoInfo, "vVideoInfo");
        _ds.display(vContextData, "vContextData");
        _ds.display(iVer, "iVer");
        _ds.display(iHasNext, "iHasNext");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // A separator is added after every value except iHasNext, which gets false as the last
        // one.
        _ds.displaySimple(eRet, true);
        _ds.displaySimple(vVideoInfo, true);
        _ds.displaySimple(vContextData, true);
        _ds.displaySimple(iVer, true);
        _ds.displaySimple(iHasNext, false);
    }

}
