/*
 * Carries a request to post a comment as a Jce struct: the id of the target under tag 0 and the
 * comment text under tag 1. The id is written unconditionally and read as required, so a stream
 * without tag 0 does not decode into this type. The text is optional on both sides.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 发表评论请求
 */
public final class WriteCommentReq extends JceStruct implements Cloneable {

    //发表评论对象id
    public String sPostId = "";
    //评论内容
    public String sText = "";

    public String className() {
        return "qjce.WriteCommentReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.WriteCommentReq";
    }

    public WriteCommentReq() {
    }

    public WriteCommentReq(String sPostId, String sText) {
        this.sPostId = sPostId;
        this.sText = sText;
    }

    public String getSPostId() {
        return sPostId;
    }

    public void setSPostId(String sPostId) {
        this.sPostId = sPostId;
    }

    public String getSText() {
        return sText;
    }

    public void setSText(String sText) {
        this.sText = sText;
    }

    /**
     * Equal when both the target id and the text match; an argument of any other type gives false.
     */
    public boolean equals(Object oThat) {
        WriteCommentReq myClass;
        boolean bRet;
        if (!(oThat instanceof WriteCommentReq))
            return false;
        myClass = (WriteCommentReq) oThat;
        bRet = (
                JceUtil.equals(sPostId, myClass.sPostId)
                        && JceUtil.equals(sText, myClass.sText)
        );
        return bRet;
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
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream oos) {
        // Written with no null check, pairing with the required read of tag 0 in readFrom.
        oos.write(sPostId, 0);
        // A null text leaves tag 1 out, which readFrom tolerates because that read is optional.
        if (sText != null) {
            oos.write(sText, 1);
        }
    }

    public void readFrom(JceInputStream ois) {
        sPostId = ois.readString(0, true);
        sText = ois.readString(1, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(sPostId, "sPostId");
        _ds.display(sText, "sText");
    }

    /**
     * The true flag after the id places a separator before the text; the text comes last and gets
     * false.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(sPostId, true);
        _ds.displaySimple(sText, false);
    }
}
