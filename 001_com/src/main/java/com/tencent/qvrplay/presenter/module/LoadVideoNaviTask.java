package com.tencent.qvrplay.presenter.module;

import android.util.Log;

class LoadVideoNaviTask implements Runnable {
    NavigationEngine engine;

    @Override
    public void run() {
        // Cache first; a network reload happens only on a cache miss.
        boolean isLoadSuc = this.engine.loadVideoNaviCache();
        Log.d("NavigationEngine", "loadVideoNaviData = " + isLoadSuc);
        if (!isLoadSuc) {
            this.engine.reloadVideoNavigation();
        }
    }
}
