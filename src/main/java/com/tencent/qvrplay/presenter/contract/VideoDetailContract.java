/*
 * Declares the video detail screen's view and presenter pair. The presenter makes three separate
 * requests: detail, comment counts and sources. The view shows the detail, related videos and a
 * comment count, and also extends VideoSourceCallback, so it receives the source callbacks itself.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.presenter.module.callback.VideoSourceCallback;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public interface VideoDetailContract {

    interface View extends BaseView<Presenter>, VideoSourceCallback {
        void showVideoDetail( VideoDetail videoDetail );
        void showRelatedVideos( ArrayList<VideoInfo> videos );
        /**
         * count is the number of comments on the video.
         */
        void showCommentCount( int count );
    }

    interface Presenter extends BasePresenter {
        void loadVideoDetail( int videoId );
        void loadCommentCounts( ArrayList<String> ids );
        void loadVideoSources( int videoId );
    }
}
