/*
 * Deletes a single directory quietly, and only if the video cache manager reports that it can be
 * cleaned; the cleaner's deleteDirAsync runs it on a dedicated thread.
 */
package com.tencent.mtt.video.internal.cache;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.engine.VideoManager;

import java.io.File;

class DirDeleteTask implements Runnable {
	final WonderCacheCleaner manager;
	final File dir;
	
	DirDeleteTask(WonderCacheCleaner manager, File dir){
		this.manager = manager;
		this.dir = dir;
	}
	@Override
	public void run() {
		if (VideoManager.getInstance().getWonderCacheManager().canClean(dir)) {
			LogUtils.d("WonderCacheManager", "WonderCahceCleaner cleanDir: "+dir.getName());
			FileUtils.deleteQuietly(dir);
		}
	}
}
