/*
 * Listener for search results split into videos and games, with games as SimpleAppModel where
 * SearchContentEngineCallback uses GameInfo.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public interface SearchContentDataCallback extends ActionCallback {
	void onSearchContentLoaded(int requestId, ArrayList<VideoInfo> videos, ArrayList<SimpleAppModel> games);

	/**
	 * Empty stub to override.
	 */
	public static class stub implements SearchContentDataCallback {
		@Override
		public void onSearchContentLoaded(int requestId, ArrayList<VideoInfo> videos, ArrayList<SimpleAppModel> games) {

		}
	}
}
