/*
 * Declares the scenery spot list's view and presenter pair. The presenter loads or refreshes
 * spots. The view takes each batch with isRefresh and hasMore flags, follows resume and pause, and
 * reports hasMoreData back.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;

import java.util.ArrayList;

/**
 * 景点列表及其相关接口
 */
public interface PanoramaClassificationContract {
    /**
     * 视图层接口
     */
    interface View extends BaseView<Presenter> {
        void showSpots(boolean isRefresh, boolean hasMore, ArrayList<ScenerySpotInfo> spots );
        void onResume();
        void onPause();
        boolean hasMoreData();
    }

    /**
     * 影响层接口
     */
    interface Presenter extends BasePresenter {
        void loadSpots();
        void refreshSpots();
    }
}
