package com.tencent.qvrplay.component.net;

/**
 * The kind of network NetworkUtil detected: none, not yet detected, Wi-Fi, or an operator's
 * access point (the WAP variants go through a proxy).
 */
public enum APN {
    NO_NETWORK, UN_DETECT, UNKNOWN, UNKNOW_WAP, WIFI, CMNET, CMWAP, UNINET, UNIWAP, NET3G, WAP3G, CTNET, CTWAP;

    /** The value sent as Net.netType. */
    public byte getIntValue() {
        return (byte) ordinal();
    }
}
