/*
 * Listener for a single GameTopicInfo result with its request id and error code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;

public interface GameTopicEngineCallback extends ActionCallback{
	void onGameTopicLoaded(int requestId, int errorCode, GameTopicInfo topic);
	/**
	 * Empty stub for callers that ignore the result.
	 */
	public static class stub implements GameTopicEngineCallback {
		public void onGameTopicLoaded(int requestId, int errorCode, GameTopicInfo topic){}
	}
}
