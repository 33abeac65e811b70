/*
 * Listener for one game topic and for a page of apps under topics. onGameTopicLoaded matches
 * GameTopicEngineCallback's method, while the list method uses SimpleAppModel entries.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;

import java.util.ArrayList;

public interface GameTopicDataCallback extends ActionCallback{
	void onGameTopicLoaded(int requestId, int errorCode, GameTopicInfo topic);
	void onGameTopicListLoaded(int requestId, int errorCode, boolean reload , byte[] cookie , boolean more , ArrayList<SimpleAppModel> apps);
	/**
	 * Both methods are empty, so a subclass overrides only the result it wants.
	 */
	public static class stub implements GameTopicDataCallback {
		public void onGameTopicLoaded(int requestId, int errorCode, GameTopicInfo topic){};
		public void onGameTopicListLoaded(int requestId, int errorCode, boolean reload , byte[] cookie , boolean more , ArrayList<SimpleAppModel> apps){};
	}
}
