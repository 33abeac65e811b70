/*
 * Carries one page of topic games from the server, encoded and decoded with the JCE stream
 * library. writeTo puts each field under its fixed tag and skips null references. readFrom reads
 * the same tags back, taking the list and byte-array types from the static prototypes built once
 * in the static initializer. Those prototypes are shared by every instance and are only passed to
 * the reader, never written. A new field needs matching changes in writeTo, readFrom, equals and
 * both display methods.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response to GetGameByTopicReq. Tags 0 to 4 carry eRet, vGameInfo, vContextData, iVer and
 * iHasNext, in that order.
 */
public final class GetGameByTopicRsp extends JceStruct implements Cloneable {
    public int eRet = 0;
    public ArrayList<GameInfo> vGameInfo = null;
    public byte[] vContextData = null;
    public int iVer = 0;
    public int iHasNext = 0;
    static int cache_eRet;
    static ArrayList<GameInfo> cache_vGameInfo;
    static byte[] cache_vContextData;

    static {
        GetGameByTopicRsp.cache_eRet = 0;
        // The list prototype holds one sample GameInfo because the reader takes the element type
        // from its first entry. Without an entry, the element type would be unknown.
        GetGameByTopicRsp.cache_vGameInfo = new ArrayList<GameInfo>();
        GetGameByTopicRsp.cache_vGameInfo.add(new GameInfo());
        // Prototype that tells the reader tag 2 holds a byte array.
        GetGameByTopicRsp.cache_vContextData = new byte[1];
        GetGameByTopicRsp.cache_vContextData[0] = 0;
    }

    public GetGameByTopicRsp() {
        super();
    }

    public String className() {
        return "qjce.GetGameByTopicRsp";
    }

    public String fullClassName() {
        // This is a literal, so renaming or moving the class does not update it.
        return "com.tencent.qvrplay.protocol.qjce.GetGameByTopicRsp";
    }

    /**
     * The list and array are stored as given, so this object and the caller share them.
     */
    public GetGameByTopicRsp(int eRet, ArrayList<GameInfo> vGameInfo, byte[] vContextData, int iVer, int iHasNext) {
        super();
        this.eRet = eRet;
        this.vGameInfo = vGameInfo;
        this.vContextData = vContextData;
        this.iVer = iVer;
        this.iHasNext = iHasNext;
    }

    public int getERet() {
        return this.eRet;
    }

    public void setERet(int t) {
        this.eRet = t;
    }

    public ArrayList<GameInfo> getVGameInfo() {
        return this.vGameInfo;
    }

    public void setVGameInfo(ArrayList<GameInfo> t) {
        this.vGameInfo = t;
    }

    public byte[] getVContextData() {
        return this.vContextData;
    }

    public void setVContextData(byte[] t) {
        this.vContextData = t;
    }

    public int getIVer() {
        return this.iVer;
    }

    public void setIVer(int t) {
        this.iVer = t;
    }

    public int getIHasNext() {
        return this.iHasNext;
    }

    public void setIHasNext(int t) {
        this.iHasNext = t;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret;
        if(o instanceof GetGameByTopicRsp) {
            GetGameByTopicRsp t = (GetGameByTopicRsp)o;
            // equals is false for any object that is not a GetGameByTopicRsp, including null,
            // because instanceof fails. Otherwise all five fields must match through
            // JceUtil.equals.
            ret =
                            (JceUtil.equals(this.eRet, t.eRet)) && JceUtil.equals(this.vGameInfo,
                                            t.vGameInfo) && JceUtil.equals(this.vContextData,
                                            t.vContextData) && (JceUtil.equals(this.iVer,
                                            t.iVer)) &&
                                            (JceUtil.equals(this.iHasNext, t.iHasNext));
        }
        else {
            ret = false;
        }

        return ret;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The class implements Cloneable, so the catch branch here is not expected to run. The
            // copy's vGameInfo and vContextData fields refer to the same objects as this one's.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // eRet, iVer and iHasNext are written even when they are 0, so tags 0, 3 and 4 are always
        // present in the output.
        _os.write(this.eRet, 0);
        // Only a null list is skipped. An empty list is still written under tag 1, so a reader can
        // tell an empty list from a missing one.
        if(null != this.vGameInfo) {
            _os.write(this.vGameInfo, 1);
        }

        if(null != this.vContextData) {
            _os.write(this.vContextData, 2);
        }

        _os.write(this.iVer, 3);
        _os.write(this.iHasNext, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every tag is optional, so a stream missing any of them still decodes. An absent
        // primitive tag leaves the field's current value in place.
        this.eRet = _is.read(this.eRet, 0, false);
        // The raw ArrayList cast is unchecked. The elements are decoded as whatever type sits in
        // cache_vGameInfo, so changing that prototype changes what this list holds.
        this.vGameInfo = ((ArrayList)_is.read(GetGameByTopicRsp.cache_vGameInfo, 1, false));
        this.vContextData = _is.read(GetGameByTopicRsp.cache_vContextData,
                        2, false);
        // A missing iVer or iHasNext keeps the value already in the field, not 0, when readFrom is
        // called on a reused instance.
        this.iVer = _is.read(this.iVer, 3, false);
        this.iHasNext = _is.read(this.iHasNext, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The labels are literal text. Renaming a field does not change them.
        _ds.display(this.eRet, "eRet");
        _ds.display(this.vGameInfo, "vGameInfo");
        _ds.display(this.vContextData, "vContextData");
        _ds.display(this.iVer, "iVer");
        _ds.display(this.iHasNext, "iHasNext");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Every field except the last passes true. A field appended after iHasNext must switch
        // iHasNext to true and pass false itself.
        _ds.displaySimple(this.eRet, true);
        _ds.displaySimple(this.vGameInfo, true);
        _ds.displaySimple(this.vContextData, true);
        _ds.displaySimple(this.iVer, true);
        _ds.displaySimple(this.iHasNext, false);
    }
}
