/*
 * Loads topic collections for videos and games through its own TopicCollectionManager, which
 * receives this presenter in the constructor. loadTopics requests the video topics and
 * refreshTopics requests the game topics. Each kind has its own callback, which shows either the
 * error code as warning text or the list through the matching view method.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.TopicCollectionManager;
import com.tencent.qvrplay.presenter.contract.TopicCollectionContract;
import com.tencent.qvrplay.presenter.module.callback.TopicCollectioDataCallback;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

/**
 * <pre>
 * 类描述：
 * <p>
 * 专题页面的presenter
 * </pre>
 */

public class TopicCollectionPresenter extends RxPresenter
        implements TopicCollectionContract.Presenter,
        TopicCollectioDataCallback {

    private static final String TAG = "TopicCollectionPresenter";

    private TopicCollectionContract.View view;
    private TopicCollectionManager manager;

    public TopicCollectionPresenter( TopicCollectionContract.View view ) {
        this.view = view;
        this.view.setPresenter(this);
        manager = new TopicCollectionManager();
        manager.attachView(this);
    }

    @Override
    public void onVideoTopicsLoaded(int error, ArrayList<VideoTopicInfo> data) {
        if( error != 0) {
            // The error code is shown as its decimal text, for example "-3"; on success the data
            // goes to showVideoTopics with no null or empty check.
            view.showWarning(""+ error);
        } else {
            QLog.info(TAG, "onVideoTopicCollectionLoaded error: " + error + " playRecords = " + data);
            view.showVideoTopics(data);
        }
    }

    @Override
    public void onGameTopicsLoaded(int error, ArrayList<GameTopicInfo> data) {
        if( error != 0) {
            // Same handling as the video callback, but success goes to showGameTopics.
            view.showWarning(""+ error);
        } else {
            QLog.info(TAG, "onGameTopicCollectionLoaded error: " + error + " playRecords = " + data);
            view.showGameTopics(data);
        }
    }

    @Override
    public void loadTopics() {
        // Only video topics are fetched here; game topics come only through refreshTopics, so a
        // screen that needs both must call both.
        manager.loadVideoTopics();
    }

    @Override
    public void refreshTopics() {
        manager.loadGameTopics();
    }
}
