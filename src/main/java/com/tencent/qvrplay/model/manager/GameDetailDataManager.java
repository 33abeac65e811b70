/*
 * Loads one game's detail through the GameDetailEngine returned by init() and relays the engine's
 * replies to every GameDetailDataCallback registered with attachView. The constructor hooks one
 * inner callback object into the detail engine. When a detail reply arrives, that object converts
 * the protocol data to SimpleAppModel values on the delivering thread, then posts a single
 * dispatch to the HandlerUtils handler, where each registered view receives the result.
 * Comment-list replies take the same posted route without conversion. The paging queries return
 * fixed values.
 */
package com.tencent.qvrplay.model.manager;

import android.util.Log;

import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.presenter.module.GameDetailEngine;
import com.tencent.qvrplay.presenter.module.GameTopicEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameCommentEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.GameDetailDataCallback;
import com.tencent.qvrplay.presenter.module.callback.GameDetailEngineCallback;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;
import com.tencent.qvrplay.protocol.qjce.GameDetail;
import com.tencent.qvrplay.protocol.qjce.GameInfo;

import java.util.ArrayList;

/**
 * Forwards a game's detail and related games, converted to SimpleAppModel, to registered
 * callbacks.
 */
public class GameDetailDataManager extends BaseManager<GameDetailDataCallback> {
    private static final String TAG = "GameDetailDataManager";

    private GameDetailEngine detailEngine = GameDetailEngine.init();
    private GameTopicEngine topicEngine = GameTopicEngine.init();
    private EnginDataCallback engineCallback = new EnginDataCallback();

    public GameDetailDataManager() {
        // Only detailEngine receives the callback in this class.
        detailEngine.addCallback(engineCallback);
    }

    /**
     * Only starts the request. The result comes back later through onGameDetailLoaded, not as a
     * return value.
     */
    public void loadDetail(int detailId) {
        detailEngine.requestGameDetail(detailId);
    }

    /**
     * This manager does no paging: the next index is always -1 and hasMore is always false.
     */
    public int getNextPageIndex() {
        return -1;
    }

    public boolean hasMore() {
        return false;
    }

    /**
     * One object implements both engine callback interfaces, so the same instance can be
     * registered with an engine of either kind.
     */
    private class EnginDataCallback implements GameCommentEngineCallback, GameDetailEngineCallback {

        @Override
        public void onGameCommentsLoaded(final int requestId, final int errorCode, final boolean hasNext, final byte[] pageContext, final boolean isFirstPageData, final ArrayList<CommentInfo> response) {
            callOnMainThread(new CallbackHelper.Caller<GameDetailDataCallback>() {
                @Override
                public void invoke(GameDetailDataCallback callback) {
                    // Comment results are passed on unchanged, with no conversion.
                    callback.onGameCommentsLoaded(requestId, errorCode, hasNext, pageContext, isFirstPageData, response);
                }
            });
        }

        @Override
        public void onGameDetailLoaded(final int requestId, final int errorCode, GameDetail data, ArrayList<GameInfo> relates) {
            Log.d(TAG, "onGameDetailDataLoadedFinished  response = " + data);
            // Holds a single SimpleAppModel built from the detail. Both conversions run before the
            // post.
            final SimpleAppModel modelArrayList = AppRelatedDataProcesser.fromGameDetail(data);
            // The converted list, not the raw GameInfo list, is captured by the posted caller.
            // Every registered view therefore gets the same converted list object.
            final ArrayList<SimpleAppModel> relatedAppModels = AppRelatedDataProcesser.convertGameInfos(relates);
            callOnMainThread(new CallbackHelper.Caller<GameDetailDataCallback>() {
                @Override
                public void invoke(GameDetailDataCallback callback) {
                    // requestId and errorCode pass through unchanged, so views match the reply to
                    // their request and check success themselves.
                    callback.onGameDetailLoaded(requestId, errorCode, modelArrayList, relatedAppModels);
                }
            });
        }
    }
}
