/*
 * Declares the view and presenter pair for the game category list. The presenter exposes loadGames
 * and refreshGames. The view receives batches of SimpleAppModel games with serial, refresh and
 * has-more flags, along with refreshing, load-more, error, resume and pause calls.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;

import java.util.ArrayList;

public interface GameClassificationContract {
    /**
     * 视图层接口
     */
    interface View extends BaseView<Presenter> {
        void setCategoryID(int cotegoryID);
        void showGames(int serial, boolean isRefresh, boolean hasMore, ArrayList<SimpleAppModel> games );
        void setRefreshing( boolean refresh );
        boolean isLoadingMore();
        void showError2( String msg );
        void onResume();
        void onPause();
    }

    /**
     * 影响层接口
     */
    interface Presenter extends BasePresenter {
        void loadGames();
        void refreshGames();
    }
}
