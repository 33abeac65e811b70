/*
 * Mutable box around one LoadGameRecommendRsp reference, letting code that shares the box see the
 * struct set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoadGameRecommendRspHolder {
    public LoadGameRecommendRsp loadGameRecommendRsp;

    public LoadGameRecommendRspHolder() {
    }

    public LoadGameRecommendRspHolder(LoadGameRecommendRsp loadGameRecommendRsp) {
        this.loadGameRecommendRsp = loadGameRecommendRsp;
    }
}
