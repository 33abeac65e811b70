/*
 * Mutable box around one LoadGameRecommendReq reference, letting code that shares the box see the
 * struct set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoadGameRecommendReqHolder {
    public LoadGameRecommendReq loadGameRecommendReq;

    public LoadGameRecommendReqHolder() {
    }

    public LoadGameRecommendReqHolder(LoadGameRecommendReq loadGameRecommendReq) {
        this.loadGameRecommendReq = loadGameRecommendReq;
    }
}
