/*
 * Drives one video's detail page from intent extras to playback. onCreate reads the extras and
 * builds the views, and the presenter reports back through showVideoDetail or showWarning.
 * showVideoDetail restores the saved progress, quality and episode, then calls
 * checkNetWorkAndAutoPlay. Source results arrive in onVideoSourceLoaded or onSniffResult, which
 * act on pendingAction and toPlay and then call startPlay, buildVRMedia and setupPlayer. Player
 * callbacks track progress and play time, onPause saves a play record, EventBus download events
 * relabel the download button, and network callbacks reload or resume.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qbvr.extension.utils.VRDetector;
import com.tencent.qbvr.extension.view.VRPlayerView;
import com.tencent.qbvr.extension.view.VRPreviewPlayerController;
import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrworld.VRWorld;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.downloader.VideoDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.model.db.table.LocalVideoTable;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SniffDomainManager;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.orientation.OrientationDetector;
import com.tencent.qvrplay.presenter.VideoDetailPresenter;
import com.tencent.qvrplay.presenter.contract.VideoDetailContract;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.protocol.qjce.EpisodeInfo;
import com.tencent.qvrplay.protocol.qjce.SniffDomain;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.protocol.qjce.VideoType;
import com.tencent.qvrplay.sniff.QualityHelper;
import com.tencent.qvrplay.sniff.VideoSniffPoster;
import com.tencent.qvrplay.sniff.VideoSniffer;
import com.tencent.qvrplay.ui.adapter.EpisodesAdapter;
import com.tencent.qvrplay.ui.view.CommentView;
import com.tencent.qvrplay.ui.view.VideoLikeView;
import com.tencent.qvrplay.ui.view.VideoShareView;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.ExpandableTextView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;
import com.tencent.qvrplay.widget.VideoDetailRecommendView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Detail screen for one video. It loads the detail through the presenter and resolves playable
 * URLs, either from a quality-to-URL map or by sniffing. It previews the video in the embedded
 * VRPlayerView and launches the VR entrance for full play. pendingAction holds an ACTION_* value
 * or 0 for none, and toPlay means the next source result starts the preview.
 */
