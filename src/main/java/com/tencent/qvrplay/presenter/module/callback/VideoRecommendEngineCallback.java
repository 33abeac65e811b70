package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;

import java.util.ArrayList;

/**
 * Told by VideoRecommendEngine: error 0 with the blocks (from the server or its cache), or the
 * error with null blocks.
 */
public interface VideoRecommendEngineCallback extends ActionCallback {
    void onResult(int errorCode, ArrayList<VideoRecommendBlock> blocks);
}
