/*
 * Loads pages of games for a category from a shared engine and hands them to registered callbacks
 * on the main thread as SimpleAppModel lists. Load calls go straight to the engine, and results
 * come back asynchronously through the private EngineDataCallback, which converts and posts them.
 * The callback added in the constructor stays on the engine until release, which also drops the
 * engine reference.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.presenter.module.GameClassificationEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameClassificationDataCallback;
import com.tencent.qvrplay.presenter.module.callback.GameClassificationEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GameInfo;

import java.util.ArrayList;

public class GameClassificationDataManager extends BaseManager<GameClassificationDataCallback> {
    private static final String TAG = "GameClassificationDataManager";

    public static final int PAGE_SIZE = 20;

    private GameClassificationEngine engine = GameClassificationEngine.init();
    private EngineDataCallback engineCallback = new EngineDataCallback();

    public GameClassificationDataManager() {
        // The engine is a shared singleton. This manager's callback is added here and
        // removed in release().
        engine.addCallback(engineCallback);
    }

    public void loadCategory(int categoryId) {
        engine.loadFirstPage(categoryId);
    }


    public int getCategoryCount(int categoryId) {
        // Asks the engine for the next page of the category and returns the int that the engine's
        // loadNextPage reports.
        return engine.loadNextPage(categoryId);
    }

    public boolean hasMore() {
        return engine.hasNextPage();
    }

    public void reload(int categoryId) {
        // Sends the same request as loadCategory, so the engine starts again from the first page.
        loadCategory(categoryId);
    }


    public void release() {
        // After release no load method may be called. engineCallback is removed from the engine.
        engine.removeCallback(engineCallback);
        engine = null;
    }

    /**
     * Receives engine results on whatever thread the engine uses. Conversion happens there, and
     * only the delivery is posted to the main thread.
     */
    private class EngineDataCallback implements GameClassificationEngineCallback {

        @Override
        public void onGameClassificationLoaded(final int categoryId,
                                               final int errorCode,
                                               final boolean hasNext,
                                               final byte[] pageContext,
                                               final boolean isFirstPageData,
                                               final ArrayList<GameInfo> response) {
            QLog.debug(TAG, "onAppRecommendListLoadedFinished categoryId = " + categoryId + " errorCode = " + errorCode
                    + " hasNext = " + hasNext + " pageContext = " + pageContext + " isFirstPage = " + isFirstPageData);
            final ArrayList<SimpleAppModel> modelArrayList = AppRelatedDataProcesser.convertGameInfos(response);
            callOnMainThread(new CallbackHelper.Caller<GameClassificationDataCallback>() {
                @Override
                public void invoke(GameClassificationDataCallback callback) {
                    // Runnables already posted still run after release, because removing the
                    // engine callback does not cancel them.
                    callback.onGameClassificationLoaded(categoryId, errorCode, hasNext,pageContext, isFirstPageData, modelArrayList);
                }
            });
        }
    }
}
