/*
 * Declares the video recommendation screen's view and presenter pair. The presenter has
 * loadRecommendations. The view takes a list of VideoRecommendBlock and a refreshing flag, and
 * answers a hasMoreData query.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;

import java.util.ArrayList;

public interface VideoRecommendContract {

    /**
     * 视图层接口
     */
    interface View extends BaseView<Presenter> {
        void showRecommendations( ArrayList<VideoRecommendBlock> blocks );
        void setRefreshing( boolean refresh );
        boolean hasMoreData();
    }

    /**
     * 影响层接口
     */
    interface Presenter extends BasePresenter {
        void loadRecommendations();
    }
}
