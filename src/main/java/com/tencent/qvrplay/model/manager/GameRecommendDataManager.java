/*
 * Requests recommendation blocks from the GameRecommendEngine returned by init() and relays each
 * reply to every registered GameRecommendDataCallback. The constructor hooks an inner callback
 * into the engine. Each reply is posted to the HandlerUtils handler before it is dispatched, and
 * release unhooks the callback.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.GameRecommendEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameRecommendDataCallback;
import com.tencent.qvrplay.presenter.module.callback.GameRecommendEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GameRecommendBlock;

import java.util.ArrayList;

/**
 * Forwards recommendation blocks unchanged to registered callbacks.
 */
public class GameRecommendDataManager extends BaseManager<GameRecommendDataCallback> {
    private static final String TAG = "GameRecommendDataManager";

    public static final int PAGE_SIZE = 20;

    private GameRecommendEngine engine = GameRecommendEngine.init();
    private EngineDataCallback engineCallback = new EngineDataCallback();

    public GameRecommendDataManager() {
        engine.addCallback(engineCallback);
    }

    /**
     * Takes no argument and asks the engine for the whole recommendation data. The answer arrives
     * later through onGameRecommendLoaded.
     */
    public void loadRecommendations() {
        engine.requestData();
    }

    public void refresh() {
        // A refresh sends the same request as the first load.
        loadRecommendations();
    }

    public void release() {
        // After release no load may be called. engineCallback is removed from the engine.
        engine.removeCallback(engineCallback);
        engine = null;
    }

    private class EngineDataCallback implements GameRecommendEngineCallback {

        @Override
        public void onGameRecommendLoaded(final int errorCode, final ArrayList<GameRecommendBlock> response) {
            // The captured response reference is handed to each callback, so all views share one
            // list object.
            callOnMainThread(new CallbackHelper.Caller<GameRecommendDataCallback>() {
                @Override
                public void invoke(GameRecommendDataCallback callback) {
                    callback.onGameRecommendLoaded(errorCode, response);
                }
            });
        }
    }
}
