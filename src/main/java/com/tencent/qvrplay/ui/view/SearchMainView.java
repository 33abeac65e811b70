/*
 * Shows the default search page as a three-column staggered list: hot words first, then, when
 * stored search records exist, a history header, one row per record and a clear-history footer.
 * refreshHistory asks the presenter for hot words and reads the stored records. The presenter's
 * showHistory callback then caches the hot words and rebuilds the list from them and from whatever
 * historyRecords holds at that moment. Tapping a hot word or record saves it and hands its keyword
 * to the registered listener. Tapping the footer reruns the local history refresh, and any finger
 * move hides the soft keyboard.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.model.bean.SearchInfo;
import com.tencent.qvrplay.model.bean.SearchRecord;
import com.tencent.qvrplay.presenter.SearchPresenter;
import com.tencent.qvrplay.presenter.contract.SearchContract;
import com.tencent.qvrplay.presenter.module.SearchRecordEngine;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.ui.adapter.SearchMainAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.SearchUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 默认页
 */
public class SearchMainView extends RootView<SearchContract.Presenter>
        implements SearchContract.View {
    /**
     * initView builds its layout manager with a literal three columns, which matches this value.
     */
    public static final int SPAN_COUNT = 3;
    private static final String TAG = "SearchMainView";
    private static final int GRID_SPAN_COUNT = 3;
    private EasyRecyclerView recyclerView;
    private SearchMainAdapter adapter;
    /**
     * Flat list backing the adapter. Click positions index into it, so every rebuild is followed
     * by clearing and refilling the adapter from this same list.
     */
    private List<SearchInfo> items;
    private List<SearchRecord> historyRecords;
    private List<String> hotWords;
    /**
     * Recorded on each ACTION_DOWN but not read elsewhere in this class.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    private SearchMainViewListener listener;
    private TextView emptyView;

    public SearchMainView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchMainView(Context context) {
        this(context, null);
    }

    public SearchMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void getLayout() {
        inflate(context, R.layout.search_main_view, this);
    }

    @Override
    protected void initView() {
        items = new ArrayList<>();
        recyclerView = (EasyRecyclerView) findViewById(R.id
                .game_main_recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new SearchMainAdapter(context);
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.search_suggestion_empty_view);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position comes from the adapter, which holds the same entries in the same
                // order as items.
                if (items != null && items.size() > 0) {
                    SearchInfo item = items.get(position);
                    // 28672 is the section type buildItems gives the footer, which carries no
                    // content, so it is handled before the cast below.
                    if (item.getSectionType() == 28672) {
                        clearHistory();
                    } else {
                        // All other rows carry a SearchRecord: hot words are wrapped in a new
                        // record, and history rows hold the stored record itself.
                        SearchRecord data = (SearchRecord) item.getContent();
                        if (data != null) {
                            String keyword = data.getKeyword();
                            // The record is saved only when a listener is registered. Without one,
                            // a click only reaches the hot-word report below.
                            if (listener != null) {
                                // save search record
                                SearchRecordEngine.getInstance().saveSearchRecord
                                        (data);
                                listener.onKeywordClick(keyword);
                            }
                            // beacon
                            if (item.getSectionType() == 20480) {
                                BeaconActionUtil.searchHotWord(keyword);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showWarning(String s) {
        EventUtil.showMessage(context, s);
    }

    @Override
    public void showMessage(String s) {
    }

    @Override
    public void hideLoading() {
        // The empty view's text is not set here, so it shows whatever text it last had, either the
        // layout's or the error string from showErrorView.
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public boolean isResultEmpty() {
        return attached;
    }

    @Override
    public void showError4(String error) {
    }

    /**
     * Hot words come back through showHistory. The cast requires the presenter to be a
     * SearchPresenter.
     */
    public void refreshHistory() {
        ((SearchPresenter) presenter).loadSearchHints();
        // The records read here are what the next showHistory call builds from.
        historyRecords = SearchRecordEngine.getInstance().getSearchRecords();
        QLog.debug(TAG, "onRefresh mHistoryData = " + historyRecords);
    }

    @Override
    public void showLoading5() {
    }

    @Override
    public void hideLoading5() {
    }

    @Override
    public void showSearchResults(ArrayList<SimpleAppModel> games, ArrayList<VideoInfo> videos) {

    }

    @Override
    public void showHistory(ArrayList<String> hotWords) {
        QLog.info(TAG, "showContent hotWord = " + hotWords);
        if (hotWords != null && !hotWords.isEmpty()) {
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            this.hotWords = hotWords;
            // The rebuild and the adapter refill use the same list, keeping click positions in
            // line with what is displayed.
            buildItems(this.hotWords, historyRecords);
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            showErrorView();
        }
    }

    public void showErrorView() {
        recyclerView.setVisibility(GONE);
        emptyView.setText(context.getResources().getString(R.string
                .empty_view_error_string));
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        if (presenter == null) {
            throw new NullPointerException();
        }
        this.presenter = presenter;
    }

    /**
     * Order is hot words, then the header, the records and the footer. For example, 2 hot words
     * and 3 records give 2 + 1 + 3 + 1 = 7 rows, while 2 hot words and no records give just the 2
     * hot-word rows with no header or footer.
     */
    private void buildItems(List<String> hotWords, List<SearchRecord>
            historyRecords) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // Cleared in place, so the click listener keeps reading the same list object.
        if (items.size() > 0) {
            items.clear();
        }

        if (hotWords != null && !hotWords.isEmpty()) {
            for (String keyword : hotWords) {
                SearchRecord data = new SearchRecord();
                data.setKeyword(keyword);
                SearchInfo item = new SearchInfo();
                item.setSectionType(20480);
                item.setContent(data);
                items.add(item);
            }
        }

        if (historyRecords != null && !historyRecords.isEmpty()) {
            SearchInfo headItem = new SearchInfo();
            headItem.setSectionType(4096);
            headItem.setHasHeaderMoreFlag(false);
            headItem.setHeader(true);
            items.add(headItem);

            for (SearchRecord record : historyRecords) {
                SearchInfo item = new SearchInfo();
                item.setSectionType(24576);
                item.setContent(record);
                items.add(item);
            }

            SearchInfo footer = new SearchInfo();
            footer.setSectionType(28672);
            footer.setHasFooter(true);
            footer.setFooterTitle(getResources().getString(R.string
                    .search_history_clean));
            items.add(footer);
        }
    }

    private void clearHistory() {
        //清除历史记录
        SearchRecordEngine.getInstance().getSearchRecordCount();
        // The records are then read again from the engine, so the list shows whatever the engine
        // returns.
        historyRecords = null;
        refreshSearchHistory();
    }

    /**
     * Rebuilds from the cached hot words without a presenter round trip. If hotWords is null, only
     * the history part is built.
     */
    private void refreshSearchHistory() {
        QLog.debug(TAG, "refreshSearchHistory");
        historyRecords = SearchRecordEngine.getInstance().getSearchRecords();
        buildItems(hotWords, historyRecords);
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * With cached hot words only history needs reloading locally. Otherwise the presenter is
     * asked, so the hot words are fetched too.
     */
    public void refreshSearchData() {
        QLog.debug(TAG, "refreshSearchData");
        if (hotWords != null && hotWords.size() > 0) {
            refreshSearchHistory();
        } else {
            refreshHistory();
        }
    }

    public void setSearchMainViewListener(SearchMainViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_MASK drops the pointer-index bits, so multi-touch variants still match these
        // cases.
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //保存当前x，y坐标
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Any move, whatever its distance, hides the keyboard while it is showing.
                if (SearchUtil.isSoftInputActive(context)) {
                    SearchUtil.hideSoftInput(context, this);
                    //隐藏输入法、清除焦点
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        // Always defers to the parent, so touches are not consumed here and the list still
        // scrolls.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Implemented by the host to run a search for a tapped keyword.
     */
    public interface SearchMainViewListener {
        void onKeywordClick(String keyword);
    }
}
