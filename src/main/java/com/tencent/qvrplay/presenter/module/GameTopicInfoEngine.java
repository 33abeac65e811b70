/*
 * Fetches the details of one game topic. requestTopicInfo builds a request for the given topic id
 * and hands it to the base engine's sendRequest. The engine later answers through
 * onRequestSuccessed or onRequestFailed, and each of these passes the result to the callbacks
 * through onGameTopicLoaded.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameTopicEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GetGameTopicInfoReq;
import com.tencent.qvrplay.protocol.qjce.GetGameTopicInfoRsp;

/**
 * Singleton engine for topic details. Requests are neither cancelled nor cached, so several can be
 * in flight and callers tell the results apart by seq.
 */
public class GameTopicInfoEngine
		extends BaseEngine<GameTopicEngineCallback> {
	private static final String TAG = "GameTopicInfoEngine";
	private static GameTopicInfoEngine instance = null;

	/**
	 * Being synchronized, concurrent first calls still create only one instance.
	 */
	public static synchronized GameTopicInfoEngine init() {
		if (instance == null) {
			instance = new GameTopicInfoEngine();
		}
		return instance;
	}

	public int requestTopicInfo(int iTopicId) {
		GetGameTopicInfoReq req = new GetGameTopicInfoReq();
        req.iTopicId= iTopicId;
		// This seq is the value later passed to onGameTopicLoaded, so a caller can match a result
		// to this request.
		final int seq = sendRequest(req);
		return seq;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request,
			JceStruct response) {
		Log.d(TAG, "onRequestSuccessed onRequestSuccessed response = "
                + response);
        final GetGameTopicInfoReq req = (GetGameTopicInfoReq)request;
        final GetGameTopicInfoRsp rsp = (GetGameTopicInfoRsp)response;
		dispatchToCallbacks(new CallbackHelper.Caller<GameTopicEngineCallback>() {
			@Override
			public void invoke(GameTopicEngineCallback callback) {
				// Success always reports error code 0, and the topic info is taken straight from
				// the response.
				callback.onGameTopicLoaded(seq, 0,
						rsp.getStTopicInfo());
			}
		});
	}

	/**
	 * Failures reach callbacks with the error code and null topic info.
	 */
	@Override
	protected void onRequestFailed(int seq, final int errCode,
			JceStruct request, JceStruct response) {
		Log.d(TAG, "onRequestFailed onRequestFailed");
		dispatchToCallbacks(new CallbackHelper.Caller<GameTopicEngineCallback>() {
			@Override
			public void invoke(GameTopicEngineCallback callback) {
				callback.onGameTopicLoaded(seq, errCode, null);
			}
		});
	}
}
