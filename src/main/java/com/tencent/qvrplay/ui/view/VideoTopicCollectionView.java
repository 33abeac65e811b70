/*
 * Shows a one-column list of video topics for two presenter contracts. A TopicCollectionPresenter
 * created in initView loads topics on attach, on error-view retry, and on reconnect when the list
 * is empty. A paged VideoTopicCollectionContract presenter drives the load-more footer. Both paths
 * end in showVideoTopics or showTopics, which keep the topics field and the adapter holding the
 * same items in the same order. initListener uses the recycler view and adapter that initView
 * creates, so it must run after initView.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.TopicCollectionPresenter;
import com.tencent.qvrplay.presenter.contract.TopicCollectionContract;
import com.tencent.qvrplay.presenter.contract.VideoTopicCollectionContract;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.ui.activity.VideoTopicCollectionActivity;
import com.tencent.qvrplay.ui.adapter.VideoTopicCollectionAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * View -- 专题集合界面
 */
public class VideoTopicCollectionView extends RootView<TopicCollectionContract.Presenter>
        implements NetworkMonitor.ConnectivityChangeListener, TopicCollectionContract.View,
        VideoTopicCollectionContract.View {

    private final static String TAG = "VideoTopicCollectionView";
    private VideoTopicCollectionActivity activity;
    private EasyRecyclerView recyclerView;
    private VideoTopicCollectionAdapter adapter;
    /**
     * Mirrors the adapter's items. Item clicks read from this list by position, so it must stay in
     * step with the adapter.
     */
    private ArrayList<VideoTopicInfo> topics;

    /**
     * A span count of one makes the GridLayoutManager a single-column list.
     */
    private static final int SPAN_COUNT = 1;

    public VideoTopicCollectionView(Context context) {
        this(context, null);
    }

    public VideoTopicCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopicCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getLayout() {
        inflate(context, R.layout.topic_collection_view, this);
    }

    @Override
    protected void initView() {

        topics = new ArrayList<>();
        // The later casts to TopicCollectionPresenter rely on this type, so anything passed to
        // setPresenter must be of that type too.
        presenter = new TopicCollectionPresenter(this);

        recyclerView = (EasyRecyclerView) findViewById(R.id.topic_collection_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));

        adapter = new VideoTopicCollectionAdapter(context);
        // The recycler view shows its progress state until data, the empty view or the error view
        // replaces it.
        recyclerView.setAdapterWithProgress(adapter);

        // The empty view is inflated without a parent and given the default empty text.
        // showEmptyView overwrites that text later.
        View emptyView = inflate(context, R.layout.empty_view, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
        textView.setText(getResources().getString(R.string.topic_empty));
        recyclerView.setEmptyView(emptyView);

        // Registers for connectivity callbacks so that onApnConnected can retry loading a list
        // that is still empty.
        SystemEventManager.getInstance().addNetworkListener(this);
    }

    @Override
    protected void initListener() {
        // The error view may be absent, so the retry listener is attached only when it exists. A
        // retry shows progress and then calls loadTopics again.
        if (recyclerView.getErrorView() != null) {
            recyclerView.getErrorView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.showProgress();
                    ((TopicCollectionPresenter) presenter).loadTopics();
                }
            });
        }

        // Footer error state: a click on it resumes the footer that showLoadMoreFailed paused.
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores clicks while topics is empty. The position indexes topics, which holds
                // the same order as the adapter.
                if (topics != null && topics.size() > 0) {
                    VideoTopicInfo info = topics.get(position);
                    BeaconActionUtil.videoTopicClick(info.getIId());
                    JumpUtil.startVideoTopic(context, info);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Topics are loaded on every attach, so reattaching the view reloads the list.
        super.onAttachedToWindow();
        ((TopicCollectionPresenter) presenter).loadTopics();
    }

    @Override
    public void setPresenter(TopicCollectionContract.Presenter presenter) {
        // A null presenter is rejected with NullPointerException instead of being stored.
        if (presenter == null) {
            throw new NullPointerException();
        }

        this.presenter = presenter;
    }

    @Override
    public void showVideoTopics(List<VideoTopicInfo> topics) {
        // topics is always emptied first. The adapter is replaced when the new list is non-empty.
        // Otherwise the adapter is emptied too and the empty view is shown.
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        this.topics.clear();

        // For example, three new topics over five old ones leave exactly those three items in both
        // topics and the adapter.
        if (topics != null && topics.size() > 0) {
            this.topics.addAll(topics);

            adapter.clear();
            adapter.addAll(this.topics);
            adapter.notifyDataSetChanged();
        } else {
            adapter.clear();
            recyclerView.showEmpty();
        }
    }

    /**
     * The paged presenter of VideoTopicCollectionFragment: the "more" footer asks it for the next
     * page.
     */
    @Override
    public void setPresenter(final VideoTopicCollectionContract.Presenter presenter) {
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Both the footer coming into view and a click on it ask the presenter for the
                // next page.
                presenter.loadNextPage();
            }

            @Override
            public void onMoreClick() {
                presenter.loadNextPage();
            }
        });
    }

    @Override
    public boolean isActive() {
        // Active means the attached flag kept by RootView is set.
        return attached;
    }

    @Override
    public void showTopics(boolean isRefresh, boolean hasMore, ArrayList<VideoTopicInfo> topics) {
        // A first page replaces the list; a later one is appended.
        if (isRefresh) {
            showVideoTopics(topics);
        } else if (topics != null) {
            this.topics.addAll(topics);
            adapter.addAll(topics);
        }
        // Once no pages remain, the footer stops requesting more. For example, a last page of two
        // items is appended and then stopMore is called.
        if (!hasMore) {
            adapter.stopMore();
        }
    }

    @Override
    public void showEmptyView(String message) {
        ((TextView) recyclerView.getEmptyView().findViewById(R.id.empty_text)).setText(message);
        recyclerView.showEmpty();
    }

    @Override
    public void showLoadMoreFailed() {
        // Pausing shows the error footer, and clicking that footer calls resumeMore.
        adapter.pauseMore();
    }

    @Override
    public void showGameTopics(List<GameTopicInfo> gameTopics) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showWarning(String message) {
        // A warning switches the whole list to its error view, and a click there retries through
        // loadTopics.
        recyclerView.showError();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void hideLoading() {

    }

    public void setActivity(VideoTopicCollectionActivity activity) {
        if (activity == null) {
            throw new NullPointerException();
        }
        this.activity = activity;
    }

    @Override
    public void onApnConnected(APN currentNetwork) {

        QLog.debug(TAG, "onConnected");
        if (presenter != null) {
            // Reloads only while the adapter holds no items, so reconnecting never resets a list
            // that is already shown.
            if (adapter.getCount() <= 0) {
                ((TopicCollectionPresenter) presenter).loadTopics();
            }
        }
    }

    @Override
    public void onApnDisconnected(APN disconnectedNetwork) {
        QLog.debug(TAG, "onDisconnected = " + disconnectedNetwork);
    }

    @Override
    public void onApnSwitched(APN disconnectedNetwork, APN currentNetwork) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + disconnectedNetwork + " apn2 = " + currentNetwork);
    }

    public void reportExposure() {
        // Sends one exposure event for each topic row currently laid out. Nothing is sent when the
        // view is not set up or the adapter is empty.
        if (recyclerView == null || adapter == null || adapter.getCount() <= 0) return;
        RecyclerView rv = recyclerView.getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Adapter positions include headers, so the header count is subtracted. With one
            // header, the child at adapter position 3 maps to item 2.
            int pos = rv.getChildAdapterPosition(rv.getChildAt(i)) - adapter.getHeaderCount();
            // An index outside the items ends the whole pass, not just this child. A header gives
            // a negative index and the footer gives one past the end.
            if (pos >= adapter.getCount() || pos < 0) return;
            VideoTopicInfo topicInfo = adapter.getItem(pos);
            if (topicInfo != null) {
                BeaconActionUtil.videoTopicExposure(topicInfo.getIId());
            }
        }
    }
}
