/*
 * Cleans one cache folder in the background. It asks the cleaner once whether the folder needs
 * cleanup, sorts the entries by modification time with the oldest first, and then walks them. It
 * deletes each entry that the video cache manager allows to be cleaned, but only when cleanup is
 * needed, the entry is expired or force is set.
 */
package com.tencent.mtt.video.internal.cache;

import android.text.TextUtils;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.engine.VideoManager;

import java.io.File;
import java.util.Arrays;

class CacheCleanTask implements Runnable{
	final boolean force;
	final String path;
	final WonderCacheCleaner cacheManager;
	
	CacheCleanTask(WonderCacheCleaner cacheManager, String path, boolean force){
		this.cacheManager = cacheManager;
		this.path = path;
		this.force = force;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File folder = new File(path);
		if (folder.exists() && folder.isDirectory()) {
			File[] subfiles;
			// Computed once before listing, so one space check covers every entry; when it is
			// true, every cleanable entry is deleted, whatever its age.
			final boolean needsCleanup = cacheManager.needsCleanup(path);
			subfiles = folder.listFiles();
			if (subfiles != null) {
				if (subfiles.length > 0) {
					try {
						// A sort failure is only logged, and deletion then runs in listing order;
						// the order never changes which entries are deleted, only the sequence.
						Arrays.sort(subfiles, new WonderCacheCleaner.FileModifiedComparator());
					} catch (Throwable e) {
						LogUtils.e("WonderCacheManager", e);
					}
					LogUtils.d("WonderCacheManager", "WonderCahceCleaner subfiles Num = "+subfiles.length+" folderPath = "+folder.getPath());
					for (int i = 0; i < subfiles.length; i++) {
						boolean can_clean = VideoManager.getInstance().getWonderCacheManager().canClean(subfiles[i]);
						if (can_clean) {
							if (needsCleanup || cacheManager.isExpired(subfiles[i]) ||force) {
								LogUtils.d("WonderCacheManager", "WonderCahceCleaner forceDelete: "+subfiles[i].getName());
								FileUtils.deleteQuietly(subfiles[i]);
							}
						}
					}
				}
			}
		}
		LogUtils.d("WonderCacheManager", "WonderCahceCleaner startClean end");
	}
	
}
