package com.tencent.qvrplay.presenter.module;

import android.util.Log;

class LoadLocalCacheTask implements Runnable {
    SearchRecordEngine engine;

    @Override
    public void run() {
        // Cache first; the server is asked only when no hot words are cached.
        boolean isLoadSuc = this.engine.loadLocalCache();
        Log.d("SearchEngine", "loadData loadLocalCache = " + isLoadSuc);
        if (!isLoadSuc) {
            this.engine.reloadBasicData();
        }
    }
}
