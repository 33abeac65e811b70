/*
 * Packs a play-status report about one video into a Jce struct: video id, video type, sniff domain
 * id, source URL and player error code under tags 0 to 4. writeTo and readFrom must use the same
 * tag numbers, and the constructor takes its arguments in that tag order. equals compares all five
 * fields, and display and displaySimple format them as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportPlayStatusReq extends JceStruct implements Cloneable {
    public int iPlayerErrorCode = 0;
    public int iSniffDomainId = 0;
    public int iVideoId = 0;
    public int iVideoType = 0;
    public String sSrcUrl = "";

    /**
     * Arguments follow tag order, not field declaration order: the first int goes to tag 0 and the
     * last, the error code, to tag 4.
     */
    public ReportPlayStatusReq(int iVideoId, int iVideoType, int iSniffDomainId, String sSrcUrl, int iPlayerErrorCode) {
        this.iVideoId = iVideoId;
        this.iVideoType = iVideoType;
        this.iSniffDomainId = iSniffDomainId;
        this.sSrcUrl = sSrcUrl;
        this.iPlayerErrorCode = iPlayerErrorCode;
    }

    public ReportPlayStatusReq() {
    }

    public String className() {
        return "qjce.ReportPlayStatusReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.ReportPlayStatusReq";
    }

    public int getIVideoId() {
        return this.iVideoId;
    }

    public void setIVideoId(int iVideoId) {
        this.iVideoId = iVideoId;
    }

    public int getIVideoType() {
        return this.iVideoType;
    }

    public void setIVideoType(int iVideoType) {
        this.iVideoType = iVideoType;
    }

    public int getISniffDomainId() {
        return this.iSniffDomainId;
    }

    public void setISniffDomainId(int iSniffDomainId) {
        this.iSniffDomainId = iSniffDomainId;
    }

    public String getSSrcUrl() {
        return this.sSrcUrl;
    }

    public void setSSrcUrl(String sSrcUrl) {
        this.sSrcUrl = sSrcUrl;
    }

    public int getIPlayerErrorCode() {
        return this.iPlayerErrorCode;
    }

    public void setIPlayerErrorCode(int iPlayerErrorCode) {
        this.iPlayerErrorCode = iPlayerErrorCode;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ReportPlayStatusReq)) {
            return false;
        }
        ReportPlayStatusReq t = (ReportPlayStatusReq) other;
        // Compared in tag order; anything that is not a ReportPlayStatusReq, null included, is
        // unequal.
        return JceUtil.equals(this.iVideoId, t.iVideoId) && JceUtil.equals(this.iVideoType, t.iVideoType) && JceUtil.equals(this.iSniffDomainId, t.iSniffDomainId) && JceUtil.equals(this.sSrcUrl, t.sSrcUrl) && JceUtil.equals(this.iPlayerErrorCode, t.iPlayerErrorCode);
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0, giving all instances the same hash.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The copy is shallow, so it shares the sSrcUrl string, which is immutable.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iVideoId, 0);
        _os.write(this.iVideoType, 1);
        _os.write(this.iSniffDomainId, 2);
        // A null URL is left out of the stream, so the receiver sees tag 3 as absent.
        if (this.sSrcUrl != null) {
            _os.write(this.sSrcUrl, 3);
        }
        _os.write(this.iPlayerErrorCode, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // All five tags are optional; absent int tags keep whatever the field held before, so
        // reusing an object for a second read can carry over old ids or error codes.
        this.iVideoId = _is.read(this.iVideoId, 0, false);
        this.iVideoType = _is.read(this.iVideoType, 1, false);
        this.iSniffDomainId = _is.read(this.iSniffDomainId, 2, false);
        // Unlike the ints, an absent tag 3 sets sSrcUrl to null instead of keeping the old value.
        this.sSrcUrl = _is.readString(3, false);
        this.iPlayerErrorCode = _is.read(this.iPlayerErrorCode, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iVideoId, "iVideoId");
        _ds.display(this.iVideoType, "iVideoType");
        _ds.display(this.iSniffDomainId, "iSniffDomainId");
        _ds.display(this.sSrcUrl, "sSrcUrl");
        _ds.display(this.iPlayerErrorCode, "iPlayerErrorCode");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.iVideoId, true);
        _ds.displaySimple(this.iVideoType, true);
        _ds.displaySimple(this.iSniffDomainId, true);
        _ds.displaySimple(this.sSrcUrl, true);
        _ds.displaySimple(this.iPlayerErrorCode, false);
    }
}
