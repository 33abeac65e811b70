/*
 * Presents the panorama spot list with an injected data manager that this presenter registers
 * itself with when it is non-null. loadSpots and refreshSpots forward to the manager, and
 * onPanoramaClassificationLoaded maps each reply onto the view. Replies carry no category id, so
 * unlike the classification presenters, every reply is handled. A null manager makes both load
 * methods do nothing.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.PanoramaClassificationDataManager;
import com.tencent.qvrplay.presenter.contract.PanoramaClassificationContract;
import com.tencent.qvrplay.presenter.module.callback.PanoramaClassificationDataCallback;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.ui.fragment.PanoramaClassificationFragment;

import java.util.ArrayList;

/**
 * <pre>
 * 类描述：
 * <p>
 * 全景分类-针对于fragment的presenter层
 * 业务逻辑处理集中在这里
 * </pre>
 */

public class PanoramaClassificationPresenter extends RxPresenter
        implements PanoramaClassificationContract.Presenter,
        PanoramaClassificationDataCallback {
    PanoramaClassificationContract.View view;
    private PanoramaClassificationDataManager dataManager;
    PanoramaClassificationFragment fragment;

    public PanoramaClassificationPresenter(PanoramaClassificationContract.View view,
                                           PanoramaClassificationFragment fragment,
                                           PanoramaClassificationDataManager dataManager) {
        // The manager is stored before setPresenter but is only used behind null checks, so
        // passing null is allowed.
        this.dataManager = dataManager;
        this.view = view;
        this.view.setPresenter(this);
        if (dataManager != null)  this.dataManager.attachView(this);
        this.fragment = fragment;

    }

    @Override
    public void loadSpots() {
        QLog.debug("PanoramaClassificationPresenter","onRefresh mPanoramaClassificationDataManager = " + dataManager);
        if (dataManager != null) {
            dataManager.reload();
        }
    }

    @Override
    public void refreshSpots() {
        if (dataManager != null) {
            dataManager.getLoadedCount();
        }
    }

    @Override
    public void onPanoramaClassificationLoaded(int error, boolean hasMore, byte[] attachInfo, boolean isReload, ArrayList<ScenerySpotInfo> data) {
        // A failed first load shows the network-unavailable text, while a failed later page only
        // hides the loading indicator, so paging errors raise no warning.
        if (error != 0) {
            // 当error为0的时候，代表是拿到数据，其他情况那
            if (isReload) {
                // Both warning strings are read from the fragment's resources, so with a null
                // fragment the view is handed null.
                view.showWarning(fragment != null ? fragment.getResources().getString(R.string.empty_network_unable) : null);
            } else {
                view.hideLoading();
            }

        } else if (isReload && (data == null || data.isEmpty())) {
            // The no-data text applies only when isReload is true; an empty reply with isReload
            // false is passed to showSpots instead.
            view.showWarning(fragment != null ? fragment.getResources().getString(R.string.empty_nodata) : null);
        } else {
            view.showSpots(isReload, hasMore, data);
            if (fragment != null) {
                // The fetched flag is set only after showSpots has run, never on the warning
                // branches.
                fragment.setDataFetched(true);
            }
        }
    }
}
