/*
 * Declares the topic collection view and presenter pair. Video topics and game topics reach the
 * view through separate methods, while the presenter offers only loadTopics and refreshTopics.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.List;

public interface TopicCollectionContract {

    interface View extends BaseView<Presenter> {
        void showVideoTopics( List<VideoTopicInfo> topicInfos );
        void showGameTopics( List<GameTopicInfo> topicInfos );
    }

    interface Presenter extends BasePresenter {
        void loadTopics();
        void refreshTopics();
    }
}
