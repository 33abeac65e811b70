/*
 * Listener for a local apk scan, built on ActionCallback. It reports progress counts and total
 * sizes, batches and progress lists of LocalApkInfo, results for each scanned archive, and the end
 * of the scan. Stub gives the six methods declared here empty bodies, so a subclass overrides only
 * what it needs.
 */
package com.tencent.qvrplay.local.app.callback;

import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.presenter.module.callback.ActionCallback;

import java.util.List;

public interface LocalApkCallback extends ActionCallback{

	class Stub implements LocalApkCallback{

		@Override
		public void onProgress(int resultCode, int totalCount, long totalSize) {
			
		}

		@Override
		public void onListBatch(List<LocalApkInfo> data, int totalCount, long totalSize) {
			
		}

		@Override
		public void onScanFinished(List<LocalApkInfo> data, boolean finished,
				boolean notifyChange, int size) {
			
		}

		@Override
		public void onListLoaded(List<LocalApkInfo> result) {
			
		}

		@Override
		public void onApkScanned(List<LocalApkInfo> data, LocalApkInfo info,
				boolean select, boolean updateList) {
			
		}

		@Override
		public void onListProgress(List<LocalApkInfo> result, int totalCount,
				long totalSize) {
			
		}

	}

	/**
	 * 初始化状态
	 */
	void onProgress(int resultCode, int totalCount, long totalSize);

	/**
	 * 安装列表加载完成
	 */
	void onListLoaded(List<LocalApkInfo> result);

	/**
	 * 本地有变化的列表
	 */
	void onApkScanned(List<LocalApkInfo> list, LocalApkInfo localFileInfo, boolean done, boolean singleLoop);

	/**
	 * 更新进度
	 */
	void onListProgress(List<LocalApkInfo> result, int totalCount, long totalSize);

	/**
	 * 扫描完成
	 */
	void onScanFinished(List<LocalApkInfo> data, boolean force, boolean inited, int status);

	/**
	 * 批量加载
	 */
	void onListBatch(List<LocalApkInfo> data, int totalCount, long totalSize);

	
}
