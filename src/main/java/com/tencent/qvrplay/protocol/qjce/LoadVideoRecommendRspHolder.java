/*
 * Mutable box around one LoadVideoRecommendRsp reference, letting code that shares the box see the
 * struct set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoadVideoRecommendRspHolder {
    public LoadVideoRecommendRsp loadVideoRecommendRsp;

    public LoadVideoRecommendRspHolder() {
    }

    public LoadVideoRecommendRspHolder(LoadVideoRecommendRsp loadVideoRecommendRsp) {
        this.loadVideoRecommendRsp = loadVideoRecommendRsp;
    }
}
