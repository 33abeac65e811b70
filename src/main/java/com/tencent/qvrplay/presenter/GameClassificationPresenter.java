/*
 * Presents one game subcategory whose id is fixed at construction. The constructor links the view
 * and the injected data manager to this presenter. loadGames and refreshGames send the stored
 * categoryId to the manager, and onGameClassificationLoaded turns each reply into a warning, a
 * hidden loading state or a list on the view. Replies whose id differs from categoryId are dropped
 * before any view call. A null manager is tolerated: nothing is registered with it, and both load
 * methods then do nothing.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.model.manager.GameClassificationDataManager;
import com.tencent.qvrplay.presenter.contract.GameClassificationContract;
import com.tencent.qvrplay.presenter.module.callback.GameClassificationDataCallback;
import com.tencent.qvrplay.ui.fragment.GameClassificationFragment;

import java.util.ArrayList;

/**
 * <pre>
 * 类描述：
 * <p>
 * 游戏分类-子分类具体针对于fragment的presenter层
 * 业务逻辑处理集中在这里
 * 业务处理数据由单独的datamanager类处理
 * </pre>
 */

public class GameClassificationPresenter extends RxPresenter
        implements GameClassificationContract.Presenter, GameClassificationDataCallback {

    private static final String TAG = "GameClassificationPresenter";

    GameClassificationContract.View view;
    /**
     * Set once in the constructor and compared against every reply's id, so a reply for category 5
     * reaching the presenter built for category 3 is ignored.
     */
    int categoryId = 0;
    private GameClassificationDataManager dataManager;
    GameClassificationFragment fragment;

    public GameClassificationPresenter(GameClassificationContract.View view, int categoryId,
                                       GameClassificationFragment fragment, GameClassificationDataManager dataManager) {
        this.view = view;
        // The view gets this presenter right away, so the view argument must be non-null or
        // construction throws NullPointerException.
        this.view.setPresenter(this);
        this.dataManager = dataManager;
        // Only a non-null manager receives this presenter, which implements the manager's callback
        // interface; with a null manager the guards in both load methods skip the request.
        if (dataManager != null)  this.dataManager.attachView(this);
        this.categoryId = categoryId;
        this.fragment = fragment;
    }

    @Override
    public void loadGames() {
        QLog.debug(TAG, "onRefresh mCategoryID = " + categoryId);
        // Requests by the stored id rather than by an argument, so this presenter only ever loads
        // the category it was built for.
        if( dataManager!= null) dataManager.reload(categoryId);
    }

    @Override
    public void refreshGames() {
        QLog.debug(TAG, "onRefresh onLoad = " + categoryId);
        if( dataManager!= null) dataManager.getCategoryCount(categoryId);
    }

    /**
     * 数据加载完成之后的回调
     *
     * @param error      当error为0的时候，代表是拿到数据，其他情况那
     * @param hasMore    是否存在更多的数据
     * @param attachInfo 标记
     * @param isReload   是否第一次拉取数据
     * @param data       拉取数据的结果
     */
    @Override
    public void onGameClassificationLoaded(int id, int error, boolean hasMore, byte[] attachInfo,
                                           boolean isReload, ArrayList<SimpleAppModel> data) {

        // 当前拉取到的分类与设定的不一致的时候进行过滤
        if (categoryId != id) {
            return;
        }

        // On failure a first load shows the network-unavailable text, while a failed later page
        // only hides the loading indicator and raises no warning.
        if (error != 0) {
            // 当error为0的时候，代表是拿到数据，其他情况那
            if (isReload) {
                // The text comes from the fragment's resources, so with a null fragment the view
                // is handed null as the warning.
                view.showWarning(fragment != null ? fragment.getResources().getString(R.string.empty_network_unable) : null);
            } else {
                view.hideLoading();
            }

        } else if (isReload && (data == null || data.isEmpty())) {
            // The empty check applies only to first loads: an empty reply with isReload true gives
            // the no-data text, while an empty later page falls through to showGames.
            view.showWarning(fragment != null ? fragment.getResources().getString(R.string.empty_nodata) : null);
        } else {
            view.showGames(id, isReload, hasMore, data);
            if (fragment != null && categoryId == id) {
                // The fragment is marked as having fetched data only after a successful delivery
                // to the view, never on a warning branch.
                fragment.setDataFetched(true);
            }
        }
    }
}
