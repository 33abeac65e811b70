/*
 * Fetches the source map for a video through its own VideoSourceManager, which receives this
 * presenter in the constructor, and passes the result to the view unchanged.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.model.manager.VideoSourceManager;
import com.tencent.qvrplay.presenter.contract.VideoSourceContract;
import com.tencent.qvrplay.presenter.module.callback.VideoSourceCallback;

import java.util.HashMap;

public class VideoSourcePresenter extends RxPresenter implements VideoSourceContract.Presenter,
        VideoSourceCallback {

    private VideoSourceContract.View view;
    private int sourceId;
    private VideoSourceManager sourceManager;

    public VideoSourcePresenter( VideoSourceContract.View view, int videoId) {
        this.view = view;
        this.sourceId = videoId;
        this.sourceManager = new VideoSourceManager();
        // The constructor issues no request, so nothing is loaded until loadSources is called.
        this.sourceManager.attachView(this);
    }

    @Override
    public void loadSources(int videoId) {
        // Loads by the id given here, which need not match the id passed to the constructor.
        sourceManager.loadVideoSource(videoId);
    }

    @Override
    public void onVideoSourceLoaded(HashMap<Integer, String> data) {
        view.onVideoSourceLoaded(data);
    }
}
