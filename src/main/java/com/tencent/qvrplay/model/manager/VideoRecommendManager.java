/*
 * Loads recommendation blocks through a VideoRecommendEngine and passes each result, the error
 * code together with the block list, to VideoRecommendCallback listeners via callOnMainThread. The
 * engine reports to a private EngineDataCallback that the constructor registers.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.VideoRecommendEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoRecommendCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoRecommendEngineCallback;
import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;

import java.util.ArrayList;

public class VideoRecommendManager extends BaseManager<VideoRecommendCallback>{

    private VideoRecommendEngine recommendEngine;
    private EngineDataCallback engineDataCallback;
    
    public VideoRecommendManager(){
        recommendEngine = VideoRecommendEngine.init();
        engineDataCallback = new EngineDataCallback();
        recommendEngine.addCallback(engineDataCallback);
    }

    public void loadRecommendBlocks() {
        recommendEngine.loadData();
    }
    
    public void refreshRecommendBlocks() {
        // A refresh is the same request as the first load.
        loadRecommendBlocks();
    }
    
    private class EngineDataCallback implements VideoRecommendEngineCallback {

        @Override
        public void onResult(final int errorCode, final ArrayList<VideoRecommendBlock> recommendBlocks) {
            // Error code and list pass through unchanged; the final parameters let the anonymous
            // Caller capture them.
            callOnMainThread(new CallbackHelper.Caller<VideoRecommendCallback>() {
                @Override
                public void invoke(VideoRecommendCallback dataCallback) {
                    dataCallback.onRecommendDataLoaded(errorCode, recommendBlocks);
                }
            });

        }
    }
}
