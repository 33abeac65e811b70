/*
 * Shows game recommendations as a two-column staggered list with a banner carousel as the fixed
 * header row. The presenter delivers blocks to showRecommendations: fillBlocks sends the type-0
 * block to bannerInfos and turns every other block into RecommendItem rows, and updateContent then
 * loads both into the adapter. The resumed flag, set by onResume and cleared by onPause, decides
 * whether new data and refreshes apply now or wait in needUpdateContent and pendingRefresh until
 * the next resume. Row clicks open a topic or game page or post an event, and EventBus events 1059
 * and 1042 reload or redraw the list.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.model.bean.RecommendItem;
import com.tencent.qvrplay.presenter.GameRecommendPresenter;
import com.tencent.qvrplay.presenter.contract.GameRecommendContract;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.protocol.qjce.BannerInfo;
import com.tencent.qvrplay.protocol.qjce.GameRecommendBlock;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.ui.adapter.GameRecommendAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.BannerView;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.GameRecommendItemDecoration;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameRecommendView extends RootView<GameRecommendContract.Presenter> implements
        GameRecommendContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Column count for the staggered grid built in initView.
     */
    public static final int SPAN_COUNT = 2;

    private static final String LOG_TAG = "GameRecommendView";
    private static final int DEFAULT_SPAN_COUNT = 2;

    private EasyRecyclerView recyclerView;
    private GameRecommendAdapter adapter;

    private BannerView bannerView;
    private ArrayList<BannerInfo> bannerInfos;
    private ArrayList<RecommendItem> recommendItems;

    private View extraView;

    /**
     * True between the resume hook (onResume) and the pause hook (onPause). Data that
     * arrives while false is held back until the next resume.
     */
    private boolean resumed;

    /**
     * Set when showRecommendations arrives while paused; onResume then calls updateContent, which
     * clears it.
     */
    private boolean needUpdateContent;
    /**
     * Set by showWarning while paused and cleared by refreshContent; onResume replays it only when
     * no content update is pending.
     */
    private boolean pendingRefresh;

    public GameRecommendView(Context context) {
        this(context, null);
    }

    public GameRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getLayout() {
        inflate(context, R.layout.fragment_game_recommend_view, this);
    }

    @Override
    protected void initView() {
        recommendItems = new ArrayList<>();
        bannerInfos = new ArrayList<>();
        recyclerView = (EasyRecyclerView) findViewById(R.id.game_easy_recyclerView);
        // Items flow top to bottom in SPAN_COUNT columns, so the two columns can have different
        // row heights.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GameRecommendItemDecoration());

        adapter = new GameRecommendAdapter(context);
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(this);

        // A single banner instance is created here and reused; its height comes from a dimension
        // resource, and its layout params are RecyclerView params because the list hosts it as a
        // header.
        bannerView = new BannerView(context);
        bannerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.game_banner_view_height)));
        // onBindView is empty because banner data is pushed separately by updateContent through
        // setBannerAdapter.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return bannerView;
            }

            @Override
            public void onBindView(View view) {
            }
        });

        adapter.setNoMore(R.layout.view_nomore);
        // Registration is what lets handleUIEvent receive EventDispatcher posts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {

        // The retry button is wired only when both the error view and its button exist; a tap
        // shows the spinner and reloads through onRefresh.
        if (recyclerView.getErrorView() != null) {
            Button button = (Button) recyclerView.getErrorView().findViewById(R.id.error_update_btn);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recyclerView.showProgress();
                        onRefresh();
                    }
                });
            }
        }


        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes recommendItems, the same list updateContent copies
                // into the adapter, and the content type picks the action.
                if (recommendItems != null && recommendItems.size() > 0) {
                    RecommendItem item = recommendItems.get(position);
                    Object content = item.getContent();
                    if (content instanceof GameTopicInfo) {
                        GameTopicInfo topicInfo = (GameTopicInfo) content;
                        //这里是统计行为
                        BeaconActionUtil.gameTopicClick(topicInfo.getIId());
                        JumpUtil.startGameTopic(context, topicInfo);
                    } else if (content instanceof SimpleAppModel) {
                        SimpleAppModel simpleAppModel = (SimpleAppModel) content;
                        // sourceId is narrowed to int for the click statistic.
                        BeaconActionUtil.gameClick((int) simpleAppModel.sourceId);
                        JumpUtil.startGameDetail(context, simpleAppModel);
                    } else {
                        //点击标题处查看更多
                        if (item.hasHeaderMoreFlag()) {
                            if (item.getHeaderMoreAction() == 5) {
                                // Only header rows with a "more" link and action 5 post event 1060
                                // with their target id; other actions do nothing here.
                                EventBus.getDefault().post(new EventDispatcher(1060, item.getHeaderMoreActionTargetId()));
                            }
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
        recyclerView.showProgress();
    }

    @Override
    public void showWarning(String msg) {
        // Refreshes while paused are deferred and replayed by onResume.
        if (resumed) {
            refreshContent();
        } else {
            pendingRefresh = true;
        }

        // The list is shown whether the refresh runs now or is deferred.
        recyclerView.showRecycler();
    }

    /**
     * 刷新内容
     */
    private void refreshContent() {
        // Refreshing only re-shows the list; it does not reload any data.
        recyclerView.showRecycler();
        pendingRefresh = false;
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void hideLoading() {
        recyclerView.showRecycler();
    }

    @Override
    public boolean isDataEmpty() {
        return recommendItems == null || recommendItems.isEmpty();
    }

    @Override
    public void showError3(String msg) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (bannerInfos != null && bannerInfos.size() > 0) {
            if (refreshing) {
                bannerView.stopAutoPlay();
            } else {
                bannerView.startAutoPlay();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The toast only warns; the load is requested even when offline.
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
        }
        ((GameRecommendPresenter) presenter).loadRecommendations();
    }

    @Override
    public void onResume() {
        QLog.debug(LOG_TAG, "onResume mNeedUpdateContent = " + needUpdateContent);

        setRefreshing(false);

        resumed = true;

        // A pending content update wins, and the pending refresh is not replayed in that branch.
        if (needUpdateContent) {
            updateContent();
        } else {
            if (pendingRefresh) {
                refreshContent();
            }
        }
    }

    @Override
    public void onPause() {
        setRefreshing(true);
        resumed = false;
    }

    @Override
    public void setPresenter(GameRecommendContract.Presenter presenter) {
        // A null presenter is rejected at once instead of failing later in onRefresh.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public void showRecommendations(ArrayList<GameRecommendBlock> blocks) {
        // The item lists are rebuilt immediately even while paused, so isDataEmpty sees new data
        // before the adapter does.
        fillBlocks(blocks);
        if (resumed) {
            updateContent();
        } else {
            needUpdateContent = true;
        }

    }

    private void updateContent() {
        QLog.debug(LOG_TAG, "updateContent mRecyclerData = " + recommendItems + " mBannerData = " + bannerInfos);
        // An empty banner list leaves the carousel showing its previous banners.
        if (bannerInfos != null && bannerInfos.size() > 0) {
            bannerView.setBannerAdapter(bannerInfos);
        }

        // Clearing, adding and notifying replaces every row at once instead of merging with old
        // rows.
        adapter.clear();
        adapter.addAll(recommendItems);
        adapter.notifyDataSetChanged();

        needUpdateContent = false;
    }

    private void fillBlocks(ArrayList<GameRecommendBlock> blocks) {
        // recommendItems is rebuilt on each call, but bannerInfos is replaced only when a type-0
        // block is present, so a response without one keeps the old banners; a null blocks list
        // throws NullPointerException in the loop.
        recommendItems.clear();
        for (GameRecommendBlock block : blocks) {
            int type = block.getEType();
            if (type == 0) {
                bannerInfos.clear();
                bannerInfos.addAll(block.getVBanners());
            } else {
                // For example, a type-1 block with a title and two topics adds three rows: one
                // header followed by two topic rows.
                recommendItems.addAll(buildItems(block));
            }
        }
    }

    /**
     * Types 1, 2 and 3 each produce an optional header row followed by one row per entry, and
     * every row's section type equals the block type; any other type yields an empty list. Type 1
     * uses topics as they are, while types 2 and 3 convert their daily and section game lists into
     * SimpleAppModel rows.
     */
    private ArrayList<RecommendItem> buildItems(GameRecommendBlock block) {
        ArrayList<RecommendItem> result = new ArrayList<>();
        int type = block.getEType();
        switch (type) {
            case 1: {
                RecommendItem headerItem = buildHeaderItem(block);
                if (null != headerItem) {
                    result.add(headerItem);
                }
                ArrayList<GameTopicInfo> topics = block.getVTopic();
                for (GameTopicInfo topic : topics) {
                    RecommendItem item = new RecommendItem();
                    item.setSectionType(1);
                    item.setContent(topic);
                    result.add(item);
                }
                break;
            }
            case 2: {
                RecommendItem headerItem = buildHeaderItem(block);
                if (null != headerItem) {
                    result.add(headerItem);
                }
                ArrayList<SimpleAppModel> dailies = AppRelatedDataProcesser.convertGameInfos(block.getVDaily());
                for (SimpleAppModel daily : dailies) {
                    RecommendItem item = new RecommendItem();
                    item.setSectionType(2);
                    item.setContent(daily);
                    result.add(item);
                }
                break;
            }
            case 3: {
                RecommendItem headerItem = buildHeaderItem(block);
                if (null != headerItem) {
                    result.add(headerItem);
                }
                ArrayList<SimpleAppModel> games = AppRelatedDataProcesser.convertGameInfos(block.getVSection());
                for (SimpleAppModel game : games) {
                    RecommendItem item = new RecommendItem();
                    item.setSectionType(3);
                    item.setContent(game);
                    result.add(item);
                }
                break;
            }
        }
        return result;
    }

    private RecommendItem buildHeaderItem(GameRecommendBlock block) {
        RecommendItem headerItem = null;
        // An empty title means no header row at all, so inside this branch isHeader is always
        // true.
        if (!TextUtils.isEmpty(block.sHeadTitle)) {
            headerItem = new RecommendItem();
            headerItem.setSectionType(block.getEType());
            headerItem.setHeader(!TextUtils.isEmpty(block.sHeadTitle));
            // The "more" link exists only when sHeadMore is non-empty; the target id is copied
            // only for actions 5 and 7.
            headerItem.setHasHeaderMoreFlag(!TextUtils.isEmpty(block.sHeadMore));
            if (headerItem.isHeader()) {
                headerItem.setHeaderTitle(block.sHeadTitle);
                headerItem.setHeaderMoreTitle(block.sHeadMore);
                if (headerItem.hasHeaderMoreFlag()) {
                    headerItem.setHeaderMoreAction(block.eAction);
                    if (headerItem.getHeaderMoreAction() == 5) {
                        headerItem.setHeaderMoreActionTargetId(block.iTargetId);
                    } else if (headerItem.getHeaderMoreAction() == 7) {
                        headerItem.setHeaderMoreActionTargetId(block.iTargetId);
                    }
                }
            }
        }
        return headerItem;
    }

    /**
     * 处理各类逻辑中心的消息
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher msg) {
        Log.d("dev_user", "GameClassificationView msg.getEvent() = " + msg.getEventCode());
        switch (msg.getEventCode()) {
            // Event 1059 reloads the same way as a pull-to-refresh, and event 1042 redraws the
            // rows without changing the data.
            case 1059:
                onRefresh();
                break;
            case 1042:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
