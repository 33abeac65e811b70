/*
 * Removes cached video data, either by queueing a folder cleaning on the task executor or by
 * deleting one directory on a new thread. needsCleanup decides from partition size, free space and
 * the size of cached videos whether a whole folder must be cleared. isExpired and the
 * modification-time comparator supply the age test and the oldest-first order that the cleaning
 * task uses.
 */
package com.tencent.mtt.video.internal.cache;

import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.engine.TaskExecutor;
import com.tencent.mtt.video.internal.engine.VideoManager;

import java.io.File;
import java.util.Comparator;

public class WonderCacheCleaner {

	public final void startClean(String path, boolean force) {
		LogUtils.d("WonderCacheManager", "WonderCahceCleaner startClean being");
		TaskExecutor.getInstance().execute(new CacheCleanTask(this, path, force));
	}

	public final void deleteDirAsync(File dir) {
		// Runs on a fresh named thread instead of the shared executor used by startClean.
		final Thread task = new Thread(new DirDeleteTask(this, dir));
		task.setName("WonderCacheManager" + "::"
				+ "WonderCahceCleaner 2");
		task.start();
	}

	/**
	 * Returns false for an empty path, for a missing or non-directory path, and for a partition
	 * whose size cannot be read or is zero.
	 */
	boolean needsCleanup(String folderPath) {
		LogUtils.d("WonderCacheManager", "clearIfNoSpace in");
		boolean needCleans = true;
		if (!TextUtils.isEmpty(folderPath)) {
			File folder = new File(folderPath);
			if (folder.exists() && folder.isDirectory()) {
				long downloadSdcardFreeSpace = 0;
				final long cacheCardSize;
				File[] subfiles;
				try {
					StatFs stat = new StatFs(folderPath);
					final long blockSize = stat.getBlockSize();
					final int blockCount = stat.getBlockCount();
					// The product is computed in long arithmetic because blockSize is long.
					cacheCardSize = blockSize * blockCount;
				} catch (IllegalArgumentException e) {
					return false;
				}
				if (cacheCardSize > 0) {
					// For partitions under 4 GiB, cleanup is needed when free space is below a
					// third of the total: a 3 GiB partition with 800 MiB free gives true, because
					// the threshold is 1 GiB.
					if (cacheCardSize < 4L * 1024 * 1024 * 1024) {
						// 分区大小小于4G 判断是否存储空间大于总空间1/3
						downloadSdcardFreeSpace = VideoManager.getInstance().getWonderCacheManager().getDownloadSdcardFreeSpace(folderPath);
						needCleans = downloadSdcardFreeSpace < cacheCardSize / 3;
						LogUtils.d("WonderCacheManager", "clearIfNoSpace getDownloadSdcardFreeSpace < cacheCardSize / 3 = " + (needCleans));
					} else {
						downloadSdcardFreeSpace = VideoManager.getInstance().getWonderCacheManager().getDownloadSdcardFreeSpace(folderPath);
						// When free space is 600 MiB or less, needCleans keeps its initial value
						// of true.
						if (downloadSdcardFreeSpace <= 600 * 1024 * 1024) {
							// 分区大于4G 判断是否存储空间小于600M
							LogUtils.d("WonderCacheManager", "clearIfNoSpace getDownloadSdcardFreeSpace < 600M = true");
						} else {
							long allCachedVideoSize = 0;
							// 判断是否存储的视频文件总大小大于2G
							subfiles = folder.listFiles();
							if (subfiles != null) {
								if (subfiles.length > 0) {
									LogUtils.d("WonderCacheManager", "clearIfNoSpace subfiles Num = " + subfiles.length + " folderPath = " + folder.getPath());
									for (int i = 0; i < subfiles.length; i++) {
										// Only hidden subdirectories with a loadable config.dat
										// are counted; entries the host reports as in use are
										// skipped, as are models whose flag is 1.
										if (subfiles[i] != null && subfiles[i].isDirectory() && subfiles[i].getName().startsWith(".")) {
											String configFilePath = subfiles[i].getPath() + "/" + "config.dat";
											File configFile = new File(configFilePath);
											if (configFile != null && configFile.exists()) {
												DownloaderModel downloaderModel = new DownloaderModel();
												if (downloaderModel.load(new File(configFilePath))) {
													if (VideoManager.getInstance().getVideoHost().isCacheUsing(downloaderModel.cacheKey)) {
														LogUtils.d("WonderCacheManager", "clearIfNoSpace configFilePath = " + configFilePath + "  isCacheUsing = true");

													} else {
														int flagInDownloaderModel = downloaderModel.flag;
														LogUtils.d("WonderCacheManager", "clearIfNoSpace flagInDownloaderModel = " + flagInDownloaderModel);
														if (flagInDownloaderModel != 1) {
															allCachedVideoSize += downloaderModel.cachedSize;
														}
													}
												}
											}
										}
									}
								}
							}
							// With more than 600 MiB free, cleanup depends only on whether the
							// counted cached sizes exceed 2 GiB.
							needCleans = allCachedVideoSize > 2L * 1024 * 1024 * 1024;
							LogUtils.d("WonderCacheManager", "clearIfNoSpace allCachedVideoSize >2G = " + needCleans + ", allCachedVideoSize = " + allCachedVideoSize);
						}
					}
					LogUtils.d("WonderCacheManager", "WonderCahceCleaner checkIfNoSpace needCleans = " + needCleans);
					return needCleans;
				}
			}
		}
		return false;
	}

	boolean isExpired(File targetPath) {
		if (targetPath == null) {
			return false;
		}
		// An entry counts as expired when its last modification is more than 7200000 ms old, which
		// is two hours.
		return System.currentTimeMillis() - targetPath.lastModified() > 7200000;
	}

	/**
	 * Orders files by ascending modification time, so sorting puts the oldest first; it returns
	 * the sign rather than the difference, which avoids casting the long value to int.
	 */
	static class FileModifiedComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			return compareLastModified((File) obj1, (File) obj2);
		}

		public int compareLastModified(File file1, File file2) {
			long diff = file1.lastModified() - file2.lastModified();
			if (diff > 0)
				return 1;
			else if (diff == 0)
				return 0;
			else
				// 如果 if 小于0
				return -1;
		}
	}

}
