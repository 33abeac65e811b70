/*
 * Declares the video category list's view and presenter pair. Both presenter methods take an int
 * requestType, and showVideos also receives a requestType with its isRefresh and hasMore flags.
 * This lets a view tell which category a batch belongs to.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public interface VideoClassificationContract {
    interface View extends BaseView<Presenter> {
        void showVideos(int requestType, boolean isRefresh, boolean hasMore, ArrayList<VideoInfo> videos );
        void onResume();
        void onPause();
        boolean hasMoreData();
        void setCategoryId(int requestType);
    }

    interface Presenter extends BasePresenter {
        void loadVideos(int requestType);
        void loadMoreVideos(int requestType);
    } 
}