public class VideoDetailActivity extends VREntranceActivity implements View.OnClickListener,
        VRPlayerView.IPlayerEventListener, VRPreviewPlayerController.PlayerButtonEventListener,
        NetworkMonitor.ConnectivityChangeListener, VideoDetailContract.View, VideoSniffPoster.SniffCallBack,
        VideoDetailRecommendView.OnVideoItemListener {
    /**
     * Sent from onCreate so that other paused detail screens close; finishReceiver ignores it
     * while this instance is in the foreground.
     */
    public static final String ACTION_FINISH_INVISIBLE_DETAIL = "qvrplay.ui.activity.ACTION_FINISH_INVISIBLE_DETAILACTIVITY";
    /**
     * Values kept in pendingAction. ACTION_LOAD_SOURCE only marks a load made for playback;
     * ACTION_PLAY_ON_MOBILE and ACTION_VR_PLAY are passed to checkNetwork and
     * showNetworkWarnDialog, not stored.
     */
    private static final int ACTION_LOAD_SOURCE = 1;
    private static final int ACTION_DOWNLOAD = 2;
    private static final int ACTION_SELECT_QUALITY = 3;
    private static final int ACTION_PLAY_ON_MOBILE = 4;
    private static final int ACTION_VR_PLAY = 5;
    private static final int ACTION_PLAY_FULL = 7;
    private static final String TAG = "VideoDetailActivity";
    private VideoDetailContract.Presenter presenter;
    /**
     * Label from the video_source_quality array that matches the current play URL; passed with
     * every play call on playerView.
     */
    private String qualityLabel;
    /**
     * True from onPause until onResume; it blocks resumePlayVideo, blocks auto-start in
     * setupPlayer, and lets finishReceiver close this screen.
     */
    private boolean paused;
    private boolean toPlay;
    /**
     * -1 when the intent has no parent; only read to decide whether a play click is reported
     * against a parent video.
     */
    private int parentVideoId;
    private int commentCount;
    private View errorView;
    private View progressView;
    private VideoShareView shareView;
    private LinearLayout episodeLayout;
    private RelativeLayout episodeHeader;
    private EasyRecyclerView episodeRecycler;
    private EpisodesAdapter episodesAdapter;
    private ArrayList<EpisodeInfo> episodes;
    private TextView episodeActionView;
    private TextView episodeTotalView;
    private EpisodeInfo curEpisode;
    /**
     * Defaults to 1 and is replaced from the play record, where a stored -1 also maps back to 1.
     */
    private int curEpisodeNum = 1;
    private VideoInfo videoInfo;
    private VideoDetail videoDetail;
    private int videoId;
    private VideoSniffPoster sniffPoster;
    private int pendingAction;
    /**
     * Index into the video_source_quality labels, used as the key into videoUrls and as the
     * position in sniffUrls.
     */
    private int quality;
    /**
     * Quality chosen for download; starts equal to the playback quality and is replaced by a pick
     * in the quality dialog.
     */
    private int downloadQuality;
    /**
     * Playback position in milliseconds, fed by onPositionUpdate and saved into the play record on
     * pause.
     */
    private int playProgress = 0;
    private String playUrl;
    /**
     * Stops a second download request from this screen until download event 1069 clears it.
     */
    private boolean downloadTriggered = false;
    /**
     * Start of the current playing stretch; onMediaPaused, onCompletion and onDestroy add the
     * elapsed time to totalPlayTime.
     */
    private long playStartTime;
    private long totalPlayTime;
    /**
     * Quality-to-URL map from the presenter; set to null when another episode is picked so that
     * its URLs are fetched again.
     */
    private HashMap<Integer, String> videoUrls;
    /**
     * Sniffed URLs indexed by quality, where an empty entry means that quality is unavailable.
     */
    private ArrayList<String> sniffUrls;
    private int topicId;
    /**
     * Returned by shouldJumpDirectly and reset to false in onPause and goToPlay.
     */
    private boolean unityLaunch = false;
    /**
     * Entrance kind passed to buildEntrancePara: 6 for Q videos, 5 otherwise, and 0 once goToPlay
     * launches VR play.
     */
    private int entranceType = 5;
    /**
     * Set to -1 by goToPlay and restored to videoId in onResume.
     */
    private int entranceVideoId;
    /**
     * Extras for the VR launch and for media.setExtras; each source result replaces it with a
     * fresh bundle from createPlayBundle.
     */
    private Bundle playBundle = new Bundle();
    /**
     * Set when a switch to Wi-Fi dismisses the mobile warning, so that the dismiss listener
     * carries out the warned action.
     */
    private boolean pendingWifiResume = false;
    /**
     * Cleared for good the first time the sniffer reports downloads as disallowed.
     */
    private boolean allowDownload = true;
    /**
     * Once true, checkNetwork no longer treats a mobile network as unconfirmed.
     */
    private boolean mobileConfirmed = false;
    private boolean playClicked = false;
    /**
     * Created on the UI thread with the activity, so runnables posted to it run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Latches so that repeated progress events change the button only once. The reset event clears
     * downloadingShown and queuingShown.
     */
    boolean downloadingShown = false;
    boolean queuingShown = false;
    /**
     * Whether the episode grid shows all episodes or only the first row of 7.
     */
    private boolean episodeExpanded = false;
    private View headerView;
    private View playView;
    private CommentView commentView;
    private TextView titleView;
    private ImageView previewImage;
    private VRPlayerView playerView;
    private Button vrPlayModeButton;
    private TextView durationView;
    private TextView playCountView;
    private TextView ratingView;
    private TextView directorView;
    private TextView actorsView;
    private View brandView;
    private ShapeImageView brandLogoView;
    private TextView brandNameView;
    private ExpandableTextView introduceView;
    private TextView downloadView;
    private TextView commentCountView;
    private VideoLikeView likeView;
    private VideoDetailRecommendView recommendView;
    private VRMedia media;
    private VRPreviewPlayerController previewController;
    /**
     * Kept so that onApnSwitched can dismiss the warning when Wi-Fi arrives.
     */
    private Dialog networkWarnDialog;
    /**
     * Kept so that a second quality dialog is not stacked over one already showing.
     */
    private Dialog sourceDialog;
    /**
     * Keeps commentCount and its label in step with local comment edits, without reloading the
     * count.
     */
    CommentView.CommentSendListener commentSendListener = new CommentView.CommentSendListener() {
        @Override
        public void onCommentAdded() {
            VideoDetailActivity.this.commentCount++;
            QLog.debug(VideoDetailActivity.TAG, "onCommentCountAdded count = " + VideoDetailActivity.this.commentCount);
            VideoDetailActivity.this.commentCountView.setVisibility(View.VISIBLE);
            VideoDetailActivity.this.commentCountView.setText(String.valueOf(VideoDetailActivity.this.commentCount));
        }

        @Override
        public void onCommentDeleted() {
            VideoDetailActivity.this.commentCount--;
            QLog.debug(VideoDetailActivity.TAG, "onCommentCountDeleted count = " + VideoDetailActivity.this.commentCount);
            // Clamps at zero, so deleting with a count of 0 goes to -1 and is shown as 0.
            VideoDetailActivity.this.commentCount = VideoDetailActivity.this.commentCount >= 0 ? VideoDetailActivity.this.commentCount : 0;
            VideoDetailActivity.this.commentCountView.setVisibility(View.VISIBLE);
            VideoDetailActivity.this.commentCountView.setText(String.valueOf(VideoDetailActivity.this.commentCount));
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            QLog.debug(VideoDetailActivity.TAG, "mFinishSlefReceiver.onReceive action = " + action + " mIsPause = " + VideoDetailActivity.this.paused);
            // A new instance has paused == false, so it stays open even if it receives the
            // broadcast it sent itself.
            if (ACTION_FINISH_INVISIBLE_DETAIL.equals(action) && VideoDetailActivity.this.paused) {
                VideoDetailActivity.this.finish();
            }
        }
    };

    @Override
    public void setPresenter(VideoDetailContract.Presenter attachPresenter) {
        // The presenter field itself is assigned in initViews, not through this call.
        attachPresenter(attachPresenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setContentView and initViews, because initViews uses videoId
        // and videoInfo.
        this.videoInfo = (VideoInfo) getIntent().getSerializableExtra("video_info");
        this.playClicked = getIntent().getBooleanExtra("video_play_click_id", false);
        this.parentVideoId = getIntent().getIntExtra("parent_video_id", -1);
        if (this.videoInfo == null) {
            // Without a VideoInfo the id comes from video_info_id, and 0 is used when that extra
            // is also absent.
            this.videoId = getIntent().getIntExtra("video_info_id", 0);
        } else {
            this.videoId = this.videoInfo.getIId();
            if (this.videoInfo.eVideoType == VideoType.VIDEO_TYPE_Q_VIDEO.value()) {
                this.entranceType = 6;
            } else {
                this.entranceType = 5;
            }
        }
        this.topicId = getIntent().getIntExtra("video_topic_id", 0);
        this.entranceVideoId = this.videoId;
        setContentView(R.layout.activity_video_detail);
        initViews();
        EventBus.getDefault().register(this);
        SystemEventManager.getInstance().addNetworkListener(this);
        // The broadcast goes out before this screen registers its own receiver, so older paused
        // detail screens close and this one stays.
        sendBroadcast(new Intent(ACTION_FINISH_INVISIBLE_DETAIL));
        registerFinishReceiver();
        // System bars can come back on user interaction; in landscape they are hidden again each
        // time visibility changes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int type) {
                Configuration mConfig = VideoDetailActivity.this.getResources().getConfiguration();
                if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    VideoDetailActivity.this.setFullScreenUi(true);
                }
            }
        });
    }

    private void initViews() {
        // Inflated without a parent and later given to commentView.setupAdapter, so the details
        // scroll as the header of the comment list.
        this.headerView = LayoutInflater.from(this).inflate(R.layout.layout_video_detail_header, null);
        this.commentView = (CommentView) findViewById(R.id.comment_view);
        this.playView = findViewById(R.id.video_play_view);
        this.previewImage = (ImageView) findViewById(R.id.video_preview_image);
        this.playerView = (VRPlayerView) findViewById(R.id.video_player);
        this.vrPlayModeButton = (Button) findViewById(R.id.btn_vr_play_mode);
        this.vrPlayModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QLog.debug(VideoDetailActivity.TAG, "mVRModeButton onClick");
                // checkNetwork returns false only when offline, so VR play still starts on mobile
                // data after it quietly confirms.
                if (VideoDetailActivity.this.checkNetwork(ACTION_VR_PLAY)) {
                    VideoDetailActivity.this.goToPlay();
                }
                BeaconActionUtil.videoDetailPlayButton(VideoDetailActivity.this.videoId, VideoDetailActivity.this.topicId);
                if (VideoDetailActivity.this.playClicked && VideoDetailActivity.this.parentVideoId != -1) {
                    BeaconActionUtil.videoPlayClick(VideoDetailActivity.this.videoId, VideoDetailActivity.this.parentVideoId);
                }
            }
        });
        this.errorView = findViewById(R.id.empty_view_error);
        this.progressView = findViewById(R.id.view_progress);
        // The progress view stays up until showVideoDetail or showWarning replaces it.
        this.progressView.setVisibility(View.VISIBLE);
        this.playView.setVisibility(View.GONE);
        this.commentView.setVisibility(View.GONE);
        this.vrPlayModeButton.setVisibility(View.GONE);
        if (this.errorView != null) {
            Button reload = (Button) this.errorView.findViewById(R.id.error_update_btn);
            if (reload != null) {
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries the detail load with the same videoId; showVideoDetail or
                        // showWarning then decides what becomes visible.
                        VideoDetailActivity.this.progressView.setVisibility(View.VISIBLE);
                        VideoDetailActivity.this.errorView.setVisibility(View.GONE);
                        VideoDetailActivity.this.presenter.loadVideoDetail(VideoDetailActivity.this.videoId);
                    }
                });
            }
        }
        this.titleView = (TextView) this.headerView.findViewById(R.id.video_name);
        this.playCountView = (TextView) this.headerView.findViewById(R.id.video_play_count);
        this.durationView = (TextView) this.headerView.findViewById(R.id.video_duration);
        this.ratingView = (TextView) this.headerView.findViewById(R.id.video_rating);
        this.directorView = (TextView) this.headerView.findViewById(R.id.video_director);
        this.actorsView = (TextView) this.headerView.findViewById(R.id.video_actors);
        this.brandView = this.headerView.findViewById(R.id.video_brand);
        this.brandLogoView = (ShapeImageView) this.headerView.findViewById(R.id.video_brand_logo);
        this.brandNameView = (TextView) this.headerView.findViewById(R.id.video_brand_name);
        this.introduceView = (ExpandableTextView) this.headerView.findViewById(R.id.video_introduce);
        this.downloadView = (TextView) this.headerView.findViewById(R.id.video_download);
        this.commentCountView = (TextView) this.headerView.findViewById(R.id.video_comment_count);
        this.commentCountView.setVisibility(View.GONE);
        this.likeView = (VideoLikeView) this.headerView.findViewById(R.id.video_like_view);
        this.shareView = (VideoShareView) this.headerView.findViewById(R.id.video_share);
        this.episodeLayout = (LinearLayout) this.headerView.findViewById(R.id.video_episode);
        this.episodeRecycler = (EasyRecyclerView) this.headerView.findViewById(R.id.episode_recycler);
        // Seven columns, so the collapsed list of at most 7 episodes fills exactly one row.
        this.episodeRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        this.episodesAdapter = new EpisodesAdapter(this);
        this.episodeRecycler.setAdapter(this.episodesAdapter);
        this.episodeHeader = (RelativeLayout) this.headerView.findViewById(R.id.episode_header);
        this.episodeHeader.setOnClickListener(this);
        this.episodeActionView = (TextView) this.headerView.findViewById(R.id.episode_action);
        this.episodeTotalView = (TextView) this.headerView.findViewById(R.id.episode_total);
        this.episodesAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                QLog.error(VideoDetailActivity.TAG, "onItemClick mEpisodesInfo = " + VideoDetailActivity.this.episodes.size() + " position = " + position);
                // A position beyond the list does nothing, so no play flow starts for it.
                if (VideoDetailActivity.this.episodes != null && VideoDetailActivity.this.episodes.size() > position) {
                    VideoDetailActivity.this.curEpisode = VideoDetailActivity.this.episodes.get(position);
                    if (VideoDetailActivity.this.curEpisode != null) {
                        VideoDetailActivity.this.curEpisodeNum = VideoDetailActivity.this.curEpisode.getINum();
                        VideoDetailActivity.this.episodesAdapter.setSelectedEpisode(position, VideoDetailActivity.this.curEpisodeNum);
                    }
                    // The cached URLs belong to the episode played before.
                    VideoDetailActivity.this.videoUrls = null;
                    // Starts the full play flow for the picked episode; loadVideoSources then
                    // requests sources by the episode's own id.
                    VideoDetailActivity.this.startPlayFlow();
                }
            }
        });
        this.recommendView = (VideoDetailRecommendView) this.headerView.findViewById(R.id.video_recommend);
        if (this.videoInfo != null) {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar);
            this.titleView.setText(this.videoInfo.getSName());
        }
        // Offline at start, the error view shows at once, but the presenter is still created so
        // onApnConnected can load later.
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(this, R.string.network_unable, Toast.LENGTH_SHORT).show();
            this.errorView.setVisibility(View.VISIBLE);
            this.playView.setVisibility(View.GONE);
            this.vrPlayModeButton.setVisibility(View.GONE);
            this.commentView.setVisibility(View.GONE);
            this.progressView.setVisibility(View.GONE);
        }
        // Results from this presenter come back through the VideoDetailContract.View methods
        // further down.
        this.presenter = new VideoDetailPresenter(this, this.videoId);
        this.brandView.setOnClickListener(this);
        this.downloadView.setOnClickListener(this);
        this.commentCountView.setOnClickListener(this);
        this.shareView.setOnClickListener(this);
        this.likeView.setVideoId(this.videoId);
        this.commentView.setupAdapter(this.headerView);
        // A preference can turn sharing off; showVideoDetail may make the share view visible again
        // for non-Q videos.
        if (!SharedPreferencesHelper.isShareEnable(this)) {
            this.shareView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        QLog.debug(TAG, "onResume ");
        this.paused = false;
        // Resume is deferred by 100 ms instead of running inside onResume itself.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoDetailActivity.this.resumePlayVideo();
            }
        }, 100L);
        // goToPlay sets entranceVideoId to -1 for the VR launch; coming back restores it for later
        // launch bundles.
        this.entranceVideoId = this.videoId;
        updateDownloadButton();
        this.likeView.refresh();
        // Coming back in portrait restores the normal system bars that landscape play hid.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreenUi(false);
        }
    }

    @Subscribe
    public void handleUIEvent(EventDispatcher event) {
        int eventCode = event.getEventCode();
        boolean isDownloadEvent = eventCode == 1063 || eventCode == 1070 || eventCode == 1066 || eventCode == 1068 || eventCode == 1069 || eventCode == 1085;
        if (!isDownloadEvent) {
            return;
        }
        String evId = "";
        if (event.getPayload() instanceof String) {
            evId = (String) event.getPayload();
        }
        if (event.getPayload() instanceof VideoDownloadInfo) {
            evId = String.valueOf(((VideoDownloadInfo) event.getPayload()).getVideoId());
        }
        if (!TextUtils.isEmpty(evId)) {
            QLog.debug(TAG, "handleUIEvent videoId=" + evId + "mVideoId=" + this.videoId + ",msg=" + event.getEventCode());
            // Events for other videos are ignored by comparing the parsed id with videoId.
            if (Integer.parseInt(evId) == this.videoId) {
                switch (eventCode) {
                    // 1063 shows downloading, 1066 and 1070 show complete, 1068 shows queuing,
                    // 1069 resets the button and 1085 reloads the play record.
                    case 1063:
                        // Latched so that a stream of 1063 events sets the label only once.
                        if (!this.downloadingShown) {
                            QLog.debug(TAG, "change button to downloading");
                            setDownloadButton(false, R.string.video_download_downloading);
                            this.downloadingShown = true;
                            return;
                        }
                        return;
                    case 1066:
                    case 1070:
                        QLog.debug(TAG, "change button to complete");
                        setDownloadButton(false, R.string.video_download_complete);
                        return;
                    case 1068:
                        if (!this.queuingShown) {
                            QLog.debug(TAG, "change button to queuing");
                            setDownloadButton(false, R.string.video_download_queuing);
                            this.queuingShown = true;
                            return;
                        }
                        return;
                    case 1069:
                        QLog.debug(TAG, "change button to normal");
                        // Clearing the guards lets the same video be downloaded again and lets
                        // the downloading and queuing labels show again.
                        this.downloadTriggered = false;
                        this.downloadingShown = false;
                        this.queuingShown = false;
                        setDownloadButton(true, R.string.video_download);
                        return;
                    case 1085:
                        // Re-reads the saved progress and quality from the play record.
                        updateVideoPlayInfo();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private void updateDownloadButton() {
        // Checks the download proxy first and falls back to the local video table; a paused task
        // is shown as downloading.
        VideoDownloadInfo info = VideoDownloadProxy.getInstance(this).getVideoDownloadInfo(this.videoId + "");
        QLog.debug(TAG, "updateDownloadButton info = " + info);
        if (info != null) {
            if (info.getState() == SimpleDownloadInfo.DownloadState.COMPLETE) {
                setDownloadButton(false, R.string.video_download_complete);
            } else if (info.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING || info.getState() == SimpleDownloadInfo.DownloadState.PAUSED) {
                setDownloadButton(false, R.string.video_download_downloading);
            } else if (info.getState() == SimpleDownloadInfo.DownloadState.QUEUING) {
                setDownloadButton(false, R.string.video_download_queuing);
            } else {
                setDownloadButton(true, R.string.video_download);
            }
        } else if (new LocalVideoTable().getVideoByVideoId(this.videoId) != null) {
            setDownloadButton(false, R.string.video_download_complete);
        } else {
            setDownloadButton(true, R.string.video_download);
        }
    }

    private void setDownloadButton(final boolean enabled, final int text) {
        // Posting to the view makes the change run on the UI thread whatever thread called; the
        // icon follows the label, with one shared icon for downloading and queuing.
        this.downloadView.post(new Runnable() {
            @Override
            public void run() {
                VideoDetailActivity.this.downloadView.setEnabled(enabled);
                VideoDetailActivity.this.downloadView.setText(text);
                if (text == R.string.video_download_complete) {
                    VideoDetailActivity.this.downloadView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_download_downloaded, 0, 0, 0);
                } else if (text == R.string.video_download) {
                    VideoDetailActivity.this.downloadView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_download, 0, 0, 0);
                } else {
                    VideoDetailActivity.this.downloadView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_download_p, 0, 0, 0);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        QLog.debug(TAG, "onPause ");
        this.unityLaunch = false;
        this.paused = true;
        // A record is saved only once the player world has left the idle state, that is, after
        // playback has been set up.
        if (this.playerView.getWorldStatus() != VRWorld.STATE_IDLE) {
            if (this.playerView != null && this.playerView.getWorldStatus() == VRWorld.STATE_RESUMED) {
                this.playerView.pauseWorld();
            }
            // Returns null before the detail has loaded, in which case nothing is saved.
            PlayRecord record = createPlayRecord(this.playProgress);
            if (record != null) {
                VideoPlayRecord oneRecord = record.getVideoPlayRecord();
                if (oneRecord != null) {
                    QLog.debug(TAG, "onPause createPlayRecord time =" + this.playProgress);
                    // The quality is stored with the record so that showVideoDetail and
                    // updateVideoPlayInfo reopen at the same quality.
                    oneRecord.setIQquality(this.quality);
                    VideoPlayRecordEngine.init().insertPlayRecord(record);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_share:
                this.shareView.setShareContent(this.videoDetail);
                this.shareView.openShareBoard();
                BeaconActionUtil.shareVideo(this.videoId);
                return;
            case R.id.video_comment_count:
                // Scrolls by the header's height, which brings the first comments into view.
                this.commentView.scrollByOffset(this.headerView.getMeasuredHeight());
                return;
            case R.id.video_download:
                // An existing task only shows a toast; a new download starts by loading sources
                // with ACTION_SELECT_QUALITY, so the result opens the quality dialog.
                VideoDownloadInfo info = VideoDownloadProxy.getInstance(this).getVideoDownloadInfo(this.videoId + "");
                if (info != null) {
                    if (info.getState() == SimpleDownloadInfo.DownloadState.COMPLETE) {
                        EventUtil.showToast(this, "已下载完成");
                        return;
                    }
                    if (info.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING || info.getState() == SimpleDownloadInfo.DownloadState.PAUSED || info.getState() == SimpleDownloadInfo.DownloadState.QUEUING) {
                        EventUtil.showToast(this, getResources().getString(R.string.download_task_added));
                        return;
                    }
                }
                if (!SystemUtils.isNetworkConnected()) {
                    EventUtil.showToast(this, R.string.network_unable);
                    return;
                } else {
                    // ACTION_SELECT_QUALITY: the source result opens the quality dialog
                    // instead of downloading.
                    this.pendingAction = ACTION_SELECT_QUALITY;
                    loadVideoSources();
                    return;
                }
            case R.id.video_brand:
                if (this.videoDetail != null) {
                    JumpUtil.startVideoBrand(this, this.videoDetail.getStBrandInfo());
                    return;
                }
                return;
            case R.id.episode_header:
                this.episodeExpanded = !this.episodeExpanded;
                toggleEpisodeList(this.episodeExpanded);
                return;
            default:
                return;
        }
    }

    private void showQualityDialog(final ArrayList<Integer> qualities) {
        // Maps quality indexes to label text; for example qualities [1, 3] give labels[1] and
        // labels[3].
        String[] labels = new String[qualities.size()];
        String[] labelTexts = getResources().getStringArray(R.array.video_source_quality);
        for (int i = 0; i < qualities.size(); i++) {
            labels[i] = labelTexts[qualities.get(i)];
        }
        // Cleared before the dialog opens so that later source results do not reopen it.
        this.pendingAction = 0;
        if (this.sourceDialog != null && this.sourceDialog.isShowing()) {
            QLog.debug(TAG, "has already showed a dialog");
        } else {
            this.sourceDialog = new DialogHelper(this, 2).setTitle(R.string.video_source_title).setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Network state is read when an item is picked, not when the dialog opened.
                    boolean isNetworkConnected = SystemUtils.isNetworkConnected();
                    String currentNetwork = SystemUtils.getNetworkType(VideoDetailActivity.this);
                    QLog.debug(VideoDetailActivity.TAG, "networkApn is " + currentNetwork);
                    VideoDetailActivity.this.getSupportFragmentManager().popBackStack();
                    if (!isNetworkConnected) {
                        EventUtil.showToast(VideoDetailActivity.this, R.string.network_unable);
                        return;
                    }
                    // On Wi-Fi the download proceeds at once: with ACTION_DOWNLOAD the reload ends
                    // in downloadVideo with the URL for downloadQuality.
                    if (currentNetwork.equalsIgnoreCase("wifi")) {
                        QLog.debug(VideoDetailActivity.TAG, "network is wifi");
                        VideoDetailActivity.this.pendingAction = ACTION_DOWNLOAD;
                        EventUtil.showToast(VideoDetailActivity.this, VideoDetailActivity.this.getResources().getString(R.string.download_task_added));
                        VideoDetailActivity.this.downloadQuality = qualities.get(which);
                        VideoDetailActivity.this.loadVideoSources();
                        return;
                    }
                    QLog.debug(VideoDetailActivity.TAG, "network is mobile");
                    // On mobile the download waits for the warning dialog. The picked quality is
                    // stored first, so the download uses it once confirmed.
                    VideoDetailActivity.this.downloadQuality = qualities.get(which);
                    VideoDetailActivity.this.showNetworkWarnDialog(ACTION_DOWNLOAD);
                }
            }).setNegativeButton(R.string.video_source_cancel, null).create();
            this.sourceDialog.show();
        }
    }

    @Override
    public void showVideoDetail(VideoDetail videoDetail) {
        BeaconActionUtil.videoDetailExposure(this.videoId);
        QLog.debug(TAG, "onVideoDetailLoaded = " + videoDetail.sName + " type = " + videoDetail.eVideoType + " videoDetail = " + videoDetail);
        this.errorView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.GONE);
        this.playView.setVisibility(View.VISIBLE);
        this.commentView.setVisibility(View.VISIBLE);
        this.videoDetail = videoDetail;
        // A saved record supplies progress, quality and episode number; without one only the
        // preferred quality comes from preferences.
        PlayRecord record = VideoPlayRecordEngine.init().getPlayRecordById(this.videoId);
        if (record != null && record.getVideoPlayRecord() != null) {
            VideoPlayRecord oneRecord = record.getVideoPlayRecord();
            this.playProgress = oneRecord.getIPlayProgress();
            this.quality = oneRecord.getIQquality();
            if (oneRecord.getStEpisodeInfo() != null) {
                int curNum = oneRecord.getStEpisodeInfo().getINum();
                if (curNum == -1) {
                    this.curEpisodeNum = 1;
                } else {
                    this.curEpisodeNum = curNum;
                }
            }
        } else {
            this.quality = SharedPreferencesHelper.getPlayQuality(this);
        }
        // Download quality starts equal to the playback quality until the quality dialog changes
        // it.
        this.downloadQuality = this.quality;
        QLog.error(TAG, "mCurEpisodeNum = " + this.curEpisodeNum + " mPlayProgress = " + this.playProgress + " mDownloadQuality = " + this.downloadQuality);
        if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_EPISODE.value()) {
            this.episodes = this.videoDetail.getVEpisodes();
            if (this.episodes != null) {
                this.episodeLayout.setVisibility(View.VISIBLE);
                this.episodeTotalView.setText(this.videoDetail.getSEpisodes());
                int selectedPositon = 0;
                int i = 0;
                // Finds the episode whose number equals curEpisodeNum; if none matches, position 0
                // is highlighted and curEpisode stays unset.
                while (true) {
                    if (i >= this.episodes.size()) {
                        break;
                    } else if (this.curEpisodeNum != this.episodes.get(i).getINum()) {
                        i++;
                    } else {
                        this.curEpisode = this.episodes.get(i);
                        selectedPositon = i;
                        QLog.debug(TAG, "mCurEpisodeNum = " + this.curEpisodeNum + " position = " + selectedPositon);
                        break;
                    }
                }
                this.episodesAdapter.setSelectedEpisode(selectedPositon, this.curEpisodeNum);
                this.episodesAdapter.clear();
                // Collapsed view: for example 12 episodes show the first 7, and 4 episodes show
                // all 4.
                this.episodesAdapter.addAll(this.episodes.subList(0, Math.min(7, this.episodes.size())));
                this.episodesAdapter.notifyDataSetChanged();
                this.durationView.setVisibility(View.GONE);
            }
        } else {
            if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_Q_VIDEO.value()) {
                // The rating is stored in tenths, so 85 is shown as 8.5.
                this.ratingView.setText(String.format(getString(R.string.video_rating), videoDetail.getIRating() / 10.0f));
                this.directorView.setText(String.format(getString(R.string.video_director), this.videoDetail.getSDirector()));
                this.actorsView.setText(String.format(getString(R.string.video_actors), this.videoDetail.getSActors()));
                this.ratingView.setVisibility(View.VISIBLE);
                this.directorView.setVisibility(View.VISIBLE);
                this.actorsView.setVisibility(View.VISIBLE);
                // Q videos hide download and share and show rating, director and actors instead.
                this.downloadView.setVisibility(View.GONE);
                this.shareView.setVisibility(View.GONE);
            } else {
                this.ratingView.setVisibility(View.GONE);
                this.directorView.setVisibility(View.GONE);
                this.actorsView.setVisibility(View.GONE);
                this.downloadView.setVisibility(View.VISIBLE);
                this.shareView.setVisibility(View.VISIBLE);
            }
            this.episodeLayout.setVisibility(View.GONE);
            this.durationView.setVisibility(View.VISIBLE);
            this.durationView.setText(CommonUtil.formatDuration(videoDetail.getIDuration()));
        }
        // Sniffing starts as soon as the detail arrives when online, so results may be cached
        // before playback asks for them.
        if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_SNIFF.value() && this.videoDetail.stVideoSource != null) {
            this.sniffPoster = new VideoSniffPoster(this.videoId, this.videoDetail.stVideoSource.sUrl);
            this.sniffPoster.setCallBack(this);
            if (SystemUtils.isNetworkConnected()) {
                // The sniff request uses the quality restored just above.
                this.sniffPoster.loadVideoSource(this.quality);
            }
        }
        this.titleView.setText(videoDetail.getSName());
        ImageLoader.load(videoDetail.getSPreviewPicUrl()).placeholder(R.color.icon_place_holder).into(this.previewImage);
        this.playCountView.setText(String.format(getString(R.string.video_play_count), CommonUtil.formatCount(this, videoDetail.getIPlayed())));
        this.introduceView.setText(String.format(getString(R.string.video_introduce_text), videoDetail.getSIntroduce()));
        this.likeView.loadLikeStatus(videoDetail.getILike(), videoDetail.getIVer());
        if (videoDetail.getBBrandNone()) {
            this.brandView.setVisibility(View.GONE);
        } else {
            ImageLoader.load(videoDetail.getStBrandInfo().getSLogoUrl()).placeholder(R.color.icon_place_holder).into(this.brandLogoView);
            this.brandNameView.setText(String.format(getString(R.string.video_brand_source), videoDetail.getStBrandInfo().getSName()));
            QLog.debug(TAG, "onVideoDetailLoaded mVideoBrandName = " + videoDetail.getStBrandInfo().getSName() + " mVideoBrandLogo = " + videoDetail.getStBrandInfo().getSLogoUrl());
        }
        // Comments and the comment count are set up only when the detail carries a post id.
        if (this.videoDetail.getSPostId() != null) {
            ArrayList<String> videoIds = new ArrayList<>();
            videoIds.add(this.videoDetail.getSPostId());
            this.presenter.loadCommentCounts(videoIds);
            this.commentView.setup(this.videoDetail.getSPostId());
            this.commentView.setCommentSendListener(this.commentSendListener);
        }
        // A fresh media object for each detail load; buildVRMedia fills in its sources later.
        this.media = new VRMedia(this.videoDetail.getSName());
        checkNetWorkAndAutoPlay();
    }

    @Override
    public void showCommentCount(int commentCount) {
        QLog.debug(TAG, "onCommentCountLoaded count = " + commentCount);
        // Stored so that local add and delete events can adjust it.
        this.commentCount = commentCount;
        this.commentCountView.setVisibility(View.VISIBLE);
        this.commentCountView.setText(String.valueOf(commentCount));
    }

    @Override
    public void showRelatedVideos(ArrayList<VideoInfo> videos) {
        // The parent id goes with the recommendations so that clicks on them can be reported
        // against this video.
        this.recommendView.setParentVideoId(this.videoId);
        this.recommendView.setVideos(videos);
        this.recommendView.setOnVideoItemListener(this);
    }

    @Override
    public void onVideoSourceLoaded(HashMap<Integer, String> urls) {
        QLog.debug(TAG, "video source loaded: " + this.pendingAction + " " + (urls != null ? urls.size() : -1) + " afterGetSource = " + this.pendingAction + " mToPlay = " + this.toPlay);
        if (urls != null) {
            // A cached map replayed by loadVideoSources is the same object, so the quality list is
            // not rebuilt.
            if (urls != this.videoUrls) {
                this.videoUrls = urls;
                ArrayList<Integer> qualities = new ArrayList<>(urls.keySet());
                // Qualities are sorted ascending, e.g. keys {3, 0, 2} give [0, 2, 3], which also
                // orders the dialog entries.
                Collections.sort(qualities);
                this.videoDetail.setVVideoQuality(qualities);
            }
            if (this.pendingAction == ACTION_SELECT_QUALITY) {
                showQualityDialog(this.videoDetail.getVVideoQuality());
            } else if (this.pendingAction == ACTION_DOWNLOAD) {
                downloadVideo(urls.get(this.downloadQuality));
            }
            if (this.toPlay) {
                QLog.debug(TAG, "onVideoSourceLoaded," + this.videoDetail.getSName() + ", default-quality=" + this.quality);
                // When the saved quality has no URL, QualityHelper.findNearestIndex picks a
                // replacement from the available list.
                if (TextUtils.isEmpty(urls.get(this.quality))) {
                    this.quality = QualityHelper.findNearestIndex(this.videoDetail.getVVideoQuality(), this.quality);
                    QLog.debug(TAG, "onVideoSourceLoaded," + this.videoDetail.getSName() + ", update-quality=" + this.quality);
                }
                QLog.debug(TAG, "onVideoSourceLoaded," + this.videoDetail.getSName() + ", final-play-quality=" + this.quality);
                this.playUrl = urls.get(this.quality);
                Bundle playBundle = createPlayBundle();
                playBundle.putInt("video_quality", this.quality);
                playBundle.putSerializable("video_urls", urls);
                playBundle.putIntegerArrayList("video_quality_list", this.videoDetail.getVVideoQuality());
                this.playBundle = playBundle;
                // startPlay clears pendingAction and toPlay, so a repeated callback does not play
                // again.
                startPlay(this.playUrl);
            }
        }
    }

    @Override
    public void onEnableChanged(boolean isAllowed) {
        QLog.debug(TAG, "isAllowed=" + isAllowed + " this.isAllowDownload = " + this.allowDownload);
        // Only the first disallow hides the button; a later allow does not show it again.
        if (!isAllowed && this.allowDownload) {
            this.allowDownload = false;
            this.downloadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSniffResult(ArrayList<String> urls, int preferedQuality, int videoVRType, boolean isAllowed) {
        QLog.debug(TAG, "onSniffCompleted,allowDownload = " + isAllowed + " afterGetSource = " + this.pendingAction + " mToPlay = " + this.toPlay);
        if (urls != null) {
            if (urls != this.sniffUrls) {
                this.sniffUrls = urls;
                // A new list also adopts the sniffer's preferred quality and its download
                // permission.
                this.quality = preferedQuality;
                onEnableChanged(isAllowed);
                // A positive VR type from the sniffer replaces the detail's type, which
                // buildVRMedia and goToPlay then use.
                if (this.videoDetail != null && videoVRType > 0 && this.videoDetail.getIVideoVRType() != videoVRType) {
                    QLog.debug(TAG, "Sniff VRType=" + videoVRType);
                    this.videoDetail.setIVideoVRType(videoVRType);
                }
            }
            if (this.pendingAction == ACTION_SELECT_QUALITY) {
                ArrayList<Integer> qualitis = new ArrayList<>();
                // Offers only non-empty entries; for example ["", "a", "", "b"] offers qualities
                // [1, 3].
                for (int i = 0; i < urls.size(); i++) {
                    if (!TextUtils.isEmpty(urls.get(i))) {
                        qualitis.add(i);
                    }
                }
                showQualityDialog(qualitis);
            } else if (this.pendingAction == ACTION_DOWNLOAD) {
                downloadVideo(urls.get(this.downloadQuality));
            }
            if (this.toPlay) {
                // Playback starts from the saved preference, not preferedQuality, and
                // QualityHelper.pickQualityIndex replaces it when that entry is empty.
                this.quality = SharedPreferencesHelper.getPlayQuality(this);
                if (TextUtils.isEmpty(urls.get(this.quality))) {
                    this.quality = QualityHelper.pickQualityIndex(urls, this.quality);
                }
                QLog.debug(TAG, "onSniffCompleted," + this.videoDetail.getSName() + ", final-play-quality=" + this.quality);
                this.playUrl = urls.get(this.quality);
                // The source id is looked up by the referer's host and is -1 when no sniff domain
                // is known.
                SniffDomain domain = SniffDomainManager.getSniffDomain(VideoSniffer.extractHost(this.videoDetail.stVideoSource.sUrl));
                Bundle playBundle = createPlayBundle();
                playBundle.putInt("video_source_id", domain != null ? domain.getIId() : -1);
                playBundle.putStringArrayList("video_list", urls);
                playBundle.putInt("video_quality", this.quality);
                playBundle.putString("video_referer", this.videoDetail.stVideoSource.sUrl);
                this.playBundle = playBundle;
                startPlay(this.playUrl);
            }
            return;
        }
        // On failure each pending request gets its own toast, and both flags are cleared so that
        // nothing waits on this result.
        if (this.pendingAction == ACTION_SELECT_QUALITY) {
            EventUtil.showToast(this, R.string.video_cannot_download);
        }
        if (this.toPlay) {
            EventUtil.showToast(this, (String) null, R.string.video_cannot_play, 48, getResources().getDimensionPixelOffset(R.dimen.dp_167));
            this.toPlay = false;
        }
        this.pendingAction = 0;
    }

    private void downloadVideo(String videoUrl) {
        // Runs once until event 1069 resets downloadTriggered; pendingAction is cleared even when
        // nothing is sent.
        if (this.videoDetail != null && !this.downloadTriggered) {
            UserEventReportEngine.init().reportEvent(3, this.videoDetail.iId);
            BeaconActionUtil.videoDownload(this.videoId);
            VideoDownloadInfo info = VideoDownloadProxy.createDownloadInfo(this.videoDetail, this.videoInfo, videoUrl);
            VideoDownloadMiddleResolver.getInstance(this).reDownload(info);
            this.downloadTriggered = true;
        }
        this.pendingAction = 0;
    }

    private void goToPlay() {
        // Hands playback to the VR entrance with the current URL, quality and position in
        // playBundle.
        UserEventReportEngine.init().reportEvent(0, this.videoDetail.iId);
        this.playBundle.putString("video_play_url", this.playUrl);
        this.playBundle.putInt("video_quality", this.quality);
        this.playBundle.putInt("video_progress", this.playProgress);
        this.playBundle.putString("video_caller", "network");
        if (this.videoDetail != null) {
            this.playBundle.putInt("video_vr_type", this.videoDetail.iVideoVRType);
        } else {
            // VR type 1 is used when there is no detail.
            this.playBundle.putInt("video_vr_type", 1);
        }
        QLog.debug(TAG, "goToPlay playBundle.referer == " + this.playBundle.getString("video_referer"));
        this.unityLaunch = false;
        // The entrance values point the launch at direct play; onResume restores entranceVideoId
        // on return.
        this.entranceType = 0;
        this.entranceVideoId = -1;
        // The embedded preview world is released before launchVr.
        this.playerView.releaseWorld();
        launchVr();
        this.pendingAction = 0;
        this.toPlay = false;
    }

    public void startPlay(String url) {
        // Switches the page into preview mode: the toolbar hides and the VR button appears.
        this.toolbar.setVisibility(View.GONE);
        this.vrPlayModeButton.setVisibility(View.VISIBLE);
        buildVRMedia(url);
        setupPlayer();
        this.pendingAction = 0;
        this.toPlay = false;
        BeaconActionUtil.videoNormalPlay(this.videoId);
        QLog.debug(TAG, "play VideoType = " + this.videoDetail.eVideoType + " Quality = " + this.media.getUrlForQuality(url));
    }

    @Override
    protected void onDestroy() {
        QLog.debug(TAG, "onDestroy ");
        EventBus.getDefault().unregister(this);
        SystemEventManager.getInstance().removeNetworkListener(this);
        // The sniffer is released only if one was created for a sniff video.
        if (this.sniffPoster != null) {
            this.sniffPoster.release();
        }
        if (this.playerView != null) {
            // If still playing, the open stretch is added before the total is reported in seconds.
            if (this.playerView.isPlaying()) {
                this.totalPlayTime += System.currentTimeMillis() - this.playStartTime;
            }
            QLog.debug(TAG, "total play time=" + this.totalPlayTime);
            BeaconActionUtil.videoPlayDuration(this.videoId, 0, (int) this.totalPlayTime / 1000);
            // The listener is removed before the world is released, so no callbacks arrive during
            // teardown.
            this.playerView.removePlayerListener(this);
            this.playerView.releaseWorld();
            this.playerView.setController(null);
        }
        super.onDestroy();
        UMShareAPI.get(this).release();
        unregisterFinishReceiver();
    }

    @Override
    protected void handleBackPressed() {
        // In landscape, back first returns to portrait; only a back press in portrait finishes the
        // screen.
        int orientation = getResources().getConfiguration().orientation;
        QLog.debug(TAG, "onBackPressedSupport orientatio = " + orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.playerView.setOrientation(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        QLog.debug(TAG, "onBackPressedSupport finish");
        finish();
    }

    @Override
    protected void onBackToAndroid(Intent info) {
        super.onBackToAndroid(info);
        // Jumps only when shouldJumpDirectly is true and this is the first return from the VR
        // side.
        if (shouldJumpDirectly()) {
            boolean isFirstTBackToAndroid = info.getBooleanExtra("first_from_unity_to_android", false);
            int type = info.getIntExtra("activity_type", -1);
            int value = info.getIntExtra("activity_value", -1);
            QLog.debug(TAG, " VideoDetailActivity isFirst = " + isFirstTBackToAndroid + "; type = " + type + "; value = " + value);
            // A target of type 5 with this same videoId is skipped, since that is the page already
            // open.
            if (isFirstTBackToAndroid && (type != 5 || value != this.videoId)) {
                JumpUtil.jumpByType(this, type, value);
            }
        }
    }

    private void toggleEpisodeList(boolean expanded) {
        if (expanded) {
            // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is set
            // first.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.episodeActionView.setText(getResources().getString(R.string.episode_collapse));
            this.episodeActionView.setCompoundDrawables(null, null, drawable, null);
            this.episodesAdapter.clear();
            // Expanded shows every episode; collapsed shows at most the first 7 again.
            this.episodesAdapter.addAll(this.episodes);
            this.episodesAdapter.notifyDataSetChanged();
            return;
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.episodeActionView.setCompoundDrawables(null, null, drawable, null);
        this.episodeActionView.setText(getResources().getString(R.string.episode_expand));
        this.episodesAdapter.clear();
        this.episodesAdapter.addAll(this.episodes.subList(0, Math.min(7, this.episodes.size())));
        this.episodesAdapter.notifyDataSetChanged();
    }

    private void loadVideoSources() {
        // Reuses cached results when present; replays run synchronously through the same
        // callbacks, so pendingAction and toPlay act at once.
        if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_SNIFF.value()) {
            if (this.sniffUrls != null && this.sniffUrls.size() > 0) {
                // The cached list is the same object, so onSniffResult keeps the current quality
                // and does not reapply the preferred one.
                onSniffResult(this.sniffUrls, this.quality, this.videoDetail.getIVideoVRType(), this.allowDownload);
            } else if (this.sniffPoster != null) {
                // Without a sniffer nothing is requested and the pending action waits.
                this.sniffPoster.loadVideoSource(this.quality);
            }
        } else if (this.videoUrls != null) {
            onVideoSourceLoaded(this.videoUrls);
        } else if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_EPISODE.value() && this.curEpisode != null) {
            QLog.error(TAG, "loadVideoSources mCurEpisodeInfo.getIId() = " + this.curEpisode.getIId() + " mVideoId = " + this.videoId);
            this.presenter.loadVideoSources(this.curEpisode.getIId());
        } else {
            this.presenter.loadVideoSources(this.videoId);
        }
    }

    private void showNetworkWarnDialog(final int action) {
        QLog.debug(TAG, "showNetworkWarnDialog action = " + action);
        // The message depends on the action: download or play.
        this.networkWarnDialog = new DialogHelper(this, 1).setTitle(R.string.network_mobile_warn_title).setMessage(action == ACTION_DOWNLOAD ? R.string.network_mobile_warn_video_download : R.string.network_mobile_warn_video_play).setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming also sets mobile policy 1 on the player before acting.
                VideoDetailActivity.this.mobileConfirmed = true;
                VideoDetailActivity.this.playerView.setMobilePolicy(1);
                QLog.debug(VideoDetailActivity.TAG, "Dialog onClick, action = " + action);
                if (action == ACTION_PLAY_ON_MOBILE) {
                    VideoDetailActivity.this.resumePlayVideo();
                } else if (action == ACTION_VR_PLAY) {
                    VideoDetailActivity.this.goToPlay();
                } else {
                    VideoDetailActivity.this.pendingAction = action;
                    if (action == ACTION_DOWNLOAD) {
                        QLog.debug(VideoDetailActivity.TAG, "SHOW TOAST　TO DOWNLOAD");
                        EventUtil.showToast(VideoDetailActivity.this, VideoDetailActivity.this.getResources().getString(R.string.download_task_added));
                    }
                    VideoDetailActivity.this.loadVideoSources();
                }
            }
        }).setNegativeButton(R.string.dialog_cancel, null).create();
        this.networkWarnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                QLog.debug(VideoDetailActivity.TAG, "onDismiss dialog = " + dialog.hashCode());
                // Runs only when onApnSwitched dismissed the dialog after moving to Wi-Fi and the
                // screen is active, so the action goes ahead without confirmation.
                if (VideoDetailActivity.this.pendingWifiResume && !VideoDetailActivity.this.paused) {
                    QLog.debug(VideoDetailActivity.TAG, "Dialog dismiss, network is wifi, allow download and play");
                    if (action == ACTION_PLAY_ON_MOBILE) {
                        if (VideoDetailActivity.this.playerView != null) {
                            VideoDetailActivity.this.playerView.play(VideoDetailActivity.this.media, VideoDetailActivity.this.qualityLabel, VideoDetailActivity.this.playProgress);
                        }
                    } else {
                        VideoDetailActivity.this.pendingAction = action;
                        if (action == ACTION_DOWNLOAD) {
                            QLog.debug(VideoDetailActivity.TAG, "SHOW TOAST　TO DOWNLOAD");
                            EventUtil.showToast(VideoDetailActivity.this, VideoDetailActivity.this.getResources().getString(R.string.download_task_added));
                        }
                        VideoDetailActivity.this.loadVideoSources();
                    }
                    // Reset so that a later ordinary dismiss does not repeat the action.
                    VideoDetailActivity.this.pendingWifiResume = false;
                }
            }
        });
        this.networkWarnDialog.show();
    }

    private void startPlayFlow() {
        // Same steps as checkNetWorkAndAutoPlay but without its null check, so videoDetail must
        // already be loaded.
        QLog.debug(TAG, "networkApn is " + SystemUtils.getNetworkType(this));
        this.pendingAction = ACTION_LOAD_SOURCE;
        this.toPlay = true;
        // Q videos skip source loading and play a URL built from their VID.
        if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_Q_VIDEO.value()) {
            prepareQVideoBundle();
        } else {
            loadVideoSources();
        }
    }

    private Bundle createPlayBundle() {
        // Shared base for every play bundle; the source callbacks add their own keys on top.
        Bundle bundle = new Bundle();
        bundle.putInt("video_id", this.videoId);
        bundle.putString("video_title", this.videoDetail.getSName());
        bundle.putInt("video_quality", this.quality);
        bundle.putInt("video_progress", this.playProgress);
        bundle.putInt("video_duration", this.videoDetail.getIDuration());
        bundle.putInt("video_type", this.videoDetail.getEVideoType());
        if (this.curEpisode != null) {
            // -1 marks "no episode" when no episode has been selected.
            bundle.putInt("video_episode_num", this.curEpisodeNum);
        } else {
            bundle.putInt("video_episode_num", -1);
        }
        if (this.videoInfo != null) {
            // Prefers the list item's preview picture, falling back to the detail's.
            bundle.putString("video_pic_url", this.videoInfo.getSPreviewPicUrl());
        } else {
            bundle.putString("video_pic_url", this.videoDetail.getSPreviewPicUrl());
        }
        return bundle;
    }

    public void attachPresenter(VideoDetailContract.Presenter presenter) {
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showWarning(String message) {
        // Switches to the error view; its reload button starts a new detail load.
        QLog.error(TAG, "showError  = " + message);
        this.progressView.setVisibility(View.GONE);
        this.playView.setVisibility(View.GONE);
        this.vrPlayModeButton.setVisibility(View.GONE);
        this.commentView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onApnConnected(APN network) {
        QLog.debug(TAG, "onConnected apn = " + network);
        // A detail that failed or never loaded is requested again once any network connects.
        if (this.presenter != null && this.videoDetail == null) {
            this.presenter.loadVideoDetail(this.videoId);
        }
        resumePlayVideo();
    }

    @Override
    public void onApnDisconnected(APN network) {
        QLog.debug(TAG, "onDisconnected = " + network);
    }

    @Override
    public void onApnSwitched(APN oldNetwork, APN curNetwork) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + oldNetwork + " apn2 = " + curNetwork);
        // Only a switch from a non-Wi-Fi network to Wi-Fi matters, and only while the mobile
        // warning is showing.
        if (oldNetwork != APN.WIFI && curNetwork == APN.WIFI) {
            QLog.debug(TAG, "switch from mobile network to wifi");
            if (this.networkWarnDialog != null && this.networkWarnDialog.isShowing()) {
                // Must be set before dismiss, because the dismiss listener reads it.
                this.pendingWifiResume = true;
                this.networkWarnDialog.dismiss();
            }
        }
    }

    private void resumePlayVideo() {
        // Restores the preview after a pause or a network change, choosing by the player world's
        // state.
        QLog.debug(TAG, "resumePlayVideo mIsPause = " + this.paused + " status = " + this.playerView.getWorldStatus() + " isPlaying = " + this.playerView.isPlaying() + " mPlayUrl = " + this.playUrl);
        if (!this.paused) {
            // A destroyed world is rebuilt from scratch, and the play record is reloaded first so
            // that playback resumes at the saved position.
            if (this.playerView.getWorldStatus() == VRWorld.STATE_DESTROYED) {
                updateVideoPlayInfo();
                this.playerView.startWorld();
                this.playerView.setVRPlayMode(false);
                this.playerView.addPlayerListener(this);
                this.playerView.setOrientation(0);
                this.playerView.play(this.media, this.qualityLabel, this.playProgress);
            } else if (this.playerView.getWorldStatus() == VRWorld.STATE_PAUSED) {
                this.playerView.resumeWorld();
                if (SystemUtils.isNetworkConnected()) {
                    // The GL surface is set up again only when a network is available.
                    this.playerView.initGLSurfaceView();
                }
            } else if (!this.playerView.isPlaying()) {
                // With no URL yet the whole source flow runs; with a URL it replays the existing
                // media or builds it again.
                if (this.playUrl == null) {
                    checkNetWorkAndAutoPlay();
                } else if (this.media != null) {
                    this.playerView.play(this.media, this.qualityLabel, this.playProgress);
                } else {
                    startPlay(this.playUrl);
                }
            }
            // Player orientation 1 means landscape and 3 means reverse landscape, matching the
            // values set in onFullScreenClicked and onConfigurationChanged.
            if (this.playerView.getOrientation() == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (this.playerView.getOrientation() == 3) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    @Override
    protected boolean shouldJumpDirectly() {
        return this.unityLaunch;
    }

    @Override
    protected Bundle buildLaunchBundle() {
        Bundle extras = new Bundle();
        extras.putString("entrance_unity_para", EntranceUnityPataUtil.getInstance().buildEntrancePara(1, this.entranceType, this.entranceVideoId));
        extras.putBundle("video_play_para_bundle", this.playBundle);
        extras.putBoolean("video_direct", true);
        return extras;
    }

    private void updateVideoPlayInfo() {
        // Needs media to be built, since the saved quality is looked up among its sources.
        PlayRecord record = VideoPlayRecordEngine.init().getPlayRecordById(this.videoId);
        QLog.debug(TAG, "updateVideoPlayInfo playRecord = " + record);
        if (record != null && record.getVideoPlayRecord() != null) {
            VideoPlayRecord oneRecord = record.getVideoPlayRecord();
            this.playProgress = oneRecord.getIPlayProgress();
            this.quality = oneRecord.getIQquality();
            VRMedia.Source source = this.media.getSourceByType(this.quality);
            // If the saved quality has no source in media, the label and URL stay as they were.
            if (source != null) {
                this.qualityLabel = source.getQuality();
                this.playUrl = source.getUrl();
                QLog.debug(TAG, "updateVideoPlayInfo     = " + this.playProgress + " mPlayQuality = " + this.quality + " mCurQualityString:" + this.qualityLabel);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that share screens opened from shareView report
        // back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void prepareQVideoBundle() {
        // No source request is made for Q videos; the play URL is the VID under the h5tenvideo
        // scheme.
        this.playUrl = "h5tenvideo://" + this.videoDetail.getSVID();
        this.playBundle = createPlayBundle();
        QLog.debug(TAG, "prepareQVideoBundle," + this.videoDetail.getSName() + ", mPlayQuality=" + this.quality + " playUrl = " + this.playUrl);
        startPlay(this.playUrl);
    }

    public void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH_INVISIBLE_DETAIL);
        registerReceiver(this.finishReceiver, filter);
    }

    public void unregisterFinishReceiver() {
        unregisterReceiver(this.finishReceiver);
    }

    private VRMedia buildVRMedia(String url) {
        // Adds one source per available quality; for sniffed videos sniffUrls, and for other non-Q
        // videos videoUrls, must already be set.
        String[] labels = getResources().getStringArray(R.array.video_source_quality);
        if (this.media == null) {
            this.media = new VRMedia(this.videoDetail.getSName());
        }
        // The media type is set to the video id.
        this.media.setType(this.videoId);
        if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_SNIFF.value()) {
            for (int k = 0; k < this.sniffUrls.size(); k++) {
                if (!TextUtils.isEmpty(this.sniffUrls.get(k))) {
                    this.media.addSource(k, labels[k], this.sniffUrls.get(k));
                    // The label of the matching entry becomes qualityLabel; for example, if url
                    // equals sniffUrls[2], labels[2] is used.
                    if (url.equals(this.sniffUrls.get(k))) {
                        this.qualityLabel = labels[k];
                    }
                    QLog.debug(TAG, "play _VIDEO_TYPE_SNIFF k = " + k + " labels = " + labels[k]);
                }
            }
        } else if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_Q_VIDEO.value()) {
            // A Q video has one source under the current quality with a default label.
            this.media.addSource(this.quality, getString(R.string.video_default_label), url);
            this.qualityLabel = getString(R.string.video_default_label);
        } else {
            for (int k = 0; k < this.videoDetail.getVVideoQuality().size(); k++) {
                int quality = this.videoDetail.getVVideoQuality().get(k);
                String videoUrl = this.videoUrls.get(quality);
                if (!TextUtils.isEmpty(videoUrl)) {
                    this.media.addSource(quality, labels[quality], videoUrl);
                    if (url.equals(videoUrl)) {
                        this.qualityLabel = labels[quality];
                    }
                    QLog.debug(TAG, "play nomal lv = " + quality + " labels = " + labels[quality] + " url = " + videoUrl);
                }
            }
        }
        if (!(this.videoDetail == null || this.videoDetail.stVideoSource == null || this.videoDetail.stVideoSource.sUrl == null)) {
            // The referer is added to playBundle before setExtras, so the media carries it.
            this.playBundle.putString("Referer", this.videoDetail.stVideoSource.sUrl);
        }
        this.media.setExtras(this.playBundle);
        // The VR type is passed to setDuration and read back through getDuration by setupPlayer
        // and onConfigurationChanged; -1 asks VRDetector to detect the type from the URL, and
        // unknown values use 0.
        switch (this.videoDetail != null ? this.videoDetail.iVideoVRType : 1) {
            case -1:
                this.media.setDuration(VRDetector.detectType(this, Uri.parse(url)));
                break;
            case 0:
                this.media.setDuration(0);
                break;
            case 1:
                this.media.setDuration(1);
                break;
            case 2:
                this.media.setDuration(2);
                break;
            case 3:
                this.media.setDuration(3);
                break;
            default:
                this.media.setDuration(0);
                break;
        }
        return this.media;
    }

    private void setupPlayer() {
        this.previewImage.setVisibility(View.INVISIBLE);
        this.playerView.setVisibility(View.VISIBLE);
        // Each call creates a new controller, sized from the value stored by buildVRMedia.
        this.previewController = new VRPreviewPlayerController(this);
        this.previewController.setPlayerButtonEventListener(this);
        this.previewController.setPlayControlPanelBaseHeight(this.media.getDuration());
        this.playerView.setController(this.previewController);
        this.playerView.addPlayerListener(this);
        this.playerView.addMedia(this.media);
        this.playerView.startWorld();
        this.playerView.setVRPlayMode(false);
        // While paused the world starts but does not play; resumePlayVideo takes over after
        // onResume.
        if (!this.paused) {
            this.playerView.playIndex(0, this.qualityLabel, this.playProgress);
        }
    }

    private void checkNetWorkAndAutoPlay() {
        QLog.debug(TAG, "checkNetWorkAndAutoPlay networkApn is " + SystemUtils.getNetworkType(this));
        // onApnConnected can reach here through resumePlayVideo before any detail has loaded.
        if (this.videoDetail == null) {
            QLog.error(TAG, "checkNetWorkAndAutoPlay mVideoDetail != null");
            return;
        }
        this.pendingAction = ACTION_LOAD_SOURCE;
        this.toPlay = true;
        if (this.videoDetail.eVideoType == VideoType.VIDEO_TYPE_Q_VIDEO.value()) {
            prepareQVideoBundle();
        } else {
            loadVideoSources();
        }
    }

    private PlayRecord createPlayRecord(int progress) {
        // Updates an existing record when there is one; returns null before the detail has loaded.
        PlayRecord record = null;
        QLog.debug(TAG, "createPlayRecordWithBundle videoId = " + this.videoId + " progress = " + progress + " mVideoDetail = " + this.videoDetail);
        if (this.videoDetail != null) {
            record = VideoPlayRecordEngine.init().getPlayRecordById(this.videoId);
            if (record == null) {
                record = new PlayRecord();
            }
            VideoPlayRecord playRecord = record.getVideoPlayRecord();
            if (playRecord == null) {
                playRecord = new VideoPlayRecord();
            }
            playRecord.setIId(this.videoId);
            playRecord.setSPreviewPicUrl(this.videoDetail.getSPreviewPicUrl());
            playRecord.setSName(this.videoDetail.getSName());
            playRecord.setIDuration(this.videoDetail.getIDuration());
            playRecord.setIPlayProgress(progress);
            playRecord.setLPlayTime(System.currentTimeMillis());
            // The history flag is always stored as 0, and the play time is now.
            playRecord.setEPlayHistory(0);
            record.setVideoPlayRecord(playRecord);
        }
        return record;
    }

    @Override
    public void onPrepared(VRPlayerView playerView) {
        QLog.debug(TAG, "onPrepared");
        // Reports the same event code 0 that goToPlay reports for VR play.
        UserEventReportEngine.init().reportEvent(0, this.videoDetail.iId);
    }

    @Override
    public void onCompletion(VRPlayerView playerView) {
        QLog.debug(TAG, "onCompletion");
        // Ends the current stretch; onMediaPlaying starts the next one.
        this.totalPlayTime += System.currentTimeMillis() - this.playStartTime;
    }

    @Override
    public void onSwitchMedia(VRPlayerView playerView, VRMedia media, String lastQuality, long percents) {
    }

    @Override
    public void onPositionUpdate(VRPlayerView playerView, long ms) {
        // Narrowed to int, which holds positions of up to about 24 days in milliseconds.
        this.playProgress = (int) ms;
    }

    @Override
    public void onSeekComplete(VRPlayerView playerView) {
    }

    @Override
    public void onBufferingUpdate(VRPlayerView playerView, float percent) {
    }

    @Override
    public void onMediaPlaying(VRPlayerView playerView) {
        QLog.debug(TAG, "onMediaPlaying");
        this.playStartTime = System.currentTimeMillis();
    }

    @Override
    public void onMediaPaused(VRPlayerView playerView) {
        QLog.debug(TAG, "onMediaPaused");
        this.totalPlayTime += System.currentTimeMillis() - this.playStartTime;
    }

    @Override
    public boolean onError(VRPlayerView playerView, int errorType, int errorCode) {
        return false;
    }

    @Override
    public void onSwitchQuality(VRPlayerView playerView, String lastQuality, long percents, String curQuality) {
        // The label maps back to its quality index through media, and the URL is kept in step.
        this.quality = this.media.getSource(curQuality).getType();
        this.qualityLabel = curQuality;
        this.playUrl = this.media.getUrlForQuality(curQuality);
        // Stored as the preferred quality, which onSniffResult and showVideoDetail use when there
        // is no play record.
        SharedPreferencesHelper.setPlayQuality(this, this.quality);
        QLog.debug(TAG, "onSwitchQuality lastQuality: " + lastQuality + "newQuality:" + curQuality + " mPlayQuality:" + this.quality);
    }

    @Override
    public void onSubtitleData(VRPlayerView vrPlayerView, String s) {
    }

    @Override
    public void onFullScreenClicked() {
        QLog.debug(TAG, "onFullScreenPlayClicked");
        // Only from portrait; the player is told orientation 1 to match landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.playerView.setOrientation(1);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        BeaconActionUtil.videoFullScreenPlay(this.videoId);
        BeaconActionUtil.videoNormalPlay(this.videoId);
    }

    @Override
    public void onBackClicked() {
        // Same behaviour as the hardware back key in handleBackPressed.
        int orientation = getResources().getConfiguration().orientation;
        QLog.debug(TAG, "onBackClicked orientatio = " + orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.playerView.setOrientation(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        QLog.debug(TAG, "onBackClicked finish");
        finish();
    }

    @Override
    public void onVrModeClicked() {
        QLog.debug(TAG, "onVRModeClicked");
        // Same checks and reporting as the VR play button set up in initViews.
        if (checkNetwork(ACTION_VR_PLAY)) {
            goToPlay();
        }
        BeaconActionUtil.videoDetailPlayButton(this.videoId, this.topicId);
        if (this.playClicked && this.parentVideoId != -1) {
            BeaconActionUtil.videoPlayClick(this.videoId, this.parentVideoId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        QLog.debug(TAG, "new Direction:" + newConfig.orientation);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // getRealMetrics exists from API 17 and includes the system bar areas; older devices
            // fall back to getMetrics.
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(dm);
            } else {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            QLog.debug(TAG, "height:" + dm.heightPixels + " width:" + dm.widthPixels);
            ViewGroup.LayoutParams layoutParams = this.playerView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.video_detail_play_view_height);
            layoutParams.width = dm.widthPixels;
            QLog.debug(TAG, "layoutParams.height:" + layoutParams.height + " layoutParams.width:" + layoutParams.width);
            this.vrPlayModeButton.setVisibility(View.VISIBLE);
            setFullScreenUi(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Sensor angle 90 gives landscape and 270 gives reverse landscape; other angles keep
            // the current request.
            int orientation = OrientationDetector.getInstance(this).getOrientation();
            if (orientation == 90) {
                this.playerView.setOrientation(1);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == 270) {
                this.playerView.setOrientation(3);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(dm);
            } else {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            QLog.debug(TAG, "height:" + dm.heightPixels + " width:" + dm.widthPixels);
            ViewGroup.LayoutParams layoutParams = this.playerView.getLayoutParams();
            layoutParams.height = dm.heightPixels;
            layoutParams.width = dm.widthPixels;
            QLog.debug(TAG, "layoutParams.height:" + layoutParams.height + " layoutParams.width:" + layoutParams.width);
            this.vrPlayModeButton.setVisibility(View.GONE);
            setFullScreenUi(true);
        }
        // Only after setupPlayer has created a controller; the panel is relaid out with the stored
        // VR-type value.
        if (this.previewController != null) {
            this.previewController.applyOrientation(newConfig.orientation, this.media.getDuration());
        }
    }

    /**
     * Only ACTION_VR_PLAY is refused offline. On mobile, the first check records confirmation and
     * sets the policy without showing a dialog. The result is true whenever a network is
     * available.
     */
    private boolean checkNetwork(int action) {
        boolean ret = true;
        String currentNetwork = SystemUtils.getNetworkType(this);
        QLog.debug(TAG, "checkNetwork networkApn is " + currentNetwork);
        if (!SystemUtils.isNetworkConnected()) {
            if (action == ACTION_VR_PLAY) {
                EventUtil.showToast(this, R.string.network_unable);
                ret = false;
            }
        } else if (!currentNetwork.equalsIgnoreCase("wifi") && !this.mobileConfirmed) {
            QLog.debug(TAG, "checkNetwork network is mobile and user never confirm");
            this.mobileConfirmed = true;
            this.playerView.setMobilePolicy(1);
        }
        return ret;
    }

    private void setFullScreenUi(boolean fullScreen) {
        // Two flag sets are picked by API level for full screen, and another set for normal
        // display.
        int state = 1792;
        if (fullScreen) {
            if (Build.VERSION.SDK_INT >= 19) {
                state = 5894;
            } else {
                state = 2;
            }
        }
        getWindow().getDecorView().setSystemUiVisibility(state);
    }

    @Override
    public boolean onVideoItemClick(VideoInfo info, int position) {
        // The preview world is released before the new detail screen opens; returning true marks
        // the click as handled.
        this.playerView.releaseWorld();
        JumpUtil.startVideoDetailWithPlay(this, info, true, position);
        return true;
    }
}
