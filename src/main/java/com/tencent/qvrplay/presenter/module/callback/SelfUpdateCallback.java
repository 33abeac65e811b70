/*
 * Listener for the self update check, receiving a SelfUpdateManager.SelfUpdateInfo with its
 * request id and error code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.model.manager.SelfUpdateManager;

public interface SelfUpdateCallback extends ActionCallback{
	void onSelfUpdateInfoLoaded(int requestId, int errorCode, SelfUpdateManager.SelfUpdateInfo selfUpdateInfo);
	/**
	 * Stub with an empty body.
	 */
	public static class Stub implements SelfUpdateCallback {
		public void onSelfUpdateInfoLoaded(int requestId, int errorCode, SelfUpdateManager.SelfUpdateInfo selfUpdateInfo){}
	}
}
