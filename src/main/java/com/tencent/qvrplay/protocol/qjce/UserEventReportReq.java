/*
 * Request struct reporting one user event as an event type code plus the resource id it concerns,
 * serialised to a JCE stream under tags 0 and 1. The type is a plain int, so nothing limits it to
 * known event codes.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserEventReportReq extends JceStruct implements Cloneable {
    /**
     * 用户事件类型
     */
    public int eEventType = 0;

    /**
     * 需上报的资源ID
     */
    public int iResId = 0;

    public UserEventReportReq() {
    }

    public UserEventReportReq(int eEventType, int iResId) {
        this.eEventType = eEventType;
        this.iResId = iResId;
    }

    public String className() {
        return "qjce.UserEventReportReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.UserEventReportReq";
    }

    /**
     * 用户事件类型
     */
    public int getEEventType() {
        return eEventType;
    }

    /**
     * 用户事件类型
     */
    public void setEEventType(int eEventType) {
        this.eEventType = eEventType;
    }

    /**
     * 需上报的资源ID
     */
    public int getIResId() {
        return iResId;
    }

    /**
     * 需上报的资源ID
     */
    public void setIResId(int iResId) {
        this.iResId = iResId;
    }

    @Override
    public boolean equals(Object o) {
        // A null or other-type argument fails the instanceof test and returns false; otherwise
        // both ints must match.
        if (!(o instanceof UserEventReportReq)) {
            return false;
        }

        UserEventReportReq other = (UserEventReportReq) o;
        return (
                (JceUtil.equals(eEventType, other.eEventType)) &&
                        (JceUtil.equals(iResId, other.iResId))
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
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Both ints are written unconditionally, even when 0, so a reader receives tags 0 and 1 in
        // every message.
        _os.write(eEventType, 0);
        _os.write(iResId, 1);
    }

    static int cache_eEventType = 0;

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes the field's current value as its default, so a missing tag leaves that
        // field unchanged rather than resetting it.
        eEventType = _is.read(eEventType, 0, false);
        iResId = _is.read(iResId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eEventType, "eEventType");
        _ds.display(iResId, "iResId");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The separator flag is true on the first field and false on the last.
        _ds.displaySimple(eEventType, true);
        _ds.displaySimple(iResId, false);
    }
}
