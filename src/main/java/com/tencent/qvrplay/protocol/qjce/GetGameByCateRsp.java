/*
 * Response struct for one page of games in a category, with five tagged fields: eRet at 0, the
 * GameInfo list at 1, vContextData at 2, iVer at 3 and iHasNext at 4. writeTo emits them in tag
 * order and leaves out the list or the byte array when it is null. readFrom decodes every tag as
 * optional and takes element types from the static cache fields. A default-constructed response
 * encodes only the three ints, because its list and array start null.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetGameByCateRsp extends JceStruct
        implements Cloneable {

    static int cache_eRet = 0;
    /**
     * Prototype list for tag 1. The static block gives it one GameInfo element, so the reader can
     * model decoded items on it.
     */
    static ArrayList<GameInfo> cache_vGameInfo = new ArrayList<>();
    static byte[] cache_vContextData;
    public int eRet = 0;
    public ArrayList<GameInfo> vGameInfo = null;
    public byte[] vContextData = null;
    public int iVer = 0;
    public int iHasNext = 0;

    static {
        // The single element matters because an empty prototype list offers no item to decode
        // against.
        cache_vGameInfo.add(new GameInfo());
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }

    public GetGameByCateRsp() {
    }

    /**
     * Stores the caller's list and array references, not copies, so changes the caller makes
     * afterwards appear in this response.
     */
    public GetGameByCateRsp(int eRet, ArrayList<GameInfo> vGameInfo, byte[] vContextData, int iVer, int iHasNext) {
        this.eRet = eRet;
        this.vGameInfo = vGameInfo;
        this.vContextData = vContextData;
        this.iVer = iVer;
        this.iHasNext = iHasNext;
    }

    public String className() {
        return "qjce.GetGameByCateRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetGameByCateRsp";
    }

    public int getERet() {
        return eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public ArrayList<GameInfo> getVGameInfo() {
        return vGameInfo;
    }

    public void setVGameInfo(ArrayList<GameInfo> vGameInfo) {
        this.vGameInfo = vGameInfo;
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

    /**
     * All five fields must match, and null or any other type fails the instanceof test first.
     */
    public boolean equals(Object o) {
        if (!(o instanceof GetGameByCateRsp)) {
            return false;
        }
        GetGameByCateRsp t = (GetGameByCateRsp) o;
        return (JceUtil.equals(eRet, t.eRet))
                && (JceUtil.equals(vGameInfo, t.vGameInfo))
                && (JceUtil.equals(vContextData, t.vContextData))
                && (JceUtil.equals(iVer, t.iVer))
                && (JceUtil.equals(iHasNext, t.iHasNext));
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
     * The three ints are always written. For example, eRet 0, a two-game list, null context data,
     * iVer 1 and iHasNext 0 encode tags 0, 1, 3 and 4 only.
     */
    public void writeTo(JceOutputStream os) {
        os.write(eRet, 0);
        if (vGameInfo != null) {
            os.write(vGameInfo, 1);
        }
        if (vContextData != null) {
            os.write(vContextData, 2);
        }
        os.write(iVer, 3);
        os.write(iHasNext, 4);
    }

    public void readFrom(JceInputStream is) {
        eRet = is.read(eRet, 0, false);
        // The raw cast to ArrayList is unchecked, so the element type depends entirely on the
        // GameInfo prototype in cache_vGameInfo.
        vGameInfo = (ArrayList) is.read(cache_vGameInfo, 1, false);
        vContextData = is.read(cache_vContextData, 2, false);
        iVer = is.read(iVer, 3, false);
        iHasNext = is.read(iHasNext, 4, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(eRet, "eRet");
        _ds.display(vGameInfo, "vGameInfo");
        _ds.display(vContextData, "vContextData");
        _ds.display(iVer, "iVer");
        _ds.display(iHasNext, "iHasNext");
    }

    /**
     * Prints the five values unlabelled in tag order, and only iHasNext is printed with the
     * separator flag off.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(eRet, true);
        _ds.displaySimple(vGameInfo, true);
        _ds.displaySimple(vContextData, true);
        _ds.displaySimple(iVer, true);
        _ds.displaySimple(iHasNext, false);
    }
}
