/*
 * Presents one video subcategory with an injected data manager. Unlike the game version, the
 * category id is not fixed: loadVideos stores the id it is given and reloads it.
 * onVideoClassificationLoaded then drops any reply whose id differs from the last id stored this
 * way. A null manager makes both load methods do nothing.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.model.manager.VideoClassificationDataManager;
import com.tencent.qvrplay.presenter.contract.VideoClassificationContract;
import com.tencent.qvrplay.presenter.module.callback.VideoClassificationDataCallback;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.ui.fragment.VideoClassificationFragment;

import java.util.ArrayList;

/**
 * <pre>
 * 类描述：
 * <p>
 * 视频分类-子分类具体针对于fragment的presenter层
 * 业务逻辑处理集中在这里
 * </pre>
 */

public class VideoClassificationPresenter extends RxPresenter
        implements VideoClassificationContract.Presenter, VideoClassificationDataCallback {

    VideoClassificationContract.View view;
    private VideoClassificationDataManager dataManager;
    /**
     * Starts at 0 and changes only in loadVideos. For example, after loadVideos(3), a
     * loadMoreVideos(4) reply arrives with id 4, fails the check against 3 and is dropped.
     */
    int categoryId = 0;
    VideoClassificationFragment fragment;

    public VideoClassificationPresenter(VideoClassificationContract.View view,
                                        VideoClassificationFragment fragment,
                                        VideoClassificationDataManager dataManager) {
        this.dataManager = dataManager;
        this.view = view;
        this.view.setPresenter(this);
        if (dataManager != null)  this.dataManager.attachView(this);
        this.fragment = fragment;
    }

    /**
     * 数据加载
     */
    @Override
    public void loadVideos(int categoryId) {
        // The id is stored before the request, so when switching from category 2 to 5, late
        // replies for 2 are filtered out.
        this.categoryId = categoryId;
        if( dataManager != null) dataManager.reloadCategory(categoryId);
    }

    /**
     * 数据刷新加载
     */
    @Override
    public void loadMoreVideos(int categoryId) {
        // Requests a page for the given id without storing it, so the reply is only handled when
        // the id matches the one last passed to loadVideos.
        if( dataManager != null) dataManager.getCategoryPage(categoryId);
    }

    @Override
    public void onVideoClassificationLoaded(int id, int error, boolean hasMore, byte[] attachInfo, boolean isReload, ArrayList<VideoInfo> data) {
        // 当前拉取到的分类与设定的不一致的时候进行过滤
        if (categoryId != id) {
            return;
        }

        if( error != 0) {
            // 当error为0的时候，代表是拿到数据，其他情况那
            if (isReload) {
                view.showWarning(fragment != null ? fragment.getResources().getString(R.string.empty_network_unable) : null);
            } else {
                view.hideLoading();
            }

        } else if (isReload && (data == null || data.isEmpty())) {
            // The no-data text applies only to first loads; an empty later page still goes to
            // showVideos.
            view.showWarning(fragment != null ? fragment.getResources().getString(R.string.empty_nodata) : null);
        } else {
            view.showVideos(id, isReload, hasMore, data);
            // The fetched flag is checked against the fragment's own typeId rather than
            // categoryId, so if typeId differs from the reply id the view gets the data but the
            // fragment is not marked.
            if (fragment != null && fragment.typeId == id) {
                fragment.setDataFetched(true);
            }
        }
    }
}
