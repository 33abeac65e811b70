/*
 * Listener for a page of game classification results as SimpleAppModel entries, with request id,
 * error code and the reload, cookie and more fields.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.downloader.model.SimpleAppModel;

import java.util.ArrayList;

public interface GameClassificationDataCallback extends ActionCallback{
	void onGameClassificationLoaded(int requestId, int errorCode, boolean reload , byte[] cookie , boolean more , ArrayList<SimpleAppModel> apps);

	/**
	 * No-op implementation, so a subclass overrides only what it needs.
	 */
	public static class stub implements GameClassificationDataCallback {
		public void onGameClassificationLoaded(int requestId, int errorCode, boolean reload , byte[] cookie , boolean more , ArrayList<SimpleAppModel> apps){};
	}
}
