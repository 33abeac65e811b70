/*
 * Describes a client's network connection as a Jce struct with eight tagged fields. writeTo emits
 * them under tags 0 to 7 in the order of the full constructor, skipping any null string, and
 * readFrom reads the same tags back, so the two must keep matching tag numbers. equals compares
 * all eight fields, while display and displaySimple format them for logs.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Net extends JceStruct implements Cloneable {
    public int extNetworkType = 0;
    public String extNetworkOperator = "";
    /**
     * Defaults to 2 rather than 0; since readFrom passes the current value as the fallback for an
     * absent tag 2, a freshly built Net read from a stream without that tag keeps 2.
     */
    public byte ipType = 2;
    public int nacMode = 0;
    public byte netType = 0;
    public byte isWap = 0;
    public String wifiSsid = "";
    public String wifiBssid = "";

    /**
     * Argument order follows the tag order used by writeTo and readFrom, not the order in which
     * the fields are declared.
     */
    public Net(byte netType, int nacMode, byte ipType, String extNetworkOperator, int extNetworkType, byte isWap, String wifiSsid, String wifiBssid) {
        this.netType = netType;
        this.nacMode = nacMode;
        this.ipType = ipType;
        this.extNetworkOperator = extNetworkOperator;
        this.extNetworkType = extNetworkType;
        this.isWap = isWap;
        this.wifiSsid = wifiSsid;
        this.wifiBssid = wifiBssid;
    }

    public Net() {
    }

    public String className() {
        return "qjce.Net";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.Net";
    }

    public byte getNetType() {
        return this.netType;
    }

    public void setNetType(byte netType) {
        this.netType = netType;
    }

    public int getNacMode() {
        return this.nacMode;
    }

    public void setNacMode(int nacMode) {
        this.nacMode = nacMode;
    }

    public byte getIpType() {
        return this.ipType;
    }

    public void setIpType(byte ipType) {
        this.ipType = ipType;
    }

    public String getExtNetworkOperator() {
        return this.extNetworkOperator;
    }

    public void setExtNetworkOperator(String extNetworkOperator) {
        this.extNetworkOperator = extNetworkOperator;
    }

    public int getExtNetworkType() {
        return this.extNetworkType;
    }

    public void setExtNetworkType(int extNetworkType) {
        this.extNetworkType = extNetworkType;
    }

    public byte getIsWap() {
        return this.isWap;
    }

    public void setIsWap(byte isWap) {
        this.isWap = isWap;
    }

    public String getWifiSsid() {
        return this.wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiBssid() {
        return this.wifiBssid;
    }

    public void setWifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Net)) {
            return false;
        }
        Net t = (Net) other;
        // Fields are compared in tag order and the first mismatch ends the check; any object that
        // is not a Net, null included, gives false.
        return JceUtil.equals(this.netType, t.netType) && JceUtil.equals(this.nacMode, t.nacMode) && JceUtil.equals(this.ipType, t.ipType) && JceUtil.equals(this.extNetworkOperator, t.extNetworkOperator) && JceUtil.equals(this.extNetworkType, t.extNetworkType) && JceUtil.equals(this.isWap, t.isWap) && JceUtil.equals(this.wifiSsid, t.wifiSsid) && JceUtil.equals(this.wifiBssid, t.wifiBssid);
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0, so all instances share one hash code.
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
            // Object.clone makes a shallow copy, so the clone shares the same String instances,
            // which cannot change because strings are immutable.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.netType, 0);
        _os.write(this.nacMode, 1);
        _os.write(this.ipType, 2);
        // Null strings are left out of the stream entirely rather than written as empty, so the
        // receiver sees the tag as absent.
        if (this.extNetworkOperator != null) {
            _os.write(this.extNetworkOperator, 3);
        }
        _os.write(this.extNetworkType, 4);
        _os.write(this.isWap, 5);
        if (this.wifiSsid != null) {
            _os.write(this.wifiSsid, 6);
        }
        if (this.wifiBssid != null) {
            _os.write(this.wifiBssid, 7);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags 0 and 1 are read as required, so decoding data that lacks either fails; the
        // remaining tags are optional.
        this.netType = _is.read(this.netType, 0, true);
        this.nacMode = _is.read(this.nacMode, 1, true);
        this.ipType = _is.read(this.ipType, 2, false);
        // An absent string tag yields null rather than keeping the old value, and writeTo then
        // omits that tag again, so a missing operator survives a round trip as missing.
        this.extNetworkOperator = _is.readString(3, false);
        this.extNetworkType = _is.read(this.extNetworkType, 4, false);
        this.isWap = _is.read(this.isWap, 5, false);
        this.wifiSsid = _is.readString(6, false);
        this.wifiBssid = _is.readString(7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.netType, "netType");
        _ds.display(this.nacMode, "nacMode");
        _ds.display(this.ipType, "ipType");
        _ds.display(this.extNetworkOperator, "extNetworkOperator");
        _ds.display(this.extNetworkType, "extNetworkType");
        _ds.display(this.isWap, "isWap");
        _ds.display(this.wifiSsid, "wifiSsid");
        _ds.display(this.wifiBssid, "wifiBssid");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.netType, true);
        _ds.displaySimple(this.nacMode, true);
        _ds.displaySimple(this.ipType, true);
        _ds.displaySimple(this.extNetworkOperator, true);
        _ds.displaySimple(this.extNetworkType, true);
        _ds.displaySimple(this.isWap, true);
        _ds.displaySimple(this.wifiSsid, true);
        // The flag is true for every field except the last, matching the one-line layout of the
        // other structs.
        _ds.displaySimple(this.wifiBssid, false);
    }
}
