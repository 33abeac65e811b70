/*
 * Mutable box holding one VRBannerInfo that a callee may replace for its caller.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * VR Banner信息
 *
 */

public final class VRBannerInfoHolder {
    public VRBannerInfo value;

    public VRBannerInfoHolder() {
    }

    public VRBannerInfoHolder(VRBannerInfo value) {
        this.value = value;
    }

}
