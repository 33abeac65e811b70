/*
 * Shows the details of one scenery-spot panorama and lets the user open it in VR mode. onCreate
 * reads the spot info from the launch intent, builds a header view that scrolls inside the comment
 * list, and creates a presenter that reports back through showSpotDetail, showCommentCount or
 * showWarning. Once the detail arrives it fills the name, counts, preview strip, intro and like
 * state, wires up comments when a post id exists, and only then reveals the VR button. Tapping
 * that button checks connectivity before reporting an event and calling launchVr, and
 * buildLaunchBundle packs the loaded detail for the VR entrance. A network listener registered in
 * onCreate and removed in onDestroy reloads the detail when a connection returns before any detail
 * has been loaded.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.PanoramaDetailPresenter;
import com.tencent.qvrplay.presenter.contract.PanoramaDetailContract;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.protocol.qjce.SSPicture;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.ui.view.CommentView;
import com.tencent.qvrplay.ui.view.VideoLikeView;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.ExpandableTextView;
import com.tencent.qvrplay.widget.HorizonScrollPicViewer;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * vr模式可以播放全景图片
 */
public class PanoramaDetailActivity extends VREntranceActivity implements View.OnClickListener, NetworkMonitor
        .ConnectivityChangeListener, PanoramaDetailContract.View {
    private static final String TAG = "PanoramaDetailActivity";
    private PanoramaDetailContract.Presenter detailPresenter;
    private int currentPanoramaId;
    // 当前节目的ID
    private int panoramaId;
    // 当前节目的入口类型
    private int entranceType = 7;
    // 当前节目的详细信息
    private ScenerySpotDetail panoramaDetail;
    // 当前节目的简介信息
    private ScenerySpotInfo panoramaInfo;
    private CommentView commentView;
    private ExpandableTextView introduceView;
    private Button vrPlayModeButton;
    private TextView nameView;
    private TextView viewedCountView;
    private TextView picCountView;
    private TextView commentCountView;
    private View headerView;
    private VideoLikeView likeView;
    private ImageView previewImage;
    // 标记当前节目的点击播放状态
    private boolean playClicked = false;
    /**
     * Stays -1 when the launching intent carries no parent_video_id.
     */
    private int parentVideoId;
    private HorizonScrollPicViewer picViewer;
    /**
     * Maps a tapped strip position back to its SSPicture. showSpotDetail adds only pictures with a
     * non-null preview URL, so the counter advances only for those, because of the short-circuit
     * before ++shown. For example, with pictures A (URL), B (null) and C (URL) and position 1, A
     * makes shown 0, B is skipped and C makes shown 1, so C's id is reported.
     */
    private HorizonScrollPicViewer.OnItemClickListener pictureClickListener = new HorizonScrollPicViewer.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            int shown = -1;
            for (SSPicture p : panoramaDetail.getVPictures()) {
                if (p.getSPreviewPicUrl() != null && ++shown == position) {
                    BeaconActionUtil.panoramaPreviewClick(panoramaId, p.getIId());
                    break;
                }
            }

        }
    };
    private View errorView;
    private View progressView;
    private int videoTopicId;
    private View headerInfoView;
    private View operationView;
    private int scrollOffset = 0;
    /**
     * Keeps the displayed count in step with comments added or deleted here, starting from the
     * server value that showCommentCount stored.
     */
    CommentView.CommentSendListener commentSendListener = new CommentView.CommentSendListener() {
        @Override
        public void onCommentAdded() {
            commentCount += 1;
            QLog.debug(TAG, "onCommentCountAdded count = " + commentCount);
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        }

        @Override
        public void onCommentDeleted() {
            commentCount -= 1;
            QLog.debug(TAG, "onCommentCountDeleted count = " + commentCount);
            // Clamps at zero, so deleting when the count is 0 gives -1, which is reset to 0 before
            // display.
            commentCount = commentCount >= 0 ? commentCount : 0;
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        }
    };
    /**
     * Set from the server in showCommentCount, then adjusted by commentSendListener.
     */
    private int commentCount;

    @Override
    public void setPresenter(PanoramaDetailContract.Presenter presenter) {
        // bindPresenter has an empty body, so the presenter passed here is not kept;
        // detailPresenter is assigned directly in initViews.
        this.bindPresenter((PanoramaDetailContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no panorama_info, panoramaId keeps its default of 0, and that 0 is
        // what the presenter and like view receive.
        panoramaInfo = (ScenerySpotInfo) getIntent().getSerializableExtra("panorama_info");
        playClicked = getIntent().getBooleanExtra("video_play_click_id", false);
        parentVideoId = getIntent().getIntExtra("parent_video_id", -1);
        if (panoramaInfo != null) {
            panoramaId = panoramaInfo.getIId();
        }
        videoTopicId = getIntent().getIntExtra("video_topic_id", 0);
        currentPanoramaId = panoramaId;

        // Must run before initViews, which looks up views in this layout.
        setContentView(R.layout.activity_panorama_detail);
        initViews();
        SystemEventManager.getInstance().addNetworkListener(this);
    }


    private void initViews() {
        // Inflated with no parent because setupAdapter later hands it to the comment list as a
        // scrolling header, not as part of the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_panorama_detail_header, null);
        commentView = (CommentView) findViewById(R.id.comment_view);

        previewImage = (ImageView) headerView.findViewById(R.id.panorama_detail_preview_image);
        picViewer = (HorizonScrollPicViewer) headerView.findViewById(R.id.panorama_detail_scroll_preview_img);
        picViewer.setPicHeight(getResources().getDimensionPixelOffset(R.dimen.panorama_detail_preview_pic_height));
        picViewer.setPicWidth(getResources().getDimensionPixelOffset(R.dimen.panorama_detail_preview_pic_width));

        vrPlayModeButton = (Button) headerView.findViewById(R.id.btn_vr_play_mode);
        vrPlayModeButton.setOnClickListener(this);
        headerInfoView = headerView.findViewById(R.id.panorama_detail_headerinfo);
        operationView = headerView.findViewById(R.id.panorama_detail_operation);

        errorView = findViewById(R.id.empty_view_error);
        progressView = findViewById(R.id.view_progress);
        // Starting state: only the progress view is visible, and showSpotDetail or showWarning
        // later replaces it.
        progressView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.GONE);
        vrPlayModeButton.setVisibility(View.GONE);

        if (errorView != null) {
            Button updateBtn = (Button) errorView.findViewById(R.id.error_update_btn);
            if (updateBtn != null) {
                // The retry button restores the loading state and asks for the detail again; the
                // result arrives through showSpotDetail or showWarning.
                updateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        detailPresenter.loadSpotDetail(panoramaId);
                    }
                });
            }
        }

        nameView = (TextView) headerView.findViewById(R.id.panorama_name);
        viewedCountView = (TextView) headerView.findViewById(R.id.panorama_viewed_count);
        picCountView = (TextView) headerView.findViewById(R.id.panorama_pic_count);

        introduceView = (ExpandableTextView) headerView.findViewById(R.id.panorama_introduce);
        likeView = (VideoLikeView) headerView.findViewById(R.id.panorama_like_view);
        commentCountView = (TextView) headerView.findViewById(R.id.panorama_comment_count);
        commentCountView.setVisibility(View.GONE);
        commentCountView.setOnClickListener(this);

        if (panoramaInfo != null) {
            // The inherited toolbar field is looked up only when the intent supplied spot info.
            // The scroll listener below uses it.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            nameView.setText(panoramaInfo.getSName());
        }
        // When offline at start, the error view replaces the loading state at once.
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(this, R.string.network_unable, Toast.LENGTH_SHORT).show();
            errorView.setVisibility(View.VISIBLE);
            vrPlayModeButton.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }

        detailPresenter = new PanoramaDetailPresenter(this, panoramaId);
        likeView.setVideoId(panoramaId);
        likeView.setLikeType(3101);

        commentView.setupAdapter(headerView);
        commentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Summing dy keeps the total scroll distance from the top of the list. maxOffset
                // is the header-info height minus the app bar height, so the bar becomes opaque
                // just as the info would pass under it.
                scrollOffset += dy;
                int maxOffset = headerInfoView.getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen
                        .appbar_height);
                // 根据滚动距离渐变标题栏背景，滚过头部信息后显示标题
                if (scrollOffset <= 0) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    toolbarTitle.setVisibility(View.GONE);
                } else if (scrollOffset > 0 && scrollOffset < maxOffset) {
                    // Linear fade. With a header of 600 px and an app bar of 150 px, maxOffset is
                    // 450, and an offset of 225 gives 255 × 0.5 = 127.5, which truncates to alpha
                    // 127.
                    int alpha = (int) (255f * ((float) scrollOffset / maxOffset));
                    toolbarTitle.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(Color.argb(alpha, 3, 28, 28));

                } else {
                    toolbar.setBackgroundColor(Color.argb(255, 3, 28, 28));
                    // The title is set only when it first becomes visible, not on every scroll
                    // event past the header. It reads panoramaDetail, which showSpotDetail assigns
                    // when it reveals the list.
                    if (toolbarTitle.getVisibility() != View.VISIBLE) {
                        setToolbarTitle(panoramaDetail.getSName());
                        toolbarTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        QLog.debug(TAG, "onResume ");
        currentPanoramaId = panoramaId;

        likeView.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QLog.debug(TAG, "onPause ");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vr_play_mode:
                QLog.debug(TAG, "mVRModeButton onClick");
                BeaconActionUtil.sceneryHeaderVrButton(panoramaId);
                setWayToVr(3);
                // Only launches when connected; otherwise checkPanoramaNetwork shows a toast and
                // nothing else happens.
                if (checkPanoramaNetwork()) {
                    goToPanorama();
                }
                break;
            case R.id.panorama_comment_count:
                // Scrolls past both the info and operation sections of the header, which moves the
                // comments into view.
                int offset = headerInfoView.getMeasuredHeight() + operationView.getMeasuredHeight();
                commentView.scrollByOffset(offset);
                break;
        }
    }

    /**
     * 检查网络，无网络时提示并返回false
     */
    private boolean checkPanoramaNetwork() {
        // Returns true only when a network is connected, and shows the no-network toast otherwise.
        boolean networkOk = false;
        QLog.debug(TAG, "checkPanoramaNetwork networkApn is " + SystemUtils.getNetworkType(this));
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(this, R.string.panorama_no_network_notice, Toast.LENGTH_SHORT).show();
        } else {
            networkOk = true;
        }
        return networkOk;
    }


    @Override
    public void showSpotDetail(ScenerySpotDetail detail) {
        BeaconActionUtil.sceneryDetailExposure(panoramaId);
        QLog.debug(TAG, "onPanoramaDetailLoaded = " + detail.sName + " ScenerySpotDetail = " + detail);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        commentView.setVisibility(View.VISIBLE);
        // Stored before the views are filled, because the strip listener, the scroll listener and
        // buildLaunchBundle all read this field.
        this.panoramaDetail = detail;
        nameView.setText(detail.getSName());

        // Two parallel lists of small and full preview URLs. Pictures with a null full preview URL
        // are skipped, so strip positions match the count used in pictureClickListener.
        ArrayList<String> sUrls = new ArrayList<>();
        ArrayList<String> oUrls = new ArrayList<>();
        for (SSPicture p : panoramaDetail.getVPictures()) {
            if(p.getSPreviewPicUrl() != null){
                sUrls.add(p.getSPreviewPicSmUrl());
                oUrls.add(p.getSPreviewPicUrl());
            }
        }
        picViewer.setImages(sUrls, oUrls);
        picViewer.setPanoramaDetail(panoramaDetail);
        picViewer.setItemClickListener(pictureClickListener);
        ImageLoader.load(detail.getSPreviewPicUrl()).placeholder(R.color.icon_place_holder).into(previewImage);

        viewedCountView.setText(String.format(getString(R.string.panorama_viewed_count), CommonUtil.formatCount(this, detail.getIViewed())));
        picCountView.setText(String.format(getString(R.string.panorama_pic_count), detail.getIPicNum()));

        introduceView.setText(String.format(getString(R.string.video_introduce_text), detail.getSIntroduce()));
        likeView.loadLikeStatus(detail.getILike(), detail.getIVer());

        // Without a post id, no comment count is requested and no send listener is set, so the
        // count view stays hidden.
        if (panoramaDetail.getSPostId() != null) {
            ArrayList<String> postIds = new ArrayList<>();
            postIds.add(panoramaDetail.getSPostId());
            detailPresenter.loadCommentCounts(postIds);
            commentView.setup(panoramaDetail.getSPostId());
            commentView.setCommentSendListener(commentSendListener);
        }

        // Shown last, so the button is never visible before panoramaDetail is set for the launch
        // bundle.
        vrPlayModeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommentCount(int count) {
        QLog.debug(TAG, "onCommentCountLoaded count = " + count);
        // Stored so that later adds and deletes adjust the server value rather than starting from
        // zero.
        commentCount = count;
        commentCountView.setVisibility(View.VISIBLE);
        commentCountView.setText(String.valueOf(count));
    }

    private void goToPanorama() {
        QLog.debug(TAG, "goToPanorama");
        // Reports the play event for this panorama before handing off to launchVr.
        UserEventReportEngine.init().reportEvent(7, panoramaId);
        launchVr();
    }


    public void bindPresenter(PanoramaDetailContract.Presenter presenter) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showError(String message) {
    }

    /**
     * Handled as a failed load: progress, the VR button and comments are hidden, and the error
     * view with its retry button is shown.
     */
    @Override
    public void showWarning(String message) {
        QLog.error(TAG, "showError  = " + message);
        progressView.setVisibility(View.GONE);
        vrPlayModeButton.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {

    }


    @Override
    public void hideLoading() {

    }


    @Override
    protected void onDestroy() {
        QLog.debug(TAG, "onDestroy ");
        // Unregistered here, matching the registration in onCreate.
        SystemEventManager.getInstance().removeNetworkListener(this);
        super.onDestroy();
        // Releases the share SDK's hold on this activity after the base teardown.
        UMShareAPI.get(this).release();
    }

    /**
     * 从Unity返回后，按需跳转到指定页面
     */
    @Override
    protected void onBackToAndroid(Intent intent) {
        super.onBackToAndroid(intent);

        // Jumps only on the first return from Unity and only when the base class allows a direct
        // jump.
        if (shouldJumpDirectly()) {
            boolean isFirst = intent.getBooleanExtra("first_from_unity_to_android", false);
            int type = intent.getIntExtra("activity_type", -1);
            int value = intent.getIntExtra("activity_value", -1);
            QLog.debug(TAG, " onBack2Android isFirst = " + isFirst
                    + "; type = " + type
                    + "; value = " + value);

            // Skips the jump when the target is this same panorama: type 7 with a value equal to
            // panoramaId stays here, while type 7 with another id jumps.
            if (isFirst
                    && !(type == 7 && value == panoramaId)) {
                JumpUtil.jumpByType(this, type, value);
            }
        }
    }

    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(TAG, "onConnected apn = " + apn);
        // Reloads only while no detail has been loaded, so a reconnect after success does not
        // fetch again.
        if (detailPresenter != null && panoramaDetail == null) {
            detailPresenter.loadSpotDetail(panoramaId);
        }
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);
    }

    @Override
    protected Bundle buildLaunchBundle() {
        // Carries the loaded detail and index 0 to the VR side. panoramaDetail is non-null here
        // whenever the launch came from the VR button, since that button is hidden until
        // showSpotDetail runs.
        Bundle bundle = new Bundle();
        String param = EntranceUnityPataUtil.getInstance().buildEntrancePara(
                2,
                entranceType,
                0
        );
        bundle.putString("entrance_unity_para", param);
        bundle.putInt("panorama_index", 0);
        bundle.putSerializable("panorama_detail_info", panoramaDetail);
        bundle.putBoolean("video_direct", true);
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so its share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
