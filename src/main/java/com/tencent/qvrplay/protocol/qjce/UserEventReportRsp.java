/*
 * Response struct carrying a single int result code under JCE tag 0; writeTo always emits it and
 * readFrom keeps the current value when the tag is absent.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserEventReportRsp extends JceStruct implements Cloneable {
    public int eRet = 0;

    public UserEventReportRsp() {
    }

    public UserEventReportRsp(int eRet) {
        this.eRet = eRet;
    }

    public String className() {
        return "qjce.UserEventReportRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.UserEventReportRsp";
    }

    public int getERet() {
        return eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserEventReportRsp)) {
            return false;
        }

        UserEventReportRsp other = (UserEventReportRsp) o;
        // Equality rests on eRet alone, so two responses with the same code are equal.
        return (
                (JceUtil.equals(eRet, other.eRet))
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
        // If the clone call throws, o stays null and null is returned, with the assert firing only
        // when assertions are enabled.
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(eRet, 0);
    }

    static int cache_eRet = 0;

    @Override
    public void readFrom(JceInputStream _is) {
        eRet = _is.read(eRet, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eRet, "eRet");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // With only one field the separator flag is false, so nothing follows the value.
        _ds.displaySimple(eRet, false);
    }
}
