/*
 * Listener for topic lists, one method for video topics and one for game topics; both signatures
 * match TopicCollectionEngineCallback's.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public interface TopicCollectioDataCallback extends ActionCallback {
	void onVideoTopicsLoaded(int requestId, ArrayList<VideoTopicInfo> topics);

	void onGameTopicsLoaded(int requestId,ArrayList<GameTopicInfo> topics);

	/**
	 * Empty bodies, so either list can be handled alone.
	 */
	public static class stub implements TopicCollectioDataCallback {
		public void onVideoTopicsLoaded(int requestId, ArrayList<VideoTopicInfo> topics) {

		};
		
		public void onGameTopicsLoaded(int requestId, ArrayList<GameTopicInfo> topics) {

		};
	}

}
