/*
 * Declares one VR device display name as an implicitly public static final interface constant.
 */
package com.tencent.qvrplay.protocol.qjce.cnst;

/**
 * 魔镜5代
 */
public interface VRDEV_SRC_NAME_MOJING_5 {
    public String displayName = "Mojing5";
}
