/*
 * Drives the search screen with two views, one for hot words and one for results, both of which
 * receive this presenter. Each view is served by its own data manager, created and given this
 * presenter in the constructor. loadSearchHints goes to the hot-word manager and search goes to
 * the content manager. Each callback talks only to its matching view, so hot-word and result
 * traffic never cross.
 */
package com.tencent.qvrplay.presenter;

import android.util.Log;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.model.manager.SearchContentDataManager;
import com.tencent.qvrplay.model.manager.SearchHotwordDataManager;
import com.tencent.qvrplay.presenter.contract.SearchContract;
import com.tencent.qvrplay.presenter.module.callback.HotwordDataCallback;
import com.tencent.qvrplay.presenter.module.callback.SearchContentDataCallback;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public class SearchPresenter extends RxPresenter implements SearchContract.Presenter,
        HotwordDataCallback, SearchContentDataCallback {
    private final static String TAG = "SearchPresenter";

    /**
     * The hot-word callback uses only hotwordView and the content callback only contentView.
     */
    SearchContract.View hotwordView;
    SearchContract.View contentView;
    private SearchContentDataManager contentManager;
    private SearchHotwordDataManager hotwordManager;

    public SearchPresenter( SearchContract.View hotwordView, SearchContract.View contentView) {
        this.hotwordView = hotwordView;
        this.hotwordView.setPresenter(this);
        this.contentView = contentView;
        this.contentView.setPresenter(this);
        contentManager = new SearchContentDataManager();
        contentManager.attachView(this);
        hotwordManager = new SearchHotwordDataManager();
        hotwordManager.attachView(this);

    }

    @Override
    public void loadSearchHints() {
        hotwordManager.reloadHotwords();
    }

    @Override
    public void search(String keyWord) {
        // Each search goes through retrySearch with the keyword exactly as given; no trimming or
        // empty check happens here.
        contentManager.retrySearch(keyWord);
    }

    @Override
    public void onHotwordsLoaded(int error, ArrayList<String> data) {
        if( error != 0) {
            // A hot-word error is silent: the loading indicator is hidden and no warning appears.
            hotwordView.hideLoading();
        } else {
            Log.i(TAG, "onHotwordDataLoadedFinished error: " + error + " hotwords = " + data);
            hotwordView.showHistory(data);
        }
    }

    @Override
    public void onSearchContentLoaded(int error, ArrayList<VideoInfo> videos, ArrayList<SimpleAppModel> games) {
        if( error != 0) {
            // Error -800 only hides the loading indicator, while any other nonzero code, for
            // example 500, is shown as the warning text "500".
            if (error == -800) {
                contentView.hideLoading();
            } else {
                contentView.showWarning(error + "");
            }
        } else {
            Log.i(TAG, "onSearchContentLoadedFinished error: " + error + " videoInfos = " + videos + " gameInfos = " + games);
            // The argument order is games then videos, the reverse of the callback's
            // videos-then-games order.
            contentView.showSearchResults(games, videos);
        }
    }
}
