/*
 * Passes video and game topic lists from TopicCollectionEngine to the TopicCollectioDataCallback
 * listeners held by BaseManager. The constructor registers a private EngineDataCallback with the
 * engine. The load methods only start engine requests, and each reply comes back through that
 * callback, which hands the error code and list to listeners through callOnMainThread.
 */
package com.tencent.qvrplay.model.manager;

import android.util.Log;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.TopicCollectionEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.TopicCollectioDataCallback;
import com.tencent.qvrplay.presenter.module.callback.TopicCollectionEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public class TopicCollectionManager extends BaseManager<TopicCollectioDataCallback> {
	private TopicCollectionEngine engine;
	private EngineDataCallback engineCallback;
	private static final String LOG_TAG = "TopicCollectionManager" ;

	public TopicCollectionManager() {
		engine = TopicCollectionEngine.init();
		engineCallback = new EngineDataCallback();
		// Each new manager registers its own callback on the engine that init returns.
		engine.addCallback(engineCallback);
	}

	/**
	 * 加载视频专题列表
	 */
	public void loadVideoTopics() {
		Log.i(LOG_TAG, "loadVideoTopicList");
		engine.loadVideoTopicCollection();
	}

	/**
	 * 加载游戏专题列表
	 */
	public void loadGameTopics() {
		Log.i(LOG_TAG, "loadGameTopicList");
		engine.loadGameTopicCollection();
	}

	private class EngineDataCallback implements TopicCollectionEngineCallback {

		@Override
		public void onVideoTopicsLoaded(final int errorCode, final ArrayList<VideoTopicInfo> topicInfos) {
			QLog.debug(LOG_TAG, "onVideoTopicCollectionLoadedFinished errorCode = " + errorCode + " topicInfos = "
					+ topicInfos);
			// The parameters are final so the anonymous Caller can capture them. The same list
			// reference goes to listeners unchanged, and a nonzero error code is passed on rather
			// than handled here.
			callOnMainThread(new CallbackHelper.Caller<TopicCollectioDataCallback>() {
				@Override
				public void invoke(TopicCollectioDataCallback cb) {
					cb.onVideoTopicsLoaded(errorCode, topicInfos);
				}
			});
		}

		@Override
		public void onGameTopicsLoaded(final int errorCode, final ArrayList<GameTopicInfo> topicInfos) {
			QLog.debug(LOG_TAG, "onGameTopicCollectionLoadedFinished errorCode = " + errorCode + " topicInfos = "
					+ topicInfos);
			// Mirrors the video path for game topics, with the same capture and threading.
			callOnMainThread(new CallbackHelper.Caller<TopicCollectioDataCallback>() {
				@Override
				public void invoke(TopicCollectioDataCallback cb) {
					cb.onGameTopicsLoaded(errorCode, topicInfos);
				}
			});
		}

	}
}
