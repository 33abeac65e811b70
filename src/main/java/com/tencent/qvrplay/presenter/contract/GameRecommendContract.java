/*
 * Declares the game recommendation screen's view and presenter pair. The presenter has a single
 * loadRecommendations entry. The view takes GameRecommendBlock lists, refresh and error state, and
 * resume and pause calls, and answers isDataEmpty for a caller to query.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.GameRecommendBlock;

import java.util.ArrayList;

public interface GameRecommendContract {
    /**
     * 视图层接口
     *
     */
    interface View extends BaseView<Presenter> {
        void showRecommendations( ArrayList<GameRecommendBlock> blocks );
        void setRefreshing( boolean refresh );
        void showError3( String msg );
        void onResume();
        boolean isDataEmpty();
        void onPause();
    }

    /**
     * 影响层接口
     *
     */
    interface Presenter extends BasePresenter {
        void loadRecommendations();
    }
}
