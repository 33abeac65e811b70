/*
 * Shows one video brand: the stored brandId drives both the brand information request and the
 * brand's video list request. Both requests are made in the constructor, right after this
 * presenter is registered with its own VideoBrandManager. The two callbacks hand their data to the
 * view with no error or null checks.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.model.manager.VideoBrandManager;
import com.tencent.qvrplay.presenter.contract.VideoBrandContract;
import com.tencent.qvrplay.presenter.module.callback.VideoBrandCallback;
import com.tencent.qvrplay.protocol.qjce.VideoBrandInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

/**
 * <pre>
 * 类描述：
 * <p>
 * 根据brandid进行信息的查询
 * </pre>
 */

public class VideoBrandPresenter extends RxPresenter implements VideoBrandContract.Presenter,
        VideoBrandCallback {
    VideoBrandContract.View view;
    private VideoBrandManager manager;
    private int brandId;

    /**
     * 通过id去拉取相应的集合
     */
    public VideoBrandPresenter( VideoBrandContract.View view,  int brandId ) {
        this.view = view;
        this.view.setPresenter(this);
        this.manager = new VideoBrandManager();
        this.manager.attachView(this);
        this.brandId = brandId;
        // Both requests start during construction, so the view receives data without calling
        // loadBrandInfo first.
        this.manager.loadBrandInfo(this.brandId);
        this.manager.loadBrandVideos(this.brandId);
    }

    @Override
    public void loadBrandInfo() {
        // Requests both the brand info and the video list for brandId, the same pair the
        // constructor requests.
        manager.loadBrandInfo(brandId);
        manager.loadBrandVideos(brandId);
    }

    /**
     * 通过id去拉取相应的集合
     */
    @Override
    public void loadBrandVideos() {
        this.manager.loadBrandVideos(brandId);
    }


    @Override
    public void onBrandInfoLoaded(VideoBrandInfo data) {
        view.showBrandInfo(data);
    }

    @Override
    public void onBrandVideosLoaded(boolean isReload, ArrayList<VideoInfo> data) {
        // The isReload flag from the manager is handed to the view as is.
        view.showBrandVideos(isReload, data);
    }
}
