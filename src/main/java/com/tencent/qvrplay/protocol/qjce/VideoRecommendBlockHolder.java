/*
 * Mutable box for one VideoRecommendBlock, letting callers pass or receive a block through a
 * public field.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VideoRecommendBlockHolder {
    public VideoRecommendBlock value;

    public VideoRecommendBlockHolder() {
    }

    public VideoRecommendBlockHolder(VideoRecommendBlock value_) {
        this.value = value_;
    }
}
