/*
 * Loads and shows one panorama spot's detail through a PanoramaDetailManager that this presenter
 * creates and registers with. The constructor starts the detail request for spotId at once. A
 * detail reply becomes either the error code as warning text or the spot detail on the view. A
 * comment-count reply goes to the view unchanged.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.model.manager.PanoramaDetailManager;
import com.tencent.qvrplay.presenter.contract.PanoramaDetailContract;
import com.tencent.qvrplay.presenter.module.callback.PanoramaDetailCallback;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;

import java.util.ArrayList;

/**
 * <pre>
 * 类描述：
 * <p>
 * 全景详情页-针对于fragment的presenter层
 * 业务逻辑处理集中在这里
 * </pre>
 */

public class PanoramaDetailPresenter extends RxPresenter implements PanoramaDetailContract.Presenter,
        PanoramaDetailCallback {

    private PanoramaDetailContract.View view;
    private int spotId;
    private PanoramaDetailManager detailManager;

    public PanoramaDetailPresenter( PanoramaDetailContract.View view, int spotId ) {
        this.view = view;
        this.spotId = spotId;
        this.detailManager = new PanoramaDetailManager();
        // Registration comes before loadSpotDetail, so the manager already holds this presenter
        // when the first request starts.
        this.detailManager.attachView(this);
        // The request is issued inside the constructor, so creating the presenter already starts
        // loading.
        this.loadSpotDetail(this.spotId);
    }

    @Override
    public void loadSpotDetail(int spotId) {
        // Uses the argument rather than the stored spotId, so a caller can load a different spot
        // with the same presenter.
        detailManager.loadDetail(spotId);
    }

    @Override
    public void loadCommentCounts(ArrayList<String> ids) {
        detailManager.loadCommentCounts(ids);
    }

/**
     * 数据加载完成之后的回调
     * @param error 当error为0的时候，代表是拿到数据，其他情况那
     * @param spotDetail 数据信息
     */
    @Override
    public void onPanoramaDetailLoaded(int error, ScenerySpotDetail spotDetail) {
        if( error != 0) {
            view.showWarning("" + error);
        } else {
            view.showSpotDetail(spotDetail);
        }
    }

    /**
     * 显示评论数
     * @param count 评论数
     */
    @Override
    public void onCommentCountLoaded(int count) {
        view.showCommentCount(count);
    }
}
