/*
 * Carries the reply to a comment post as a Jce struct: an integer return code, the new comment's
 * id and an error message, under tags 0, 1 and 2. writeTo and readFrom use matching tags. Every
 * read is optional, so a reply that carries only the return code still decodes.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WriteCommentRsp extends JceStruct implements Cloneable {
    static int cache_eRet = 0;

    //返回码
    public int eRet = 0;
    //发表评论id
    public String sCommentId = "";
    //错误信息
    public String sErrMsg = "";

    public String className() {
        return "qjce.WriteCommentRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.WriteCommentRsp";
    }

    public WriteCommentRsp() {
    }

    /**
     * Stores the arguments unchanged; passing null for either string means writeTo omits that
     * string's tag.
     */
    public WriteCommentRsp(int eRet, String sCommentId, String sErrMsg) {
        this.eRet = eRet;
        this.sCommentId = sCommentId;
        this.sErrMsg = sErrMsg;
    }

    public int getERet() {
        return eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public String getSCommentId() {
        return sCommentId;
    }

    public void setSCommentId(String sCommentId) {
        this.sCommentId = sCommentId;
    }

    public String getSErrMsg() {
        return sErrMsg;
    }

    public void setSErrMsg(String sErrMsg) {
        this.sErrMsg = sErrMsg;
    }

    /**
     * Equal only when the code, the comment id and the error message all match; an argument of any
     * other type gives false.
     */
    public boolean equals(Object oThat) {
        WriteCommentRsp myClass;
        boolean bRet;
        if (!(oThat instanceof WriteCommentRsp))
            return false;
        myClass = (WriteCommentRsp) oThat;
        bRet = (
                JceUtil.equals(eRet, myClass.eRet)
                        && JceUtil.equals(sCommentId, myClass.sCommentId)
                        && JceUtil.equals(sErrMsg, myClass.sErrMsg)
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

    /**
     * super.clone gives a shallow copy that shares both String objects with the source.
     */
    public Object clone() {
        Object o = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    /**
     * The return code is always written; each string is written only when non-null.
     */
    public void writeTo(JceOutputStream oos) {
        oos.write(eRet, 0);
        if (sCommentId != null) {
            oos.write(sCommentId, 1);
        }
        if (sErrMsg != null) {
            oos.write(sErrMsg, 2);
        }
    }

    public void readFrom(JceInputStream ois) {
        // Passing eRet as its own default keeps the current code when tag 0 is absent, which is 0
        // on a fresh object.
        eRet = ois.read(eRet, 0, false);
        sCommentId = ois.readString(1, false);
        sErrMsg = ois.readString(2, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(eRet, "eRet");
        _ds.display(sCommentId, "sCommentId");
        _ds.display(sErrMsg, "sErrMsg");
    }

    /**
     * Prints the code, comment id and message without labels; only the last call passes false, so
     * no separator follows the message.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(eRet, true);
        _ds.displaySimple(sCommentId, true);
        _ds.displaySimple(sErrMsg, false);
    }
}
