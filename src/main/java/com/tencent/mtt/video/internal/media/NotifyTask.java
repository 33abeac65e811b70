/*
 * Carries one listener callback from notifyListeners, which posts it to handler when not on the
 * main thread, and replays notifyListener with the stored values.
 */
package com.tencent.mtt.video.internal.media;

class NotifyTask implements Runnable {
	final DexPluginLoader owner;
	final Throwable error;
	final int stage;
	final int errorCode;
	final PluginListener listener;

	NotifyTask(DexPluginLoader owner, Throwable error, int stage,
			int errorCode, PluginListener listener) {
		this.owner = owner;
		this.error = error;
		this.stage = stage;
		this.errorCode = errorCode;
		this.listener = listener;
	}

	@Override
	public void run() {
		owner.notifyListener(error, stage, errorCode, listener);
	}
}
