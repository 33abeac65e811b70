/*
 * Search screen made of a search bar, a main view with history and search data, and a suggestion
 * view, with a SearchPresenter given the main and suggestion views. Each text change rereads the
 * bar through getQueryText and switches views: text over 40 characters shows the suggestion view's
 * empty text, other non-empty text asks for suggestions, and empty text returns to the main view
 * and refreshes both. A keyword clicked in the main view is written into the bar. On destroy, a
 * non-empty final query is reported unless a suggestion item was clicked.
 */
package com.tencent.qvrplay.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.SearchPresenter;
import com.tencent.qvrplay.ui.view.SearchBarView;
import com.tencent.qvrplay.ui.view.SearchMainView;
import com.tencent.qvrplay.ui.view.SearchSuggestionView;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.SearchUtil;

public class SearchActivity extends BaseActivity implements SearchBarView.SearchViewListener, SearchMainView
        .SearchMainViewListener {
    private static final String TAG = "SearchActivity";
    /**
     * 搜索输入框是否为空
     */
    protected boolean isQueryEmpty = true;
    private SearchBarView searchBar;
    private SearchMainView mainView;
    private SearchSuggestionView suggestionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initData();
    }

    private void initViews() {
        searchBar = (SearchBarView) findViewById(R.id.searchbar_edit);
        mainView = (SearchMainView) findViewById(R.id.search_main_view);
        suggestionView = (SearchSuggestionView) findViewById(R.id.search_suggestion_view);

        // The presenter field comes from BaseActivity and is given the views it updates.
        presenter = new SearchPresenter(mainView, suggestionView);
        searchBar.setSearchViewListener(this);
        mainView.setSearchMainViewListener(this);
    }

    private void initData() {
        mainView.refreshHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String keyword = getQueryText();
        // getQueryText never returns null, so comparing with "" is enough. A query is reported
        // only when no suggestion was clicked.
        if (!keyword.equals("") && !suggestionView.hasItemClicked()) {
            BeaconActionUtil.searchKeyword(keyword);
        }
    }

    public String getQueryText() {
        String searchText = searchBar.getSearchText();
        // A null bar text becomes "", so callers compare strings without null checks.
        return searchText == null ? "" : SearchUtil.trimWhitespace(searchText.toString());
    }

    private void updateSuggestions(String query) {
        boolean newQueryEmpty = TextUtils.isEmpty(query);
        if (newQueryEmpty != isQueryEmpty) {
            isQueryEmpty = newQueryEmpty;
        }
        if (suggestionView != null) {
            suggestionView.search(query);
        }
    }

    @Override
    public void onTextChanged(String s) {
        // The passed text is not used; the query is read back through getQueryText instead.
        String query = getQueryText();
        // Queries longer than 40 characters get no suggestion lookup and see the empty text
        // instead.
        if (null != query && query.length() > 40) {
            QLog.error(TAG, "onSearchTextChanged queryText.length() = " + query.length());
            mainView.setVisibility(View.GONE);
            suggestionView.setVisibility(View.VISIBLE);
            suggestionView.showEmptyText();
        } else {
            if (!TextUtils.isEmpty(query)) {
                mainView.setVisibility(View.GONE);
                suggestionView.setVisibility(View.VISIBLE);
                updateSuggestions(query);
            } else {
                mainView.setVisibility(View.VISIBLE);
                mainView.refreshSearchData();
                suggestionView.setVisibility(View.GONE);
                suggestionView.refreshData();
            }
        }
    }

    @Override
    public void onSearch(String query) {
    }

    @Override
    public void onKeywordClick(String keyword) {
        // Writes the clicked keyword into the search bar.
        searchBar.setSearchText(keyword);
    }


}
