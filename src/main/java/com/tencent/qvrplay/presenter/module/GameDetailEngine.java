/*
 * Fetches one game's details and recommendations and hands them to GameDetailEngineCallback
 * listeners, tagged with the request's seq.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameDetailEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GetGameDetailReq;
import com.tencent.qvrplay.protocol.qjce.GetGameDetailRsp;

public class GameDetailEngine extends BaseEngine<GameDetailEngineCallback> {
    private static final String TAG = "GameDetailEngine";
    private static GameDetailEngine instance = null;

    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls all get the
     * same object.
     */
    public static synchronized GameDetailEngine init() {
        if (instance == null)
            instance = new GameDetailEngine();
        return instance;
    }


    /**
     * Returns the seq that later arrives in onGameDetailLoaded, so a caller with several games in
     * flight can match each answer to its request.
     */
    public int requestGameDetail(int iGameId) {
        GetGameDetailReq timeReq = new GetGameDetailReq();
        timeReq.iGameId = iGameId;
        return sendRequest(timeReq);
    }

    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
        Log.d(TAG, "onRequestSuccessed onRequestSuccessed response = " + response);
        final GetGameDetailReq getGameDetailReq = (GetGameDetailReq) request;
        final GetGameDetailRsp getGameDetailRsp = (GetGameDetailRsp) response;

        dispatchToCallbacks(new CallbackHelper.Caller<GameDetailEngineCallback>() {
            @Override
            public void invoke(GameDetailEngineCallback callback) {
                // Code 0 marks success, and the detail and the recommendation list come straight
                // from the response.
                callback.onGameDetailLoaded(seq, 0,
                        getGameDetailRsp.getStGameDetail(), getGameDetailRsp.getVGameRecommend());
            }
        });
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode, JceStruct request, JceStruct response) {
        Log.d(TAG, "onRequestFailed onRequestFailed");
        dispatchToCallbacks(new CallbackHelper.Caller<GameDetailEngineCallback>() {
            @Override
            public void invoke(GameDetailEngineCallback callback) {
                // Failure passes both data arguments as null, so listeners must check the code
                // before using them.
                callback.onGameDetailLoaded(seq, errorCode, null, null);
            }
        });
    }
}
