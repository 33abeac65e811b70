/*
 * Shows game topics as a one-column list backed by a TopicCollectionPresenter that this view
 * creates itself. Loading starts on attach, on a tap on the full-page error view, and on a network
 * reconnect while the list is empty. Results arrive through showGameTopics, which copies them into
 * topicInfos and the adapter together. Item clicks index topicInfos by position, so the two lists
 * must stay in the same order. The view registers with SystemEventManager in initView to receive
 * connectivity callbacks.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.ui.activity.GameTopicCollectionActivity;
import com.tencent.qvrplay.ui.adapter.GameTopicCollectionAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameTopicCollectionView extends RootView<TopicCollectionContract.Presenter>
        implements NetworkMonitor.ConnectivityChangeListener, TopicCollectionContract.View {
    private final static String TAG = "VideoTopicCollectionView";
    //专题列表，每行展示多少列
    private final static int SPAN_COUNT = 1;
    private EasyRecyclerView recyclerView;
    private GameTopicCollectionActivity activity;
    private GameTopicCollectionAdapter adapter;
    /**
     * Local copy of the last topic list. It is replaced as a whole on each showGameTopics call and
     * read by the item click listener.
     */
    private ArrayList<GameTopicInfo> topicInfos;

    public GameTopicCollectionView(Context context) {
        this(context, null);
    }

    public GameTopicCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameTopicCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPresenter(TopicCollectionContract.Presenter presenter) {
        // A null presenter throws at once, so the later casts to TopicCollectionPresenter never
        // see a presenter set to null through this method.
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    protected void getLayout() {
        inflate(context, R.layout.topic_collection_view, this);
    }

    @Override
    protected void initView() {
        topicInfos = new ArrayList<>();
        // The presenter is created here. The casts below require it to be a
        // TopicCollectionPresenter, including one passed later to setPresenter.
        this.presenter = new TopicCollectionPresenter(this);
        recyclerView = (EasyRecyclerView) findViewById(R.id.topic_collection_recycler);
        // A GridLayoutManager with SPAN_COUNT 1 lays topics out one per row, like a plain vertical
        // list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        adapter = new GameTopicCollectionAdapter(context);
        recyclerView.setAdapterWithProgress(adapter);

        View emptyView = inflate(context, R.layout.empty_view, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyText.setText(getResources().getString(R.string.topic_empty));
        // Shown by showGameTopics when the server returns no topics.
        recyclerView.setEmptyView(emptyView);
        // From here on, onApnConnected and the other APN callbacks below receive connectivity
        // changes.
        SystemEventManager.getInstance().addNetworkListener(this);
    }

    @Override
    protected void initListener() {
        if (recyclerView.getErrorView() != null) {
            // Tapping the full-page error view shows progress and reloads the topics.
            recyclerView.getErrorView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerView.showProgress();
                    ((TopicCollectionPresenter) presenter).refreshTopics();
                }
            });
        }

        // Sets the layout the adapter shows inline when loading more fails. This is separate from
        // the full-page error view wired above.
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Retries loading the next page after a load-more error.
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes topicInfos, which mirrors the adapter after showGameTopics.
                if (topicInfos != null && topicInfos.size() > 0) {
                    GameTopicInfo info = topicInfos.get(position);
                    BeaconActionUtil.gameTopicClick(info.getIId());
                    JumpUtil.startGameTopic(context, info);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Topics are fetched again on every attach, not only the first one.
        super.onAttachedToWindow();
        ((TopicCollectionPresenter) presenter).refreshTopics();
    }

    @Override
    public void showVideoTopics(List<VideoTopicInfo> videoTopicInfojs) {
    }

    /**
     * Each call replaces the whole list rather than appending, so a repeated refresh never
     * duplicates topics. For example, a list of 3 topics followed by a response with 2 leaves 2
     * rows.
     */
    @Override
    public void showGameTopics(List<GameTopicInfo> gameTopicInfos) {
        if (topicInfos == null) {
            topicInfos = new ArrayList<>();
        }
        topicInfos.clear();
        // On a null or empty result, topicInfos and the adapter are both emptied.
        // The empty view is then shown.
        if (gameTopicInfos != null && gameTopicInfos.size() > 0) {
            topicInfos.addAll(gameTopicInfos);
            // The adapter is cleared before addAll for the same reason. Without it, the new topics
            // would be appended after the old rows, and click positions would no longer match
            // topicInfos.
            adapter.clear();
            adapter.addAll(topicInfos);
            adapter.notifyDataSetChanged();
        } else {//专题列表为空，显示空页面
            adapter.clear();
            recyclerView.showEmpty();
        }
    }

    /**
     * Stores the hosting activity. A null argument throws NullPointerException instead of being
     * stored.
     */
    public void setActivity(GameTopicCollectionActivity activity) {
        if (null != activity) {
            this.activity = activity;
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * This callback and the ones after it down to hideLoading, except showWarning, have empty
     * bodies, so they never change the list's progress, error or content state.
     */
    @Override
    public void showError(String msg) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showWarning(String msg) {
        // Only switches the list out of its progress or error state. The message text is not
        // shown.
        recyclerView.showRecycler();
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void hideLoading() {
    }


    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(TAG, "onConnected");
        // Retries only when nothing is loaded yet, so a reconnect does not reload a list that is
        // already shown.
        if (presenter != null && adapter.getCount() <= 0) {
            ((TopicCollectionPresenter) presenter).refreshTopics();
        }
    }

    /**
     * Disconnects and APN switches are only logged. The loaded list and the current display state
     * stay as they are.
     */
    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn + " apn2 = " + apn2);
    }
}
