/*
 * Connects a recommendation view to a VideoRecommendManager. The constructor registers this
 * presenter with the view and hands itself to the manager as its VideoRecommendCallback.
 * loadRecommendations forwards requests to the manager, and onRecommendDataLoaded turns its
 * results into view calls.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.model.manager.VideoRecommendManager;
import com.tencent.qvrplay.presenter.contract.VideoRecommendContract;
import com.tencent.qvrplay.presenter.module.callback.VideoRecommendCallback;
import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;
import com.tencent.qvrplay.ui.fragment.VideoRecommendFragment;

import java.util.ArrayList;

public class VideoRecommendPresenter extends RxPresenter implements VideoRecommendContract.Presenter,
        VideoRecommendCallback {

    VideoRecommendContract.View view;
    /**
     * May be null. It is used only to mark data as fetched after a successful load.
     */
    VideoRecommendFragment fragment;
    private VideoRecommendManager recommendManager;

    public VideoRecommendPresenter( VideoRecommendContract.View view, VideoRecommendFragment fragment) {
        this.view = view;
        this.view.setPresenter(this);
        this.recommendManager = new VideoRecommendManager();
        // Attached in the constructor, before loadRecommendations can run, so the manager already
        // holds this callback when a load starts.
        this.recommendManager.attachView(this);
        this.fragment = fragment;
    }

    @Override
    public void loadRecommendations() {
        // Takes no category or page arguments. Each call asks the manager for the whole block
        // list.
        this.recommendManager.loadRecommendBlocks();
    }


    @Override
    public void onRecommendDataLoaded(int error, ArrayList<VideoRecommendBlock> data) {
        // A failed load only hides loading, with no warning. A successful load shows the blocks
        // and marks the fragment's data as fetched when there is a fragment.
        if( error != 0) {
            view.hideLoading();
        } else {
            view.showRecommendations(data);
            if (fragment != null) {
                fragment.setDataFetched(true);
            }
        }
    }
}
