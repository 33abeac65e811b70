/*
 * Shows one game topic: a header with poster, introduction and topic icon above a paged list of
 * the topic's games. onCreate takes a GameTopicInfo or a bare id from the intent, registers with
 * GameTopicDataManager and requests the topic. onGameTopicLoaded fills and reveals the header,
 * while onGameTopicListLoaded appends pages of games as the adapter's "more" footer calls
 * loadMore. A tapped game opens its detail page, and a regained connection requests the topic
 * again.
 */
package com.tencent.qvrplay.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.model.manager.GameTopicDataManager;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.module.callback.GameTopicDataCallback;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.ui.adapter.GameTopicAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.GameItemDecoration;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import java.util.ArrayList;

public class GameTopicActivity extends BaseActivity implements NetworkMonitor.ConnectivityChangeListener, GameTopicDataCallback {

    private static final String TAG = "GameTopicActivity";

    private GameTopicInfo topicInfo;

    /**
     * Comes from the intent's GameTopicInfo when present, else from the "game_topic_id" extra,
     * which defaults to 0. Reused by retries and reconnects.
     */
    private int topicId;

    private EasyRecyclerView recyclerView;

    private GameTopicAdapter adapter;

    /**
     * Inflated once without a parent and handed to the adapter as a header item.
     */
    private View headerView;

    private ImageView previewImg;

    private TextView briefText;

    /**
     * Its laid-out width sets how far formatBrief indents the introduction.
     */
    public ImageView topicIconImage;

    /**
     * Created in the constructor, attached in onCreate and detached in onDestroy.
     */
    private GameTopicDataManager dataManager;

    public GameTopicActivity() {
        dataManager = new GameTopicDataManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_topic);

        //解析参数
        topicInfo = (GameTopicInfo) getIntent().getSerializableExtra("game_topic");

        if (topicInfo == null) {
            topicId = getIntent().getIntExtra("game_topic_id", 0);
        } else {
            topicId = topicInfo.getIId();
        }
        // Registered before the first request is issued below.
        dataManager.attachView((GameTopicDataCallback) this);

        initViews();

        requestTopic(topicId);

        SystemEventManager.getInstance().addNetworkListener((NetworkMonitor.ConnectivityChangeListener) this);
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.easy_recycler_view);
        recyclerView.setErrorView(R.layout.view_error);
        adapter = new GameTopicAdapter(this);

        headerView = LayoutInflater.from(this).inflate(R.layout.layout_video_topic_header, null);
        previewImg = (ImageView) headerView.findViewById(R.id.video_topic_preview);
        briefText = (TextView) headerView.findViewById(R.id.video_topic_brief);
        topicIconImage = (ImageView) headerView.findViewById(R.id.video_topic_icon);
        // The header item returns the pre-inflated view and binds nothing, because its contents
        // are set directly through the fields in onGameTopicLoaded.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // Stays hidden until a topic loads successfully.
        headerView.setVisibility(View.GONE);

        // A staggered grid with a single vertical column, so the items lay out as a plain list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.addItemDecoration(new GameItemDecoration());

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                QLog.debug(TAG, "setOnItemClickListener");
                // Starts the game detail page with the application context rather than this
                // activity.
                JumpUtil.startGameDetail(getApplicationContext(), adapter.getItem(position));
            }
        });
        // 加载更多
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Showing the footer and tapping it both ask the manager for the next page;
                // results arrive in onGameTopicListLoaded.
                dataManager.loadMore();
            }

            @Override
            public void onMoreClick() {
                dataManager.loadMore();
            }
        });

        // 没有更多
        adapter.setNoMore(R.layout.view_nomore);

        // The error view's retry button shows progress again and re-requests the topic with the
        // stored topicId.
        if (recyclerView.getErrorView() != null) {
            Button errorBtn = ((Button) recyclerView.getErrorView().findViewById(R.id.error_update_btn));
            if (errorBtn != null) {
                errorBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        recyclerView.showProgress();
                        requestTopic(topicId);
                    }
                });
            }
        }

        // When the intent carried the topic, its name and poster appear before the request
        // returns; onGameTopicLoaded sets both again.
        if (topicInfo != null) {
            setToolbarTitle(topicInfo.getSName());
            ImageLoader.load(topicInfo.sPosterUrl).placeholder(R.color.icon_place_holder).into(previewImg);
        }
    }

    private void requestTopic(int topicId) {
        dataManager.loadTopic(topicId);
    }

    /**
     * topic信息返回接口
     */
    @Override
    public void onGameTopicLoaded(int seq, int error, GameTopicInfo topic) {
        // A failed topic request shows the list's error view and leaves the header hidden; success
        // reveals the header and fills it.
        if (error != 0) {
            recyclerView.showError();
        } else {
            headerView.setVisibility(View.VISIBLE);
            setToolbarTitle(topic.getSName());
            briefText.setText(formatBrief(topic.sIntroduce));
            ImageLoader.load(topic.sPosterUrl).placeholder(R.color.icon_place_holder).into(previewImg);

            //beacon report
            BeaconActionUtil.gameTopicDetailExposure(topic.getIId());
        }
    }

    /**
     * topic下游戏列表
     */
    @Override
    public void onGameTopicListLoaded(int seq, int error, boolean isFromCache, byte[] contextData, boolean hasNext, ArrayList<SimpleAppModel> newDatas) {
        // A non-zero error shows the error view while the list is empty, and otherwise keeps the
        // "more" footer, whose tap asks for the page again; a loaded page is appended as given,
        // and hasNext false swaps the footer for the "no more" layout.
        if (error != 0) {
            if (adapter.getCount() == 0) {
                recyclerView.showError();
            }
            return;
        }
        adapter.addAll(newDatas);
        if (!hasNext) {
            adapter.stopMore();
        }
    }

    /**
     * Prefixes the brief with about as many spaces as fit in the topic icon's width. With a 90 px
     * icon and 10 px spaces, num is 9.0, so the loop adds 9 spaces to the initial one, 10 in all.
     * A fractional num such as 9.5 makes the loop add 10. Before the icon has a width, 30 dp is
     * used instead. A null brief returns null.
     */
    private String formatBrief(String topicBrief) {
        if (topicBrief == null) {
            return null;
        }

        float textSize = briefText.getPaint().measureText(" ");
        float num;
        if (topicIconImage != null && topicIconImage.getWidth() > 0) {
            num = topicIconImage.getWidth() / textSize;
            QLog.debug(TAG, "processTopicBrief mTopicIconImg.getWidth()= " + topicIconImage.getWidth() + " num = " + num + " topicBrief = " + topicBrief);
        } else {
            float baseWidth = 30 * getResources().getDisplayMetrics().density;
            num = baseWidth / textSize;
            QLog.error(TAG, "processTopicBrief null num = " + num + " iconWidth = " + baseWidth + " topicBrief = " + topicBrief);
        }

        StringBuilder strBuild = new StringBuilder(" ");
        for (int i = 0; i < num; i++) {
            strBuild.append(" ");
        }

        return strBuild.append(topicBrief).toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemEventManager.getInstance().removeNetworkListener(this);
        // Undoes both registrations made in onCreate.
        dataManager.detach(this);
    }

    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(TAG, "onConnected");
        // Reconnecting requests the topic again with the stored id.
        requestTopic(topicId);
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);
    }
}
