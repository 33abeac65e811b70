package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;

import java.util.ArrayList;

/**
 * Told by VideoRecommendManager on the main thread, as VideoRecommendEngineCallback.
 */
public interface VideoRecommendCallback extends ActionCallback {
    void onRecommendDataLoaded(int errorCode, ArrayList<VideoRecommendBlock> blocks);
}
