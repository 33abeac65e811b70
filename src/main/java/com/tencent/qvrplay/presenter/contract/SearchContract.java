/*
 * Declares the search screen's view and presenter pair. One search key leads to two result lists,
 * apps and videos, which are passed together to showSearchResults. The view also shows history,
 * its own loading and error states, and answers isResultEmpty.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public interface SearchContract {
    interface View extends BaseView<Presenter> {
        void showHistory( ArrayList<String> history );
        void showSearchResults(ArrayList<SimpleAppModel> apps, ArrayList<VideoInfo> videos );
        boolean isResultEmpty();
        void showError4( String msg );
        void showLoading5();
        void hideLoading5();
    }

    interface Presenter extends BasePresenter {
        void loadSearchHints();
        void search( String key );
    }
}
