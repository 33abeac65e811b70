/*
 * Declares one VR device display name as an implicitly public static final interface constant.
 */
package com.tencent.qvrplay.protocol.qjce.cnst;

/**
 * NewGamePad N1 Pro
 */
public interface VRDEV_SRC_NAME_NEWGAMEPAD_N1 {
    public String displayName = "Newgamepad N1 Pro";
}
