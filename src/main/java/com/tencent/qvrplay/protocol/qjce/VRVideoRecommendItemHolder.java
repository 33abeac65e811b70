/*
 * Mutable box for a single VRVideoRecommendItem; the no-argument constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRVideoRecommendItemHolder {
    public VRVideoRecommendItem value;

    public VRVideoRecommendItemHolder() {}

    public VRVideoRecommendItemHolder(VRVideoRecommendItem value) {
        this.value = value;
    }
}
