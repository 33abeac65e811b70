/*
 * Login ticket made of a string skey and a long uin, written to and read from a tagged JCE stream
 * under tags 0 and 1. writeTo and readFrom must agree on those tags for the other side to decode
 * it, and equals compares both fields.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * QQ通用登录的ticket
 */
public final class TicketWtLogin extends JceStruct implements Cloneable {

    /**
     * 登录态
     */
    public String skey = "";

    /**
     * uin
     */
    public long uin = 0L;

    public TicketWtLogin() {
    }

    public TicketWtLogin(String skey, long uin) {
        this.skey = skey;
        this.uin = uin;
    }

    public String className() {
        return "qjce.TicketWtLogin";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.TicketWtLogin";
    }

    /**
     * 登录态
     */
    public String getSkey() {
        return skey;
    }

    /**
     * 登录态
     */
    public void setSkey(String skey) {
        this.skey = skey;
    }

    /**
     * uin
     */
    public long getUin() {
        return uin;
    }

    /**
     * uin
     */
    public void setUin(long uin) {
        this.uin = uin;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TicketWtLogin)) {
            return false;
        }

        TicketWtLogin other = (TicketWtLogin) o;
        return (
                (JceUtil.equals(skey, other.skey)) &&
                        (JceUtil.equals(uin, other.uin))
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
        // A null skey is left out of the stream rather than written, so the reader finds tag 0
        // missing.
        if (null != skey) {
            _os.write(skey, 0);
        }
        _os.write(uin, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        skey = _is.readString(0, false);
        // The current uin is passed as the default, so when the tag is absent it keeps its value,
        // 0 on a fresh object.
        uin = _is.read(uin, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(skey, "skey");
        _ds.display(uin, "uin");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true on every field but the last, so only the final value is written without
        // a trailing separator.
        _ds.displaySimple(skey, true);
        _ds.displaySimple(uin, false);
    }
}
