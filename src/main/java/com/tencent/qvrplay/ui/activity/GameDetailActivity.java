/*
 * Shows one game's detail page. It reads a game model or id from the launching intent and asks
 * GameDetailDataManager for the detail. When onGameDetailLoaded reports success, it fills a header
 * view that has been handed to the comment view. The download button goes through
 * handleDownloadClick, which picks an action from the app's current state. Actions that start a
 * transfer go through startDownload, which asks for confirmation in a dialog on any connection
 * other than Wi-Fi. A new connection reloads the detail, and a switch to Wi-Fi while that dialog
 * is open dismisses it and carries out the pending action through pendingWifiResume.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.model.manager.GameDetailDataManager;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.presenter.module.callback.GameDetailDataCallback;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;
import com.tencent.qvrplay.ui.view.CommentView;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.DownloadButton;
import com.tencent.qvrplay.widget.ExpandableTextView;
import com.tencent.qvrplay.widget.GameDetailRecommendView;
import com.tencent.qvrplay.widget.HorizonScrollPicViewer;

import java.util.ArrayList;

/**
 * 游戏详情页
 */

public class GameDetailActivity extends BaseActivity implements NetworkMonitor.ConnectivityChangeListener, GameDetailDataCallback {
    private static final String TAG = "GameDetailActivity";

    /**
     * Created in the constructor, so it exists before onCreate registers this activity with it.
     */
    private GameDetailDataManager dataManager;

    /**
     * Id used by every detail request, including retries. It comes from the model's sourceId when
     * the intent carries a model, else from the "game_info_id" extra, which defaults to 0.
     */
    private int gameId;

    /**
     * Starts as the intent's model, which may be null, and is replaced by the loaded detail.
     * Download clicks before the first successful load therefore act on the intent's model, or do
     * nothing if there was none.
     */
    private SimpleAppModel gameModel;

    /**
     * Inflated without a parent and passed to commentView.setupAdapter, so its child views are
     * looked up on it rather than on the activity layout.
     */
    private View headerView;

    private CommentView commentView;

    private ImageView iconImage;

    private TextView nameText;

    private TextView sizeText;

    private TextView downloadsText;

    private DownloadButton downloadButton;

    private HorizonScrollPicViewer previewViewer;

    private ExpandableTextView introduceText;

    private GameDetailRecommendView recommendView;

    /**
     * The most recent mobile-network confirmation dialog; onApnSwitched checks whether it is still
     * showing.
     */
    private Dialog mobileWarnDialog;

    /**
     * Set only by onApnSwitched just before it dismisses the dialog, then read and cleared by the
     * dismiss listener. A dismissal by the user leaves it false, so that dismissal triggers
     * nothing.
     */
    private boolean pendingWifiResume = false;

    private View errorView, progressView;

    public GameDetailActivity() {
        dataManager = new GameDetailDataManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        // Registers this activity with the manager before the first load is issued below.
        dataManager.attachView(this);

        Intent intent = getIntent();
        gameModel = intent.getParcelableExtra("game_info");
        if (gameModel == null) {
            gameId = intent.getIntExtra("game_info_id", 0);
        } else {
            gameId = (int) gameModel.sourceId;
        }

        // initViews must run before initListeners and loadData, because both use views it looks
        // up: downloadButton, errorView, commentView and progressView.
        initViews();
        initListeners();
        loadData();

        // Removed again in onDestroy.
        SystemEventManager.getInstance().addNetworkListener((NetworkMonitor.ConnectivityChangeListener) this);
    }

