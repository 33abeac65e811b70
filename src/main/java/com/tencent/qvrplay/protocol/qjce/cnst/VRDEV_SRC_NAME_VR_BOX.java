/*
 * Declares one VR device display name as an implicitly public static final interface constant.
 */
package com.tencent.qvrplay.protocol.qjce.cnst;

/**
 * VRBox
 */
public interface VRDEV_SRC_NAME_VR_BOX {
    public String displayName = "VR-BOX";
}
