/*
 * Same two topic list methods as TopicCollectioDataCallback; neither carries an error code, and no
 * stub is provided.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public interface TopicCollectionEngineCallback extends ActionCallback {
	void onVideoTopicsLoaded(int requestId, ArrayList<VideoTopicInfo> topics);

	void onGameTopicsLoaded(int requestId,ArrayList<GameTopicInfo> topics);

}
