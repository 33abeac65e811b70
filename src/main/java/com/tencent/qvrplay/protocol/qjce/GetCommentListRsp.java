/*
 * Response struct for one page of comments with five tagged fields: eRet at 0, the CommentInfo
 * list at 1, vContextData at 2, iVer at 3 and iHasNext at 4. writeTo emits them in tag order and
 * skips the list or the byte array when it is null. readFrom decodes the same tags and uses the
 * static cache fields as type prototypes. Because vComment and vContextData start null, a
 * default-constructed response encodes only the three ints.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetCommentListRsp extends JceStruct
        implements Cloneable {

    static int cache_eRet = 0;
    /**
     * Prototype list that readFrom passes for tag 1. The static block fills it with one
     * CommentInfo so the reader has an element to model decoded items on.
     */
    static ArrayList<CommentInfo> cache_vComment = new ArrayList<>();
    static byte[] cache_vContextData;
    public int eRet = 0;
    public ArrayList<CommentInfo> vComment = null;
    public byte[] vContextData = null;
    public int iVer = 0;
    public int iHasNext = 0;

    static {
        // Without this entry the list would be empty and would carry no element to decode items
        // against.
        cache_vComment.add(new CommentInfo());
        cache_vContextData = new byte[1];
        cache_vContextData[0] = 0;
    }

    public GetCommentListRsp() {
    }

    /**
     * Stores the caller's list and array references, not copies, so later changes to that list are
     * visible through this response.
     */
    public GetCommentListRsp(int eRet, ArrayList<CommentInfo> vComment, byte[] vContextData, int iVer, int iHasNext) {
        this.eRet = eRet;
        this.vComment = vComment;
        this.vContextData = vContextData;
        this.iVer = iVer;
        this.iHasNext = iHasNext;
    }

    public String className() {
        return "qjce.GetCommentListRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetCommentListRsp";
    }

    public int getERet() {
        return eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public ArrayList<CommentInfo> getVComment() {
        return vComment;
    }

    public void setVComment(ArrayList<CommentInfo> vComment) {
        this.vComment = vComment;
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
     * All five fields must match, and null or a different struct type is rejected by the
     * instanceof test.
     */
    public boolean equals(Object o) {
        if (!(o instanceof GetCommentListRsp)) {
            return false;
        }
        GetCommentListRsp t = (GetCommentListRsp) o;
        return (JceUtil.equals(eRet, t.eRet))
                && (JceUtil.equals(vComment, t.vComment))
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
     * The ints are always written. For example, a response with eRet 0, a null list, null context
     * data, iVer 3 and iHasNext 1 encodes only tags 0, 3 and 4.
     */
    public void writeTo(JceOutputStream os) {
        os.write(eRet, 0);
        if (vComment != null) {
            os.write(vComment, 1);
        }
        if (vContextData != null) {
            os.write(vContextData, 2);
        }
        os.write(iVer, 3);
        os.write(iHasNext, 4);
    }

    public void readFrom(JceInputStream is) {
        eRet = is.read(eRet, 0, false);
        // The raw ArrayList cast is unchecked. The element type rests on the CommentInfo prototype
        // held in cache_vComment.
        vComment = (ArrayList) is.read(cache_vComment, 1, false);
        vContextData = is.read(cache_vContextData, 2, false);
        iVer = is.read(iVer, 3, false);
        iHasNext = is.read(iHasNext, 4, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(eRet, "eRet");
        _ds.display(vComment, "vComment");
        _ds.display(vContextData, "vContextData");
        _ds.display(iVer, "iVer");
        _ds.display(iHasNext, "iHasNext");
    }

    /**
     * Prints the five values without names, in tag order, with the separator flag turned off only
     * for iHasNext.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(eRet, true);
        _ds.displaySimple(vComment, true);
        _ds.displaySimple(vContextData, true);
        _ds.displaySimple(iVer, true);
        _ds.displaySimple(iHasNext, false);
    }
}
