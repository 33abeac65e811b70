/*
 * Same method as GameRecommendDataCallback, so a single class can implement both with one body.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameRecommendBlock;

import java.util.ArrayList;

public interface GameRecommendEngineCallback extends ActionCallback {
    void onGameRecommendLoaded(int result, ArrayList<GameRecommendBlock> blocks);
}
