/*
 * Declares one VR device display name as an implicitly public static final interface constant.
 */
package com.tencent.qvrplay.protocol.qjce.cnst;

/**
 * 魔镜第一代
 */
public interface VRDEV_SRC_NAME_MOJING_1 {
    public String displayName = "Mojing";
}
