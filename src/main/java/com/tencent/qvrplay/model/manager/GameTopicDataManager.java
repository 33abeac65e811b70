/*
 * Loads a game topic's details and its game list from two shared engines and relays both kinds of
 * result to registered GameTopicDataCallback views on the main thread. loadTopic records the topic
 * id and fires both requests, and loadMore reuses that id for the next page. One private callback
 * object listens to both engines and converts game lists to SimpleAppModel before posting. The
 * class extends the raw BaseManager, so the view type is enforced only by casts.
 */
package com.tencent.qvrplay.model.manager;

import android.util.Log;

import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.presenter.module.GameTopicEngine;
import com.tencent.qvrplay.presenter.module.GameTopicInfoEngine;
import com.tencent.qvrplay.presenter.module.callback.ActionCallback;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameClassificationEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.GameTopicDataCallback;
import com.tencent.qvrplay.presenter.module.callback.GameTopicEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;

import java.util.ArrayList;

public class GameTopicDataManager  extends BaseManager {
    private static final String TAG = "GameTopicDataManager";

    private GameTopicEngine topicEngine = GameTopicEngine.init();
    private GameTopicInfoEngine topicInfoEngine = GameTopicInfoEngine.init();
    private EnginDataCallback engineCallback = new EnginDataCallback();
    private int topicId;

    /**
     * Removing a view drops only that view. The engines stay hooked, so views still attached keep
     * receiving results.
     */
    @Override
    public void removeCallback(ActionCallback callback) {
        // A callback that is not a GameTopicDataCallback throws ClassCastException here.
        super.removeCallback((GameTopicDataCallback)callback);
    }

    public GameTopicDataManager() {
        topicEngine.addCallback(engineCallback);
        topicInfoEngine.addCallback(engineCallback);
    }

    /**
     * Must run before loadMore, which pages the topic stored here.
     */
    public void loadTopic(int detailId) {
        topicId = detailId;
        topicEngine.requestTopic(detailId);
        topicInfoEngine.requestTopicInfo(detailId);
    }

    /**
     * Asks the topic engine for the page after the last one loaded for the current topic.
     */
    public void loadMore() {
        topicEngine.loadNextPage(topicId);
    }

    public void detach(GameTopicDataCallback view) {
        // Unlike removeCallback, this also unhooks both engines, so views still attached stop
        // receiving results. Nothing shown re-adds the engine callbacks apart from the
        // constructor.
        super.removeCallback(view);
        topicEngine.removeCallback(engineCallback);
        topicInfoEngine.removeCallback(engineCallback);
    }

    public int getNextPageIndex() {
        return -1;
    }

    public boolean hasMore() {
        return false;
    }

    /**
     * Implements both engine callback interfaces so that a single instance can be added to both
     * engines.
     */
    private class EnginDataCallback implements GameClassificationEngineCallback, GameTopicEngineCallback {

        @Override
        public void onGameClassificationLoaded(final int categoryId, final int errorCode, final boolean hasNext, final byte[] pageContext, final boolean isFirstPageData, final ArrayList<GameInfo> response) {
            Log.d(TAG, "onAppRecommendListLoadedFinished");
            final ArrayList<SimpleAppModel> modelArrayList = AppRelatedDataProcesser.convertGameInfos(response);
            callOnMainThread(new CallbackHelper.Caller<GameTopicDataCallback>() {
                @Override
                public void invoke(GameTopicDataCallback callback) {
                    // The arguments are reordered for the view: isFirstPageData now comes before
                    // pageContext, and hasNext after it.
                    callback.onGameTopicListLoaded(categoryId, errorCode, isFirstPageData, pageContext, hasNext, modelArrayList);
                }
            });
        }

        @Override
        public void onGameTopicLoaded(final int requestId, final int errorCode, final GameTopicInfo response) {
            callOnMainThread(new CallbackHelper.Caller<GameTopicDataCallback>() {
                @Override
                public void invoke(GameTopicDataCallback callback) {
                    callback.onGameTopicLoaded(requestId, errorCode, response);
                }
            });
        }
    }

}
