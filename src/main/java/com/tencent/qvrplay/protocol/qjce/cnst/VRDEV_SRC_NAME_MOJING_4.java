/*
 * Declares one VR device display name as an implicitly public static final interface constant.
 */
package com.tencent.qvrplay.protocol.qjce.cnst;

/**
 * 魔镜4代
 */
public interface VRDEV_SRC_NAME_MOJING_4 {
    public String displayName = "Mojing4";
}
