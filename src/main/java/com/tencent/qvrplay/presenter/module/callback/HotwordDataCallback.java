/*
 * Listener for the hot word list, delivered with an error code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import java.util.ArrayList;

public interface HotwordDataCallback extends ActionCallback {
	void onHotwordsLoaded(int errorCode, ArrayList<String> words);
	
	/**
	 * Empty stub to override.
	 */
	public static class stub implements HotwordDataCallback {
		public void onHotwordsLoaded(int errorCode, ArrayList<String> words){}
	}
}
