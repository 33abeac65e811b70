/*
 * Mutable box holding one VRVideoRecommendItemHead reference, which stays null after the
 * no-argument constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRVideoRecommendItemHeadHolder {
    public VRVideoRecommendItemHead value;

    public VRVideoRecommendItemHeadHolder() {}

    public VRVideoRecommendItemHeadHolder(VRVideoRecommendItemHead value) {
        this.value = value;
    }
}
