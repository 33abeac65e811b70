package com.tencent.qvrplay.presenter.module;

import android.util.Log;

/**
 * Shows the cached page if there is one, and fires a network refresh only when there is none.
 * engine must be set before run.
 */
class GameRecommendLoadTask implements Runnable{
    GameRecommendEngine engine;

    @Override
    public void run() {

        boolean isLoad = engine.loadLocalCache();
        Log.d("GameRecommendEngine", "loadData loadLocalCache = " + isLoad);
        if (!isLoad) {
            engine.refresh();
        }
    }
}
