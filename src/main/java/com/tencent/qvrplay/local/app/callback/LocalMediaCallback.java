/*
 * Declares the listener contract for loading local audio, with calls for a typed AudioRsp, for a
 * list of LocalAudio tied to a path, and for errors.
 */
package com.tencent.qvrplay.local.app.callback;

import com.tencent.qvrplay.local.app.model.AudioRsp;
import com.tencent.qvrplay.local.app.model.LocalAudio;

import java.util.List;

/**
 * 功能：本地媒体回调
 */
public interface LocalMediaCallback {
	/**
	 * audio回调
	 * 
	 * @param type
	 * @param rsp
	 */
	void onAudioLoaded(int type, AudioRsp rsp);

	/**
	 * 媒体列表加载出来后 回调
	 * 
	 * @param filePath
	 *            ，传入路径则为获取该路径的媒体列表，传入空则获取全部
	 */
	void onMediaListLoaded(AudioRsp rsp, String filePath, List<LocalAudio> list);

	/**
	 * Reports failure as a message id, an error code and a text, without any AudioRsp.
	 */
	void onMediaError(int msgId, int errorCode, String msg);

	/**
	 * Empty implementation of all three methods, so subclasses override only what they use.
	 */
	public static class Stub implements LocalMediaCallback {

		@Override
		public void onAudioLoaded(int type, AudioRsp rsp) {

		}

		@Override
		public void onMediaListLoaded(AudioRsp rsp, String filePath, List<LocalAudio> list) {

		}

		@Override
		public void onMediaError(int msgId, int errorCode, String msg) {

		}
	}
}
