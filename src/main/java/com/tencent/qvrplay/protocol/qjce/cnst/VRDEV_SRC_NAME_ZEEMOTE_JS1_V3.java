/*
 * Declares one VR device display name as an implicitly public static final interface constant.
 */
package com.tencent.qvrplay.protocol.qjce.cnst;

/**
 * Zeemote JS1 V3
 */
public interface VRDEV_SRC_NAME_ZEEMOTE_JS1_V3 {
    public String displayName = "Zeemote JS1 V3";
}
