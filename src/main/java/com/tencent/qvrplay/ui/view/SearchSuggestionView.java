/*
 * Shows the results for a typed keyword in a two-column staggered list, with a video section above
 * a game section. search resets per-query state and asks the presenter. Its showSearchResults
 * callback runs buildSections, which fills a full list and a preview list for each section, where
 * the preview is a header, the first four items and a "more" footer when there are more.
 * displayItems is what the adapter shows. Tapping a footer flips that section's expanded flag and
 * rebuilds displayItems from both sections' full or preview lists. Tapping a game or video saves
 * the keyword, reports the click and opens its detail page. hasItemClicked tells the host whether
 * a result was opened since the last search. Moving a finger hides the keyboard when a keyword is
 * set or the move exceeds 10 px.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.tencent.qvrplay.ui.adapter.SearchSuggestionAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SearchUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionView extends RootView<SearchContract.Presenter>
        implements SearchContract.View {

    /**
     * Used as the column count for the layout manager in initView.
     */
    public static final int SPAN_COUNT = 2;
    private static final int COLUMNS = 2;
    private static final int ROWS = 2;
    private static final int DEFAULT_VISIBLE_ROWS = 1;
    /**
     * Items per section shown while collapsed. For example, 6 videos give a collapsed section of
     * header + 4 + more item = 6 rows.
     */
    public static final int PREVIEW_COUNT = 4;
    private static final String TAG = "SearchSuggestionView";

    private TextView emptyView;
    private String keyword;
    private EasyRecyclerView recyclerView;
    private SearchSuggestionAdapter adapter;
    /**
     * Mirrors the adapter contents. Click positions index into it.
     */
    private List<SearchInfo> displayItems;
    private List<SearchInfo> videoItems;
    private List<SearchInfo> gameItems;
    /**
     * Preview lists hold the header, up to PREVIEW_COUNT items and, when needed, the more item.
     * The full lists above hold the header and every item but no more item, so an expanded section
     * shows no footer.
     */
    private List<SearchInfo> videoPreview;
    private List<SearchInfo> gamePreview;
    /**
     * The header and more items are created once and reused across searches, since their titles
     * and actions never change.
     */
    private SearchInfo videoHeader;
    private SearchInfo gameHeader;
    private SearchInfo videoMoreItem;
    private SearchInfo gameMoreItem;
    /**
     * Both flags are reset by search, so each new query starts collapsed.
     */
    private boolean expandedVideos = false;
    private boolean expandedGames = false;
    private int touchDownX = 0;
    private int touchDownY = 0;
    private String moreText;
    private String emptyText;
    private String videoHeaderText;
    private String gameHeaderText;
    /**
     * Set when a game or video detail is opened, and cleared by search.
     */
    private boolean hasItemClicked = false;

    public SearchSuggestionView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchSuggestionView(Context context) {
        this(context, null);
    }

    public SearchSuggestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void getLayout() {
        inflate(context, R.layout.search_suggestion_view, this);
    }

    @Override
    protected void initView() {
        displayItems = new ArrayList<>();
        videoItems = new ArrayList<>();
        gameItems = new ArrayList<>();
        videoPreview = new ArrayList<>();
        gamePreview = new ArrayList<>();
        recyclerView = (EasyRecyclerView) findViewById(R.id.search_suggestion_recyclerView);
        emptyView = (TextView) findViewById(R.id.search_suggestion_empty_view);
        adapter = new SearchSuggestionAdapter(context);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapterWithProgress(adapter);
        moreText = getResources().getString(R.string.search_footer_expand);
        emptyText = getResources().getString(R.string.search_suggestion_empty_text);
        videoHeaderText = getResources().getString(R.string.search_header_video);
        gameHeaderText = getResources().getString(R.string.search_header_game);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position indexes displayItems, which the adapter was last filled from.
                if (displayItems != null && displayItems.size() > 0) {
                    SearchInfo item = displayItems.get(position);
                    Object data = item.getContent();
                    // The content type picks the action. Headers and more items have no game or
                    // video content, so they fall through to the footer check.
                    if (data instanceof SimpleAppModel) {
                        SimpleAppModel game = (SimpleAppModel)
                                data;
                        // History stores the typed keyword, not the tapped item's title.
                        saveHistory(keyword);
                        BeaconActionUtil.gameClick((int) ((SimpleAppModel)
                                data).sourceId);
                        BeaconActionUtil.searchMatchedKeyword(keyword);
                        hasItemClicked = true;
                        JumpUtil.startGameDetail(context, game);

                    } else if (data instanceof VideoInfo) {
                        VideoInfo video = (VideoInfo) data;
                        saveHistory(keyword);
                        BeaconActionUtil.videoClick(video.getIId());
                        BeaconActionUtil.searchMatchedKeyword(keyword);
                        hasItemClicked = true;
                        JumpUtil.startVideoDetail(context, video);
                    } else if (item.hasFooterFlag()) {
                        switch (item.getFooterAction()) {
                            case 8193:
                                // Only this section's flag flips; the other section keeps its
                                // state through its own flag when the list is rebuilt.
                                expandedVideos = !expandedVideos;
                                showMoreVideos(expandedVideos);
                                break;
                            case 8194:
                                expandedGames = !expandedGames;
                                showMoreGames(expandedGames);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showError(String msg) {
        recyclerView.showError();
    }

    @Override
    public void showLoading() {
        recyclerView.showRecycler();
    }

    @Override
    public void showWarning(String s) {
        // The message argument is ignored and a fixed string is shown.
        recyclerView.setVisibility(GONE);
        emptyView.setText(getResources().getString(R.string.search_suggestion_empty_other_text));
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void showMessage(String s) {
    }

    @Override
    public void hideLoading() {
        // Swaps the list for the empty view with the no-network text.
        recyclerView.setVisibility(GONE);
        emptyView.setText(getResources().getString(R.string.search_suggestion_empty_nonet_text));
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public boolean isResultEmpty() {
        return displayItems == null || displayItems.isEmpty();
    }

    @Override
    public void showError4(String error) {
    }

    /**
     * Per-query state is reset before the request so a stale expansion or click flag never carries
     * over. The cast requires a SearchPresenter.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        expandedVideos = false;
        expandedGames = false;
        hasItemClicked = false;
        ((SearchPresenter) presenter).search(keyword);
    }

    public boolean hasItemClicked() {
        return hasItemClicked;
    }

    @Override
    public void showLoading5() {
    }

    @Override
    public void hideLoading5() {
    }

    @Override
    public void showSearchResults(ArrayList<SimpleAppModel> games, ArrayList<VideoInfo> videos) {
        QLog.info(TAG, "showSearchContent gameInfos = " + games +
                " videoInfos = " + videos);
        // buildSections returns false only when both lists are null or empty, which shows the
        // empty text instead.
        if (buildSections(games, videos)) {
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            adapter.clear();
            adapter.addAll(displayItems);
            // The adapter receives the current keyword along with the rows.
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyText();
        }
    }

    public void showEmptyText() {
        recyclerView.setVisibility(GONE);
        emptyView.setText(emptyText);
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Example: 6 videos and 2 games give videoPreview = header + 4 + more (6 rows), videoItems =
     * header + 6 (7), gamePreview and gameItems = header + 2 (3 each), and displayItems = 6 + 3 =
     * 9 rows, with videos always first.
     */
    private boolean buildSections(ArrayList<SimpleAppModel> gameInfos, ArrayList<VideoInfo>
            videoInfos) {
        // All five lists are emptied first so rows from the previous query do not linger.
        resetSections();
        boolean hasVideos = false;
        if (videoInfos != null && !videoInfos.isEmpty()) {
            if (videoHeader == null) {
                videoHeader = createHeader(videoHeaderText);
            }
            videoPreview.add(videoHeader);
            videoItems.add(videoHeader);

            int size = videoInfos.size();
            for (int i = 0; i < size; i++) {
                VideoInfo info = videoInfos.get(i);
                SearchInfo item = new SearchInfo();
                item.setSectionType(16384);
                item.setContent(info);
                // Indices 0 to 3 go into the preview; every item goes into the full list.
                if (i < PREVIEW_COUNT) {
                    videoPreview.add(item);
                }
                videoItems.add(item);
            }

            // The more item appears only for strictly more than PREVIEW_COUNT items. Exactly 4
            // shows them all with no footer.
            if (size > PREVIEW_COUNT) {
                if (videoMoreItem == null) {
                    videoMoreItem = createMoreItem(moreText, 8193);
                }
                videoPreview.add(videoMoreItem);
            }
            displayItems.addAll(videoPreview);
            hasVideos = true;
        }

        boolean hasGames = false;
        if (gameInfos != null && !gameInfos.isEmpty()) {
            if (gameHeader == null) {
                gameHeader = createHeader(gameHeaderText);
            }
            gamePreview.add(gameHeader);
            gameItems.add(gameHeader);

            int size = gameInfos.size();
            for (int i = 0; i < size; i++) {
                SimpleAppModel game = gameInfos.get(i);
                SearchInfo item = new SearchInfo();
                item.setSectionType(12288);
                item.setContent(game);
                if (i < PREVIEW_COUNT) {
                    gamePreview.add(item);
                }
                gameItems.add(item);
            }

            if (size > PREVIEW_COUNT) {
                if (gameMoreItem == null) {
                    gameMoreItem = createMoreItem(moreText, 8194);
                }
                gamePreview.add(gameMoreItem);
            }
            displayItems.addAll(gamePreview);
            hasGames = true;
        }

        return hasGames || hasVideos;
    }

    @Override
    public void showHistory(ArrayList<String> hotWords) {
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        if (presenter == null) {
            throw new NullPointerException();
        }
        this.presenter = presenter;
    }

    private SearchInfo createHeader(String headerTitle) {
        SearchInfo item = new SearchInfo();
        item.setSectionType(4096);
        item.setHasHeaderMoreFlag(false);
        item.setHeader(true);
        item.setHeaderTitle(headerTitle);
        return item;
    }

    private SearchInfo createMoreItem(String moreTitle, int moreAction) {
        SearchInfo item = new SearchInfo();
        // The click listener recognises this row through its footer flag and reads its action to
        // pick the section.
        item.setSectionType(8192);
        item.setHasFooter(true);
        item.setFooterTitle(moreTitle);
        item.setFooterAction(moreAction);
        return item;
    }

    /**
     * Rebuilds both sections from cached lists, video first, with no presenter call. Nothing
     * changes when the video list is empty.
     */
    private void showMoreVideos(boolean showVideoMore) {
        QLog.info(TAG, "showMorVideo show = " + showVideoMore +
                " mShowGameMore = " + expandedGames);
        if (videoItems != null && !videoItems.isEmpty()) {
            clearList(displayItems);
            if (showVideoMore) {
                displayItems.addAll(videoItems);
            } else {
                displayItems.addAll(videoPreview);
            }

            if (expandedGames) {
                displayItems.addAll(gameItems);
            } else {
                displayItems.addAll(gamePreview);
            }
            adapter.clear();
            adapter.addAll(displayItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors showMoreVideos, with the game flag coming from the argument and the video flag from
     * the field.
     */
    private void showMoreGames(boolean showGameMore) {
        QLog.info(TAG, "showMorGame show = " + showGameMore +
                " mShowVideoMore = " + expandedVideos);
        if (gameItems != null && !gameItems.isEmpty()) {
            clearList(displayItems);
            if (expandedVideos) {
                displayItems.addAll(videoItems);
            } else {
                displayItems.addAll(videoPreview);
            }

            if (showGameMore) {
                displayItems.addAll(gameItems);
            } else {
                displayItems.addAll(gamePreview);
            }
            adapter.clear();
            adapter.addAll(displayItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place, so the field keeps referring to the same list object.
     */
    private void clearList(List<SearchInfo> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        if (list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Header and more items are kept in their fields for reuse; only the lists are emptied.
     */
    private void resetSections() {
        clearList(displayItems);
        clearList(videoItems);
        clearList(gameItems);
        clearList(videoPreview);
        clearList(gamePreview);
    }

    /**
     * The saved record carries only the keyword.
     */
    private void saveHistory(String keyword) {
        SearchRecord data = new SearchRecord();
        data.setKeyword(keyword);
        SearchRecordEngine.getInstance().saveSearchRecord(data);
    }

    /**
     * Clears the rows and the adapter but leaves the keyword and the expansion and click flags
     * untouched.
     */
    public void refreshData() {
        resetSections();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // ACTION_MASK drops the pointer-index bits so multi-touch variants still match.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //保存当前x，y坐标
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (SearchUtil.isSoftInputActive(context)) {
                    //获取当前x，y坐标
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    //判断搜索关键词是否为空
                    if (!TextUtils.isEmpty(keyword)) {
                        //隐藏输入法、清除焦点
                        SearchUtil.hideSoftInput(context, this);
                        break;
                    }

                    //判断是否有滑动行为
                    if (Math.abs(touchDownX - x) > 10 || Math.abs(touchDownY
                            - y) > 10) {
                        SearchUtil.hideSoftInput(context, this);
                        //隐藏输入法、清除焦点
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        // Always defers to the parent, so the list still receives and scrolls with the gesture.
        return super.onInterceptTouchEvent(ev);
    }
}
