package com.tencent.qvrplay.presenter.module;

import android.util.Log;

/**
 * 加载游戏导航界面数据
 */
class LoadGameNaviTask implements Runnable {
    NavigationEngine engine;

    @Override
    public void run() {
        // Cache first; a network reload happens only on a cache miss.
        boolean isLoadSuc = this.engine.loadGameNaviCache();
        Log.d("NavigationEngine", "loadGameNaviData = " + isLoadSuc);
        if (!isLoadSuc) {
            this.engine.reloadGameNavigation();
        }
    }
}
