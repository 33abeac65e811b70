/*
 * Callback that receives one page of topic-collection results: return code, first-page flag,
 * opaque context bytes, has-more flag and topic list.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public interface VideoTopicCollectionDataCallback extends ActionCallback {
	void onTopicCollectionData(int nRetCode, boolean nIsFirst,
			byte[] vContextData, boolean nHasMore,
			ArrayList<VideoTopicInfo> vTopicList);
	/**
	 * Empty implementation that ignores every result, usable as a default listener.
	 */
	class stub implements VideoTopicCollectionDataCallback {

		@Override
		public void onTopicCollectionData(int nRetCode, boolean nIsFirst,
				byte[] vContextData, boolean nHasMore,
				ArrayList<VideoTopicInfo> vTopicList) {
		}
		
	}
}
