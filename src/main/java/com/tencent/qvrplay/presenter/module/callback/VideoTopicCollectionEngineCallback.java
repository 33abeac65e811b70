/*
 * Engine-level callback that reports one page of topic-collection results with the same fields as
 * the data callback.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public interface VideoTopicCollectionEngineCallback extends ActionCallback {

	void onTopicCollectionEngineResult(int nRetCode, boolean nIsFirst, byte[] vContextData, boolean nHasMore,
			ArrayList<VideoTopicInfo> vTopicList);
}
