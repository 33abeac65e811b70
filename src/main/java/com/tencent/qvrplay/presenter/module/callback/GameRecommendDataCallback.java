/*
 * Listener for recommended game blocks with a result code; the method is identical to
 * GameRecommendEngineCallback's.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameRecommendBlock;

import java.util.ArrayList;

public interface GameRecommendDataCallback extends ActionCallback {
    void onGameRecommendLoaded(int result, ArrayList<GameRecommendBlock> blocks);

    /**
     * Empty default implementation.
     */
    public static class stub implements GameRecommendDataCallback {
        public void onGameRecommendLoaded(int result, ArrayList<GameRecommendBlock> blocks) {
        }
    }
}
