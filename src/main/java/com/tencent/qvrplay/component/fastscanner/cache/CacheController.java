/*
 * Links SD card events to the video cache by creating a CacheManager and a DataBaseLoader that
 * reports into it. An unmount deletes cache entries under that path prefix, and a finished media
 * scan clears all caches and reloads everything.
 */
package com.tencent.qvrplay.component.fastscanner.cache;

import com.tencent.qvrplay.component.fastscanner.FastScannerConstants;
import com.tencent.qvrplay.component.fastscanner.SDCardMonitor;
import com.tencent.qvrplay.component.log.QLog;

public class CacheController implements SDCardMonitor.ISDCardMonitor {


    private static final String TAG = "CacheController";
    private CacheManager cacheManager;
    private BaseDataLoader loader;

    public CacheController() {
        initCaches();
    }


    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public BaseDataLoader.ICacheChangedListener getCacheChangedListener() {
        return cacheManager;
    }

    /**
     * 本地视频功能开关，视频内核初始化成功后打开
     */
    public void setEnabled(boolean enabled) {
        // The flag is static, so it applies to every controller.
        FastScannerConstants.enabled = enabled;
    }

    private void initCaches() {
        cacheManager = new CacheManager();
        loader = new DataBaseLoader(cacheManager);
    }


    /**
     * 清除全部缓存
     */
    public void clearAllCaches() {
        if (cacheManager != null) {
            // Makes six onRangeChanged calls, each with TYPE_ALL (-2) as start and i from 0 to 5
            // as count.
            for (int i = 0; i < 6; i++) {
                //全部清除
                cacheManager.onRangeChanged(BaseDataLoader.TYPE_ALL, i);
            }
        }
    }

    /**
     * 重新扫描
     */
    public void reloadAll(boolean force) {
        // Without force nothing happens.
        if (force) {
            clearAllCaches();
            loader.loadAll();
        }
    }

    public void reloadClassify(boolean force, int type) {
        QLog.debug(TAG, "reloadClassifyCache:isForce=" + force + ",type=" + type);
        if (loader == null) {
            return;
        }
        if (force) {
            loader.loadType(type);
        } else {
            // Invalid entries for the type are removed before the asynchronous cache fetch is
            // started.
            cacheManager.removeInvalidFiles(type);
            cacheManager.asyncGetCacheFiles(type);
        }
    }


    //SD卡挂载的时候调用，目前不做处理
    @Override
    public void onSDCardMounted(String path) {
    }

    //SD卡卸载的时候调用，清除该路径下的缓存
    @Override
    public void onSDCardInvalid(String path) {
        cacheManager.deleteByPrefix(path);
    }


    //SD卡扫描完成时候调用，此时需要刷新缓存
    @Override
    public void onSDCardScannerFinished() {
        // Every scanner-finished broadcast triggers a forced full reload, which first clears all
        // caches.
        reloadAll(true);
    }
}
