/*
 * Declares the topic page contract that VideoTopicPresenter implements. loadTopic and refreshTopic
 * take no id, so an implementation must hold the topic id itself. The view receives topic info, a
 * title, and video batches flagged as refresh.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public interface VideoTopicContract {
    interface View extends BaseView<Presenter> {
        void showTopicInfo( VideoTopicInfo topicInfo );
        void showTitle( String title );
        void showTopicVideos(boolean refresh, ArrayList<VideoInfo> videos);
    }

    interface Presenter extends BasePresenter {
        void loadTopic();
        void refreshTopic();
    }
}
