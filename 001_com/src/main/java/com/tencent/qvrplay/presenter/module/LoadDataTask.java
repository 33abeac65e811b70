package com.tencent.qvrplay.presenter.module;

import android.util.Log;

/**
 * Tries the cache first and sends a network request only when nothing is cached. engine must be
 * set before run.
 */
class LoadDataTask implements Runnable {

    VideoRecommendEngine engine;

    @Override
    public void run() {
        boolean result = engine.loadLocalCache();
        Log.d("VideoEngine", "loadData loadLocalCache = " + result);
        if (!result) {
            engine.loadData();
        }
    }
}
