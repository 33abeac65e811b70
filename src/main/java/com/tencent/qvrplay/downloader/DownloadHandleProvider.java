/*
 * Lazily creates one shared Handler named "DownLogicHandler" through HandlerUtils, using
 * double-checked locking on a private lock object.
 */
package com.tencent.qvrplay.downloader;

import android.os.Handler;

import com.tencent.qvrplay.utils.HandlerUtils;

public abstract class DownloadHandleProvider {
	private static Object LOCK = new Object();
	private static Handler handler = null;

	public static Handler getHandler() {
		if (handler == null) {
			synchronized (LOCK) {
				if (handler == null) {
					handler = HandlerUtils.createHandler("DownLogicHandler");
				}
			}
		}
		return handler;
	}

}
