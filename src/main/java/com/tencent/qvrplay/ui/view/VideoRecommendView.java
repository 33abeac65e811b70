/*
 * Shows the recommendation home feed: a banner carousel, held as the adapter's header, above a
 * two-column staggered grid of sectioned videos and topics, with pull-to-refresh. The presenter
 * hands a list of blocks to showRecommendations. populateBlocks puts banner blocks into banners
 * and turns every other block into RecommendItem rows, optionally led by a header row, and
 * updateContent pushes both into the banner view and the adapter. onViewResume and onViewPause
 * track visibility; while the view is hidden, new data and the end of loading are only flagged and
 * are applied on the next resume.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.RecommendItem;
import com.tencent.qvrplay.presenter.VideoRecommendPresenter;
import com.tencent.qvrplay.presenter.contract.VideoRecommendContract;
import com.tencent.qvrplay.protocol.qjce.BannerInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.ui.adapter.VideoRecommendAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.BannerView;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class VideoRecommendView extends RootView<VideoRecommendContract.Presenter> implements
        VideoRecommendContract.View,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "VideoRecommendView";

    private static final int DEFAULT_SPAN_COUNT = 2;
    private EasyRecyclerView recyclerView;
    private BannerView bannerView;
    private VideoRecommendAdapter adapter;

    private ArrayList<VideoRecommendBlock> blocks = new ArrayList<>();
    private ArrayList<BannerInfo> banners;
    /**
     * Flat row list shown by the adapter and indexed by the click listener; rebuilt by
     * populateBlocks on each delivery.
     */
    private ArrayList<RecommendItem> items;

    private View loadingView;
    /**
     * isVisible is true between onViewResume and onViewPause; needUpdateUi and isLoadPending
     * record work that was deferred while it was false.
     */
    private boolean isVisible;
    private boolean needUpdateUi;
    private boolean isLoadPending;

    public VideoRecommendView(Context context) {
        this(context, null);
    }

    public VideoRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getLayout() {
        View.inflate(context, R.layout.fragment_video_recommend_view, this);
    }

    @Override
    protected void initView() {
        banners = new ArrayList<>();
        items = new ArrayList<>();
        recyclerView = (EasyRecyclerView) findViewById(R.id.easyrecyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(DEFAULT_SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL));
        adapter = new VideoRecommendAdapter(context);
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(this);

        //初始化banner view
        bannerView = new BannerView(context);
        // Full list width, with a height from a dimension resource and padding taken from the item
        // margin dimensions, so the banner lines up with the grid items.
        bannerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                .MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.banner_height)));
        bannerView.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.video_item_left_margin),
                0,
                getResources().getDimensionPixelOffset(R.dimen.video_item_right_margin),
                getResources().getDimensionPixelOffset(R.dimen.video_item_bottom_margin));

        // The same banner instance is returned each time and onBindView does nothing, because the
        // banner's data is set directly through setBannerAdapter in updateContent.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return bannerView;
            }

            @Override
            public void onBindView(View view) {
            }
        });

        //添加没有更多数据时显示的view
        adapter.setNoMore(R.layout.view_nomore);
    }

    @Override
    protected void initListener() {
        //刷新错误界面数据
        if (recyclerView.getErrorView() != null) {
            Button button = (Button) recyclerView.getErrorView().findViewById(R.id
                    .error_update_btn);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recyclerView.showError();
                        onRefresh();
                    }
                });
            }
        }

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int positoin) {
                if (items == null || items.size() <= 0) {
                    return;
                }
                RecommendItem item = items.get(positoin);
                Object data = item.getContent();
                if (data instanceof VideoTopicInfo) {
                    int targetId = ((VideoTopicInfo) data).getIId();
                    BeaconActionUtil.videoTopicClick(((VideoTopicInfo) data).getIId());
                    JumpUtil.startVideoTopic(context, ((VideoTopicInfo) data));
                    // Topic clicks report the adapter's data position only for section type 2 and
                    // report -1 in that slot for other sections; video clicks pass -1 there as a
                    // literal.
                    if (item.getSectionType() == 2) {
                        BeaconActionUtil.videoHomeRecommendClick(item.getSectionType(), adapter
                                .toDataPosition(positoin), -1, targetId);
                    } else {
                        BeaconActionUtil.videoHomeRecommendClick(item.getSectionType(), -1, -1,
                                targetId);
                    }
                } else if (data instanceof VideoInfo) {
                    int targetId = ((VideoInfo) data).getIId();
                    JumpUtil.startVideoDetail(context, ((VideoInfo) data));
                    BeaconActionUtil.videoClick(((VideoInfo) data).getIId());
                    BeaconActionUtil.videoHomeRecommendClick(item.getSectionType(), -1, -1,
                            targetId);
                }
            }
        });
    }

    @Override
    public void setPresenter(VideoRecommendContract.Presenter presenter) {
        if (null == presenter) {
            throw new NullPointerException();
        }
        this.presenter = presenter;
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
        EventUtil.showWarning(context, msg);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void hideLoading() {
        // While hidden, the end of loading is only recorded; onViewResume later calls
        // stopRefreshing if no content update is pending.
        if (isVisible) {
            stopRefreshing();
        } else {
            isLoadPending = true;
        }
    }

    private void stopRefreshing() {
        recyclerView.showRecycler();
        isLoadPending = false;
    }

    @Override
    public boolean hasMoreData() {
        return isVisible;
    }

    @Override
    public void showRecommendations(ArrayList<VideoRecommendBlock> recommendList) {
        // Rows are rebuilt at once either way, but the adapter and banner are touched only while
        // visible; otherwise needUpdateUi defers that work to onViewResume.
        populateBlocks(recommendList);
        if (isVisible) {
            updateContent();
        } else {
            needUpdateUi = true;
        }
    }

    private void updateContent() {
        // The banner keeps its previous data when banners is empty. The adapter is cleared and
        // refilled from items on every call, and the pending flag is reset.
        QLog.debug(TAG, "updateContent mRecyclerData = " + items + " mBannerData = " + banners);
        if (banners != null && banners.size() > 0) {
            bannerView.setBannerAdapter(banners);
        }
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        needUpdateUi = false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Pauses banner auto-play while refreshing or paused and restarts it otherwise; nothing
        // happens when there are no banners.
        if (banners != null && banners.size() > 0) {
            if (refreshing) {
                bannerView.stopAutoPlay();
            } else {
                bannerView.startAutoPlay();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A missing network only shows a toast; the load is still requested.
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
        }
        ((VideoRecommendPresenter) presenter).loadRecommendations();
    }

    /**
     * Marks the view visible and restarts banner auto-play, then applies deferred work. A pending
     * content update takes precedence; a deferred loading end is finished with stopRefreshing only
     * when no content update is pending.
     */
    public void onViewResume() {
        QLog.debug(TAG, "onResume mNeedUpdateUI = " + needUpdateUi);
        setRefreshing(false);
        isVisible = true;
        if (needUpdateUi) {
            updateContent();
        } else if (isLoadPending) {
            stopRefreshing();
        }
    }

    public void onViewPause() {
        // Stops banner auto-play and marks the view hidden, so later deliveries and loading ends
        // are deferred.
        setRefreshing(true);
        isVisible = false;
    }

    /**
     * 根据recommendBlock整理数据
     */
    private void populateBlocks(ArrayList<VideoRecommendBlock> recommendList) {
        // Only items is cleared on each call. banners is replaced only when a block of type 0
        // arrives, so a delivery without a banner block keeps the old banners, and with several
        // banner blocks the last one wins. For blocks [type 0, type 1, type 2], banners come from
        // the first block and items hold the rows of the other two in order.
        items.clear();
        for (VideoRecommendBlock block : recommendList) {
            if (block.getEType() == 0) {
                //banner
                banners.clear();
                banners.addAll(block.getVBanners());
            } else {
                items.addAll(buildItems(block));
            }
        }
    }

    /**
     * 通过block构建RecyclerData
     */
    private ArrayList<RecommendItem> buildItems(VideoRecommendBlock block) {
        // Types 1, 2 and 3 each yield an optional header row, then one row per entry of vTopic,
        // vDaily or vSection, tagged with section type 1, 2 or 3; any other type yields an empty
        // list. A titled type 2 block with three daily videos gives four rows.
        ArrayList<RecommendItem> data = new ArrayList<>();
        RecommendItem header = null;
        switch (block.getEType()) {
            case 1:
                header = buildHeader(block);
                if (header != null) {
                    data.add(header);
                }
                for (VideoTopicInfo topic : block.getVTopic()) {
                    RecommendItem newItem = new RecommendItem();
                    newItem.setSectionType(1);
                    newItem.setContent(topic);
                    data.add(newItem);

                }
                break;
            case 2:
                header = buildHeader(block);
                if (header != null) {
                    data.add(header);
                }
                for (VideoInfo recommend : block.getVDaily()) {
                    RecommendItem newItem = new RecommendItem();
                    newItem.setSectionType(2);
                    newItem.setContent(recommend);
                    data.add(newItem);
                }
                break;
            case 3:
                header = buildHeader(block);
                if (header != null) {
                    data.add(header);
                }
                for (VideoInfo theme : block.getVSection()) {
                    RecommendItem newItem = new RecommendItem();
                    newItem.setSectionType(3);
                    newItem.setContent(theme);
                    data.add(newItem);
                }
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * 从block中构建包括多个子项都包含的header
     *
     * @return header
     */
    private RecommendItem buildHeader(VideoRecommendBlock block) {
        // Returns null when sHeadTitle is empty, so the block gets no header row; inside the
        // branch isHeader is therefore true. The more-link fields are filled only when sHeadMore
        // is non-empty, and the target id is copied only for actions 4 and 6.
        RecommendItem header = null;
        if (!TextUtils.isEmpty(block.sHeadTitle)) {
            header = new RecommendItem();
            header.setSectionType(block.getEType());
            header.setHeader(!TextUtils.isEmpty(block.sHeadTitle));
            header.setHasHeaderMoreFlag(!TextUtils.isEmpty(block.sHeadMore));
            if (header.isHeader()) {
                header.setHeaderTitle(block.sHeadTitle);
                header.setHeaderMoreTitle(block.sHeadMore);
                if (header.hasHeaderMoreFlag()) {
                    header.setHeaderMoreAction(block.eAction);
                    if (header.getHeaderMoreAction() == 4) {
                        header.setHeaderMoreActionTargetId(block.iTargetId);
                    } else if (header.getHeaderMoreAction() == 6) {
                        header.setHeaderMoreActionTargetId(block.iTargetId);
                    }
                }
            }
        }
        return header;
    }

    public void reportExposure() {
        // Nothing is reported before the adapter has data, and only children currently laid out in
        // the RecyclerView are examined.
        if (recyclerView == null || adapter == null || adapter.getCount() <= 0) {
            return;
        }
        RecyclerView listView = recyclerView.getRecyclerView();
        int visibleCount = listView.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            int pos = listView.getChildAdapterPosition(listView.getChildAt(i));
            // Child adapter positions include the header rows, so subtracting the header count
            // gives the data index. For example, a header count of 1 and an adapter position of 3
            // give 2. Header children are skipped, and the loop stops at the first child past the
            // data range, so children after it are not reported.
            pos = pos - adapter.getHeaderCount();
            if (pos < 0) {
                continue;
            }
            if (pos >= adapter.getCount()) {
                break;
            }
            // View types 16384 and 8192 carry VideoInfo content and 12288 carries VideoTopicInfo.
            // Each sends a general exposure plus a home-recommend exposure with its section type;
            // other view types send nothing.
            int type = adapter.getViewType(pos);
            RecommendItem item = (RecommendItem) adapter.getItem(pos);
            switch (type) {
                case 16384:
                    VideoInfo video = (VideoInfo) item.getContent();
                    if (video != null) {
                        BeaconActionUtil.videoExposure(video.getIId());
                        BeaconActionUtil.videoHomeRecommendExposure(item.getSectionType(), -1, -1,
                                video.getIId());
                    }
                    break;
                case 12288:
                    VideoTopicInfo topic = (VideoTopicInfo) item.getContent();
                    if (topic != null) {
                        BeaconActionUtil.videoTopicExposure(topic.getIId());
                        BeaconActionUtil.videoHomeRecommendExposure(item.getSectionType(), -1, -1,
                                topic.getIId());
                    }
                    break;
                case 8192:
                    VideoInfo theme = (VideoInfo) item.getContent();
                    if (theme != null) {
                        BeaconActionUtil.videoExposure(theme.getIId());
                        BeaconActionUtil.videoHomeRecommendExposure(item.getSectionType(), -1, -1,
                                theme.getIId());
                    }
                    break;
            }
        }
    }
}
