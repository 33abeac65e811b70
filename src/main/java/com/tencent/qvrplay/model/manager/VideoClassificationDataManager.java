/*
 * Loads videos for a category through a VideoClassificationEngine and relays each reply to
 * VideoClassificationDataCallback listeners through callOnMainThread. The paging position and the
 * more-pages flag are read from the engine, not stored here. After release, engine is null, so
 * every other method throws a NullPointerException; release must be the last call.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.VideoClassificationEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoClassificationDataCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoClassificationEngineCallback;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public class VideoClassificationDataManager extends BaseManager<VideoClassificationDataCallback> {

    public final static int DEFAULT_PAGE_SIZE = 20;

    private static final String TAG = "VideoClassificationDataManager";

    private VideoClassificationEngine engine;
    private EngineDataCallback engineCallback;

    public VideoClassificationDataManager() {
        engine = VideoClassificationEngine.init();
        engineCallback = new EngineDataCallback();
        engine.addCallback(engineCallback);
    }

    /**
     * Always asks for the first page, and reloadCategory reuses this, so a reload restarts the
     * category from its first page.
     */
    public void loadCategory(int categoryId) {
        engine.loadFirstPage(categoryId);
    }

    /**
     * Delegates to the engine, which owns the per-category page position.
     */
    public int getCategoryPage(int categoryId) {
        return engine.getNextPage(categoryId);
    }

    public boolean hasMore() {
        return engine.hasMore();
    }

    public void reloadCategory(int categoryId) {
        loadCategory(categoryId);
    }

    public void release() {
        // Removes the callback registered on the singleton engine, then clears this manager's
        // reference.
        engine.removeCallback(engineCallback);
        engine = null;
    }

    /**
     * 引擎回调，转发给已注册的回调
     */
    private class EngineDataCallback implements VideoClassificationEngineCallback {

        /**
         * Logs the reply, then relays all values unchanged, including errorCode, for listeners to
         * check. The log prints pageContext as the array's identity string, not its bytes, and
         * leaves out the video list.
         */
        @Override
        public void onVideosLoaded(final int categoryId,
                                                    final int errorCode,
                                                    final boolean hasNext,
                                                    final byte[] pageContext,
                                                    final boolean isFirstPage,
                                                    final ArrayList<VideoInfo> videoInfos) {

            QLog.debug(TAG, "onAppRecommendListLoadedFinished categoryId = " + categoryId
                    + " errorCode = " + errorCode + " hasNext = " + hasNext
                    + " pageContext = " + pageContext + " isFirstPage = " + isFirstPage);
            callOnMainThread(new CallbackHelper.Caller<VideoClassificationDataCallback>() {
                @Override
                public void invoke(VideoClassificationDataCallback callback) {
                    callback.onVideoClassificationLoaded(categoryId, errorCode, hasNext, pageContext, isFirstPage, videoInfos);
                }
            });
        }
    }
}
