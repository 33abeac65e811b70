/*
 * Declares the listener contract for scanning and cleaning garbage, reported as float progress,
 * per-type results mapping string keys to string lists, and a finish call carrying an int result
 * plus the same kind of map. The clean methods also take an int index that the scan methods lack.
 */
package com.tencent.qvrplay.local.app.callback;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：垃圾处理接口
 */
public interface LocalGarbageCallback {
	/**
	 * 开始扫描
	 * 
	 * @param type
	 */
	void onScanProgress(int type, float progress);

	/**
	 * 扫描结果的回调
	 * 
	 * @param type
	 * @param result
	 */
	void onScanResult(int type, HashMap<String, List<String>> result);

	/**
	 * 扫描完成
	 */
	void onScanFinished(int result, HashMap<String, List<String>> info);

	/**
	 * 开始清理
	 * 
	 * @param type
	 */
	void onCleanProgress(int type, int index, float progress);

	/**
	 * 清理的结果回调
	 * 
	 * @param type
	 * @param result
	 */
	void onCleanResult(int type, int index, HashMap<String, List<String>> result);

	/**
	 * 清理完成
	 */
	void onCleanFinished(int result, int index, HashMap<String, List<String>> info);
	/**
	 * No-op implementation of all six methods, so a listener can subclass it and override only the
	 * callbacks it needs.
	 */
	public static class Stub implements LocalGarbageCallback {
		@Override
		public void onCleanProgress(int type, int index, float progress) {
		}
		@Override
		public void onCleanResult(int type, int index, HashMap<String, List<String>> result) {
		}
		@Override
		public void onCleanFinished(int result, int index, HashMap<String, List<String>> info) {
		}
		/**
		 * Unlike the clean callbacks above, the scan ones carry no index.
		 */
		@Override
		public void onScanProgress(int type, float progress) {
		}
		@Override
		public void onScanResult(int type, HashMap<String, List<String>> result) {
		}
		@Override
		public void onScanFinished(int result, HashMap<String, List<String>> info) {
		}
	}
}
