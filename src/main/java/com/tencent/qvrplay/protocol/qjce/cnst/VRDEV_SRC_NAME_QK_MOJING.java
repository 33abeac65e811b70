/*
 * Declares one VR device display name as an implicitly public static final interface constant.
 */
package com.tencent.qvrplay.protocol.qjce.cnst;

public interface VRDEV_SRC_NAME_QK_MOJING {
    public String displayName = "qikumojing";
}
