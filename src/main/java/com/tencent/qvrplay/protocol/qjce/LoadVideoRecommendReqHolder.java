/*
 * Mutable box around one LoadVideoRecommendReq reference, letting code that shares the box see the
 * struct set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoadVideoRecommendReqHolder {
    public LoadVideoRecommendReq loadVideoRecommendReq;

    public LoadVideoRecommendReqHolder() {
    }

    public LoadVideoRecommendReqHolder(LoadVideoRecommendReq loadVideoRecommendReq) {
        this.loadVideoRecommendReq = loadVideoRecommendReq;
    }
}
