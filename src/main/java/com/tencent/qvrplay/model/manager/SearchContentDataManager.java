/*
 * Runs keyword searches through the shared SearchCotentEngine instance and republishes the results
 * to SearchContentDataCallback subscribers. The constructor attaches an inner callback to the
 * engine. When results arrive, AppRelatedDataProcesser converts the game list on the engine's
 * calling thread, and then the videos and the converted list are handed on through
 * callOnMainThread. release is guarded against a null engine, so a second call does nothing.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.presenter.module.SearchCotentEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.SearchContentDataCallback;
import com.tencent.qvrplay.presenter.module.callback.SearchContentEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public class SearchContentDataManager extends BaseManager<SearchContentDataCallback> {
    private static final String TAG = "SearchContentDataManager";
    private SearchCotentEngine engine;
    private EngineDataCallback engineCallback = new EngineDataCallback();

    public SearchContentDataManager() {
        engine = SearchCotentEngine.getInstance();
        engine.addCallback(engineCallback);
    }

    public void search(String hotword) {
        engine.search(hotword);
    }

    public void retrySearch(String keyword) {
        // A retry sends the same request as a first search; no state separates them.
        search(keyword);
    }

    public void release() {
        // Detaches engineCallback from the engine, then clears this field.
        if (engine != null) {
            engine.removeCallback(engineCallback);
        }
        engine = null;
    }

    private class EngineDataCallback implements SearchContentEngineCallback {
        @Override
        public void onSearchContentLoaded(final int errorCode, final ArrayList<VideoInfo>
                videoInfos, final ArrayList<GameInfo> gameInfos) {
            QLog.debug(TAG, "onHotWordLoadedFinished " +
                    "errorCode = " + errorCode
                    + " videoInfos = " + videoInfos
                    + " gameInfos = " + gameInfos);
            // Conversion runs before callOnMainThread, so the Caller only forwards values already
            // computed; subscribers receive this raw ArrayList in place of gameInfos.
            final ArrayList appModels = AppRelatedDataProcesser.convertGameInfos
                    (gameInfos);
            callOnMainThread(new CallbackHelper.Caller<SearchContentDataCallback>() {
                @Override
                public void invoke(SearchContentDataCallback callback) {
                    callback.onSearchContentLoaded(errorCode,
                            videoInfos,
                            appModels);
                }
            });
        }
    }
}