    private void initViews() {
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_game_detail_header, null);
        commentView = (CommentView) findViewById(R.id.comment_view);
        errorView = findViewById(R.id.empty_view_error);
        progressView = findViewById(R.id.view_progress);
        // Loading state by default: progress is shown and the comment list hidden until
        // onGameDetailLoaded picks content or error.
        progressView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.GONE);
        // The retry button shows progress again and re-requests the same gameId; the result again
        // arrives in onGameDetailLoaded.
        if (errorView != null) {
            Button errorBtn = ((Button) errorView.findViewById(R.id.error_update_btn));
            if (errorBtn != null) {
                errorBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        progressView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        dataManager.loadDetail(gameId);
                    }
                });
            }
        }

        iconImage = (ImageView) headerView.findViewById(R.id.game_detail_item_icon);
        nameText = (TextView) headerView.findViewById(R.id.game_detail_item_name);
        sizeText = (TextView) headerView.findViewById(R.id.game_detail_item_size);

        downloadsText = (TextView) headerView.findViewById(R.id.game_detail_item_downloads);
        downloadButton = (DownloadButton) headerView.findViewById(R.id.game_detail_item_download_btn);
        previewViewer = (HorizonScrollPicViewer) headerView.findViewById(R.id.game_detail_header_preview_img);
        introduceText = (ExpandableTextView) headerView.findViewById(R.id.game_introduce);
        recommendView = (GameDetailRecommendView) headerView.findViewById(R.id.game_detail_recommend);

        commentView.setupAdapter(headerView);
    }

    private void loadData() {
        // When offline, the error view is shown at once, but the detail request is still issued
        // below, so a later callback can replace this state.
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(this, R.string.network_unable, Toast.LENGTH_SHORT).show();
            errorView.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }

        dataManager.loadDetail(gameId);

        // The intent's model, when present, supplies the title before the detail arrives;
        // onGameDetailLoaded sets it again from the loaded data.
        if (gameModel != null) {
            setToolbarTitle(gameModel.title);
        }
    }

    private void initListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so after a successful load the loaded detail is
                // used rather than the intent's model.
                handleDownloadClick(gameModel, view);
            }
        });
    }

    /**
     * Makes sure a DownloadInfo exists for the app, then picks an action from the state
     * AppRelatedDataProcesser reports for it. A null app does nothing.
     */
    protected void handleDownloadClick(SimpleAppModel app, View v) {
        if (app != null) {

            DownloadInfo info = DownloadProxy.getInstance().getDownloadInfoByModel(app);
            if (info != null) { // 之前清理过或者软件更新了，需要重新创建DownloadInfo
                // The old entry is removed from DownloadProxy by its ticket, and a fresh info is
                // then built below from the current app.
                if (info.needReCreateInfo(app)) {
                    DownloadProxy.getInstance().removeDownload(info.downloadTicket);
                    info = null;
                }
            }
            if (info == null) {
                info = DownloadInfo.createDownloadInfo(app);
            }
            LoginConst.AppState state = AppRelatedDataProcesser.getAppState(app);
            // DOWNLOAD, UPDATE, PAUSED, ILLEGAL and FAIL all go through startDownload with the
            // state, which the mobile-network dialog later uses to choose what confirming does.
            // Only DOWNLOAD and UPDATE are reported as download clicks.
            switch (state) {
                case DOWNLOAD:
                case UPDATE:
                    startDownload(info, state);
                    // 上报点击下载信息
                    BeaconActionUtil.gameDownloadDetail((int) app.sourceId);
                    break;
                case DOWNLOADING:
                case QUEUING:
                    // Tapping while the app is downloading or queued hands its ticket to
                    // cancelDownload.
                    AppDownloadMiddleResolver.getInstance().cancelDownload(
                            info.downloadTicket);
                    break;
                case PAUSED:
                    startDownload(info, state);
                    break;
                case DOWNLOADED:
                    AppDownloadMiddleResolver.getInstance().installApk(info);
                    break;
                case ILLEGAL:
                case FAIL:
                    startDownload(info, state);
                    break;
                case SDKUNSUPPORT:
                    Toast.makeText(this, R.string.unsupported,
                            Toast.LENGTH_SHORT).show();
                    break;
                case INSTALLING:
                    // 提示说正在安装
                    Toast.makeText(this, R.string.tips_slicent_install,
                            Toast.LENGTH_SHORT).show();
                    break;
                case INSTALLED:
                    AppDownloadMiddleResolver.getInstance().openDownloadedApp(info);
                    // 上报点击下载信息
                    BeaconActionUtil.gameDownloadedOpen((int) app.sourceId);
                    break;

                case UNINSTALLING:    // 提示说正在卸载

                    Toast.makeText(this, R.string.tips_slicent_uninstall,
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Three outcomes. Offline shows a toast and starts nothing. A network type equal to "wifi",
     * ignoring case, starts the download at once. Any other type asks for confirmation first.
     */
    private void startDownload(final DownloadInfo info, final LoginConst.AppState state) {
        String networkType = SystemUtils.getNetworkType(this);
        if (!SystemUtils.isNetworkConnected()) {
            EventUtil.showToast(this, R.string.network_unable);
        } else if (networkType.equalsIgnoreCase("wifi")) {
            AppDownloadMiddleResolver.getInstance().startDownload(info);
        } else {    // 移动网络下先提示用户确认
            showMobileWarnDialog(info, state);
        }
    }

    /**
     * The state chosen in handleDownloadClick decides what confirming does. DOWNLOAD, UPDATE,
     * ILLEGAL and FAIL start the download, PAUSED calls setNormalUiType, and any other state does
     * nothing.
     */
    private void showMobileWarnDialog(final DownloadInfo info, final LoginConst.AppState state) {
        mobileWarnDialog = new DialogHelper(this, 1)
                .setTitle(R.string.network_mobile_warn_title)
                .setMessage(R.string.network_mobile_warn_game_download)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (state) {
                            case DOWNLOAD:
                            case UPDATE:
                            case ILLEGAL:
                            case FAIL:
                                AppDownloadMiddleResolver.getInstance().startDownload(info);
                                break;
                            case PAUSED:
                                AppDownloadMiddleResolver.getInstance().setNormalUiType(info);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        // Repeats the confirm action only when pendingWifiResume is set. For example, in state
        // FAIL with the dialog still open, a switch from mobile to Wi-Fi makes onApnSwitched set
        // the flag and dismiss the dialog; this listener then starts the download and clears the
        // flag.
        mobileWarnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pendingWifiResume) {
                    switch (state) {
                        case DOWNLOAD:
                        case UPDATE:
                        case ILLEGAL:
                        case FAIL:
                            AppDownloadMiddleResolver.getInstance().startDownload(info);
                            break;
                        case PAUSED:
                            AppDownloadMiddleResolver.getInstance().setNormalUiType(info);
                            break;
                        default:
                            break;
                    }
                    pendingWifiResume = false;
                }
            }
        });
        mobileWarnDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which removes the callback. The removal before attaching covers the
        // first resume, because onCreate has already attached this activity.
        dataManager.removeCallback(this);
        dataManager.attachView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detached while paused; the next onResume attaches it again.
        dataManager.removeCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the network listener added in onCreate.
        SystemEventManager.getInstance().removeNetworkListener(this);
    }

    @Override
    public void onGameDetailLoaded(int seq, int errCode, SimpleAppModel gameDetail, ArrayList<SimpleAppModel> gameRecommend) {
        Log.d(TAG, "onDetailDataLoadedFinished gameDetail = " + gameDetail + "; gameRecommend = " + gameRecommend);
        // Progress is hidden for either outcome. A non-zero errCode shows the error view with its
        // retry button; zero shows the list and fills the header.
        progressView.setVisibility(View.GONE);
        if (errCode != 0) {
            QLog.error(TAG, "showError  = " + errCode);
            commentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
            commentView.setVisibility(View.VISIBLE);

            // Stored so that later download clicks act on the loaded model.
            gameModel = gameDetail;

            setToolbarTitle(gameDetail.title);
            ImageLoader.load(gameDetail.iconUrl).placeholder(R.color.icon_place_holder).into(iconImage);
            nameText.setText(gameDetail.title);
            sizeText.setText(FileUtil.formatSize(gameDetail.downloadCount));
            downloadsText.setText(String.format(getString(R.string.game_detail_download_count), CommonUtil.formatCount(this, (int) gameDetail.fileSize)));
            previewViewer.setImages(gameDetail.screenshots, gameDetail.screenshots);
            introduceText.setText(gameDetail.sourceTag);
            // Binds the button to the same model that handleDownloadClick will use.
            downloadButton.setDownloadModel(gameDetail);
            recommendView.setData(gameRecommend);
            commentView.setup(gameDetail.remark);

            //beacon report
            BeaconActionUtil.gameDetailExposure((int) gameDetail.sourceId);
        }
    }

    @Override
    public void onGameCommentsLoaded(int seq, int errCode, boolean isFromCache, byte[] contextData, boolean hasNext, ArrayList<CommentInfo> newDatas) {

    }

    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(TAG, "onConnected");
        // Each new connection runs loadData again, including its offline check and title update.
        loadData();
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);
        // Only a change from anything other than WIFI to WIFI counts, and only while the warning
        // dialog is still showing; otherwise nothing happens.
        if (apn1 != APN.WIFI && apn2 == APN.WIFI) {
            QLog.debug(TAG, "switch from mobile network to wifi");
            if (mobileWarnDialog != null && mobileWarnDialog.isShowing()) {
                pendingWifiResume = true;
                // dismiss fires the listener set in showMobileWarnDialog, which reads the flag set
                // just above.
                mobileWarnDialog.dismiss();
            }
        }
    }
}
