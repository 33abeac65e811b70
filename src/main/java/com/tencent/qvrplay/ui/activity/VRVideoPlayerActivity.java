/*
 * Hosts full-screen VR video playback. It turns the launching intent's bundle into a play record,
 * a title-and-progress bundle and a VRMedia with its quality sources. It then either runs the
 * glasses picker or goes straight to setupPlayer, which attaches this activity to the VRPlayerView
 * as operation monitor and as world, player and media listener. Player callbacks become
 * VideoPlayerEventDispatcher posts on EventBus, and handleBusEvents handles them: it saves
 * progress and quality, sends beacons and play-status reports, and finishes on exit. Operations
 * first pass checkNetwork, which holds them behind a mobile-data warning, while fields collect
 * play time, position and the last error for onDestroy.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.utils.NetworkMonitor;
import com.tencent.qbvr.extension.utils.VRVideoUtils;
import com.tencent.qbvr.extension.view.IVROperationMonitor;
import com.tencent.qbvr.extension.view.IVRPlayerController;
import com.tencent.qbvr.extension.view.VRBaseView;
import com.tencent.qbvr.extension.view.VRDefaultPlayerController;
import com.tencent.qbvr.extension.view.VRPlayerView;
import com.tencent.qbvr.extension.vrdevice.VRDeviceManager;
import com.tencent.qbvr.extension.vrdevice.VRScreenProfile;
import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrworld.VRPendingOperation;
import com.tencent.qbvr.porting.input.ZionThirdPartyControllerManager;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.model.manager.VideoLikeManager;
import com.tencent.qvrplay.orientation.OrientationDetectCallback;
import com.tencent.qvrplay.orientation.OrientationDetector;
import com.tencent.qvrplay.play.VideoPlayerEventDispatcher;
import com.tencent.qvrplay.play.ZionController;
import com.tencent.qvrplay.presenter.contract.VideoLikeContract;
import com.tencent.qvrplay.presenter.module.BaseModuleEngine;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.EpisodeInfo;
import com.tencent.qvrplay.protocol.qjce.ReportPlayStatusReq;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRProfile;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.utils.ZionAppUtil;
import com.tencent.qvrplay.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as its own listener for the player view, orientation detector and like manager. The
 * player listeners are only attached in setupPlayer, so player callbacks start after a VR device
 * is chosen.
 */
public class VRVideoPlayerActivity extends BaseActivity implements IVROperationMonitor,
        VRBaseView.IWorldEventCallback, VRPlayerView.IMediaEventListener, VRPlayerView.IPlayerEventListener, OrientationDetectCallback, VideoLikeContract.View {

    private static final String tag = VRVideoPlayerActivity.class.getSimpleName();

    /**
     * Caller values compared against the video_caller extra. They pick the default VR type, -1 for
     * local and 1 for network, and decide whether createMedia builds the network quality sources.
     */
    public static final String localCaller = "local";
    public static final String networkCaller = "network";
    /**
     * Bundle keys shared between onSwitchQuality, which fills the bundle, and case 1076 of
     * handleBusEvents, which reads it back.
     */
    private static final String watchTimeKey = "watch_time";
    private static final String currentClarityKey = "currentClarity";
    private static final String errorCodeKey = "error_code";

    /**
     * Built on the first warning and reused after that; its buttons act on whatever
     * pendingOperation holds at click time.
     */
    private Dialog mobileWarnDialog;

    private VRPlayerView playerView;
    private IVRPlayerController playerController;
    private boolean mediaPlaying;
    private VRMedia media;
    private String playUrl;
    /**
     * Last position from onPositionUpdate; onDestroy writes it into the play record only when it
     * is above 0.
     */
    private long lastPlayPosition;
    /**
     * Last error code from onError, reset to 0 by setupPlayer and sent by the final
     * reportPlayState in onDestroy.
     */
    private int playerErrorCode;
    /**
     * Operation held back by the mobile warning; each showMobileWarning call replaces it.
     */
    private VRPendingOperation pendingOperation;
    /**
     * Cached NetworkMonitor state, updated by networkListener and read by checkNetwork, onError
     * and setupPlayer.
     */
    private int networkType;
    private VideoLikeManager likeManager;
    /**
     * playStartTime marks the start of an open play interval while mediaPlaying is true;
     * totalPlayTime sums the closed intervals in milliseconds.
     */
    private long playStartTime;
    private long totalPlayTime;
    private PlayRecord playRecord;
    private ReportPlayStatusEngine reportEngine;

    /**
     * Keeps networkType current and drives the warning dialog: going offline or onto wifi closes
     * it, and a move onto mobile data can raise it.
     */
    private NetworkMonitor.NetworkChangedListener networkListener = new NetworkMonitor.NetworkChangedListener() {
        @Override
        public void onNetworkStateChanged(int networkType) {
            switch (networkType) {
                case NetworkMonitor.STATE_DISCONNECTED: {
                    QLog.debug(tag, "NETWORK_NONE");
                    VRVideoPlayerActivity.this.networkType = NetworkMonitor.STATE_DISCONNECTED;
                    dismissMobileWarning();
                    break;
                }
                case NetworkMonitor.STATE_MOBILE: {
                    QLog.debug(tag, "NETWORK_MOBILE");
                    // Only a change into mobile acts, so repeated mobile notices do not reopen the
                    // warning.
                    if (VRVideoPlayerActivity.this.networkType != NetworkMonitor.STATE_MOBILE) {
                        VRVideoPlayerActivity.this.networkType = NetworkMonitor.STATE_MOBILE;
                        if (!playerView.isPlaying()) {
                            // 网络变化来自于播放在线视频的处理
                            if (!VRVideoUtils.isLocalVideo(playerView.getCurrentUrl()) && playerView.getMobilePolicy() == 0) {
                                // If the user allows mobile data, the held operation calls
                                // playerView.previous().
                                showMobileWarning(new VRPendingOperation() {
                                    @Override
                                    public void execute() {
                                        playerView.previous();
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                case NetworkMonitor.STATE_WIFI: {
                    QLog.debug(tag, "NETWORK_WIFI");
                    VRVideoPlayerActivity.this.networkType = NetworkMonitor.STATE_WIFI;
                    dismissMobileWarning();
                    break;
                }
                // Only logs; networkType keeps its earlier value.
                case NetworkMonitor.STATE_WIFI_DISABLED: {
                    QLog.debug(tag, "NETWORK_WIFI_DISABLED");
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.setLogImplementation(QLog.class);
        NetworkMonitor.getInstance(this).addNetworkChangedListener(networkListener);
        // Seeds the cache so checks made before the first change notice see the current network.
        networkType = NetworkMonitor.getInstance(this).getCurrentNetworkState();
        Bundle extraBundle = getIntent().getBundleExtra("video_bundle");
        String referer = extraBundle.getString("video_referer");
        int videoId = extraBundle.getInt("video_id", 0);
        // The caller comes from the intent first and falls back to the bundle's video_caller when
        // empty.
        playUrl = getIntent().getStringExtra("video_play_url");
        String caller = getIntent().getStringExtra("video_caller");
        int videoType = -1;
        if (TextUtils.isEmpty(caller)) {
            if (extraBundle != null) {
                caller = extraBundle.getString("video_caller", "");
            }
        }
        // Local callers default the VR type to -1 and network callers to 1 when the bundle has no
        // video_vr_type; other callers keep -1.
        if (null != extraBundle) {
            if (localCaller.equals(caller)) {
                videoType = extraBundle.getInt("video_vr_type", -1);
            } else if (networkCaller.equals(caller)) {
                videoType = extraBundle.getInt("video_vr_type", 1);
            }
        }
        QLog.debug(tag, "referer == " + referer + "callerType=" + caller + ", mVideoType=" + videoType);
        // The record has to exist before createMedia, which reads its name as the title fallback
        // and its id as the media type.
        playRecord = createPlayRecord(caller, extraBundle);
        // play bundle, including title and recent progress
        Bundle playBundle = buildPlayBundle(this, playRecord, referer);

        media = createMedia(extraBundle, playBundle, caller, videoType, playUrl);
        // Registered before selectVRDevice can run setupPlayer, so the first 1074 post already
        // reaches handleBusEvents.
        EventBus.getDefault().register(this);

        likeManager = new VideoLikeManager(this);
        // Passes the video id and the current time in whole seconds since the epoch.
        likeManager.likeVideoWithType(videoId, (int) (System.currentTimeMillis() / 1000L));

        playerView = new VRPlayerView(this);
        playerController = new VRDefaultPlayerController(this);
        playerView.setController(playerController);

        setContentView(playerView);
        // Either sets up the player now, or lets onActivityResult do it after the picker returns.
        selectVRDevice();

        // 第三方控制器
        ZionThirdPartyControllerManager.init(this);

        reportEngine = new ReportPlayStatusEngine();

        // Hides the bars again whenever the system UI visibility changes, for example after a
        // swipe brings them back.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUi();
            }
        });
    }

    /**
     * Builds the record that is resumed and saved: it loads a stored record, or starts a new one,
     * and overwrites it with the bundle's id, title, picture, duration, progress, quality and
     * episode.
     */
    private PlayRecord createPlayRecord(String caller, Bundle extraBundle) {
        PlayRecord playRecord = null;
        if (extraBundle != null || !TextUtils.isEmpty(caller)) {
            int videoId = extraBundle.getInt("video_id", 0);
            int duration = extraBundle.getInt("video_duration",999999);
            int currentPosition = extraBundle.getInt("video_progress", 0);
            String filePath = extraBundle.getString("video_file_path");

            QLog.debug(tag, "createPlayRecordWithBundle" + " videoId = " + videoId + " duration = " + duration
                    + " progress = " + currentPosition + " filePath = " + filePath);


            // With id 0 the stored record is found by file path, otherwise by id; a miss creates a
            // fresh record.
            if (videoId == 0) {
                playRecord = VideoPlayRecordEngine.init().getPlayRecordByFilePath(filePath);
            } else {
                playRecord = VideoPlayRecordEngine.init().getPlayRecordById(videoId);
            }

            if (playRecord == null) {
                playRecord = new PlayRecord();

            }
            // Bundle values overwrite the stored fields, so the data from the latest launch wins.
            playRecord.setFilePath(filePath);

            VideoPlayRecord videoPlayRecord = playRecord.getVideoPlayRecord();
            if (videoPlayRecord == null) {
                videoPlayRecord = new VideoPlayRecord();

            }
            videoPlayRecord.setIId(videoId);
            videoPlayRecord.setSPreviewPicUrl(extraBundle.getString("video_pic_url"));
            videoPlayRecord.setSName(extraBundle.getString("video_title"));

            videoPlayRecord.setIDuration(duration);

            // Duration is scaled by 1000 and compared with the progress, so a finished video
            // restarts. For example, duration 120 with progress 120000 stores 0, while progress
            // 60000 is kept; the default duration 999999 gives a bound of 999999000.
            if (duration * 1000 <= currentPosition) {
                videoPlayRecord.setIPlayProgress(0);
            } else {
                videoPlayRecord.setIPlayProgress(currentPosition);

            }
            // Quality is only overwritten when the bundle supplies a value of 0 or more.
            int videoQuality = extraBundle.getInt("video_quality", -1);
            if (videoQuality > -1) {
                videoPlayRecord.setIQquality(videoQuality);
            }

            videoPlayRecord.setLPlayTime(System.currentTimeMillis());
            videoPlayRecord.setEPlayHistory(0);
            // An episode number other than -1 attaches episode info, which buildPlayBundle later
            // appends to the title.
            int num = extraBundle.getInt("video_episode_num", -1);
            if (num != -1) {
                EpisodeInfo info = new EpisodeInfo(videoId, num, null, null);
                videoPlayRecord.setStEpisodeInfo(info);
            }
            playRecord.setVideoPlayRecord(videoPlayRecord);
        }
        return playRecord;
    }

    /**
     * Returns an empty bundle when there is no record or inner record. Otherwise it holds title
     * and time, and Referer only when a referer is given.
     */
    public static Bundle buildPlayBundle(Context context, PlayRecord record, String referer) {
        Bundle bundle = new Bundle();
        if (record != null && record.getVideoPlayRecord() != null) {
            VideoPlayRecord videoRecord = record.getVideoPlayRecord();
            String title = videoRecord.getSName();
            int playProgress = videoRecord.getIPlayProgress();
            if (videoRecord.stEpisodeInfo != null) {
                // Example: name X and episode 3 give X, a space, then the play_history_episode_num
                // text formatted with 3.
                title = new StringBuilder(videoRecord.getSName()).append(" ").append(String.format(context.getString(R.string.play_history_episode_num), videoRecord.stEpisodeInfo.getINum())).toString();
            }
            bundle.putString("title", title);
            // The resume progress that setupPlayer passes to playIndex as the start time.
            bundle.putInt("time", playProgress);
            if (!TextUtils.isEmpty(referer)) {
                bundle.putString("Referer", referer);
            }
            QLog.debug(tag,
                    "createPlayBundle title = " + title + " playProgress = " + playProgress);
        }
        return bundle;
    }

    /**
     * Builds the media's sources from the bundle, sets looping and extras, and stores the VR type.
     */
    private VRMedia createMedia(Bundle extraBundle, Bundle playBundle, String caller, int videoType, String playUrl) {
        String[] labels = getResources().getStringArray(R.array.video_source_quality);
        String title = playBundle.getString("title", playRecord.getVideoPlayRecord().getSName());
        VRMedia playItem = new VRMedia(title);
        VideoPlayRecord videoPlayRecord = playRecord.getVideoPlayRecord();
        if (extraBundle != null && networkCaller.equals(caller)) {
            // For network videos the media type holds the video id, or -1 without a record.
            // handleBusEvents, reportPlayState and onDestroy act only when it is above 0.
            playItem.setType(videoPlayRecord != null ? videoPlayRecord.getIId() : -1);
            ArrayList<String> urlList = extraBundle.getStringArrayList("video_list");
            // With video_list, the list index serves as both quality and label index; empty
            // entries are skipped and leave gaps.
            if (urlList != null) {
                for (int i = 0; i < urlList.size(); i++) {
                    if (!TextUtils.isEmpty(urlList.get(i))) {
                        playItem.addSource(i, labels[i], urlList.get(i));
                    }
                }
            } else {
                HashMap<Integer, String> playMap = (HashMap<Integer, String>) extraBundle
                        .getSerializable("video_urls");
                int type = extraBundle.getInt("video_type");
                QLog.debug(tag, "createPlayItem playMap = " + playMap + " type = " + type);
                // With no url map and video_type 4, a single source on playUrl is added, at
                // quality video_quality with default 3.
                if (playMap == null && type == 4) {
                    int movieQuality = extraBundle.getInt("video_quality", 3);
                    playItem.addSource(movieQuality, getString(R.string.video_default_label),
                            playUrl);
                    QLog.debug(tag,
                            "createPlayItem movie movieQuality = " + movieQuality + " mediaInfo = " + playItem);
                } else {
                    // Otherwise each listed quality is looked up in the map. For example, list [1,
                    // 3] with map {1: urlA, 3: empty} adds only quality 1, labelled labels[1];
                    // qualities must fall within the label array.
                    ArrayList<Integer> list = extraBundle.getIntegerArrayList("video_quality_list");
                    for (int i = 0; i < list.size(); ++i) {
                        int quality = list.get(i);
                        String url = playMap.get(quality);
                        if (!TextUtils.isEmpty(url)) {
                            playItem.addSource(quality, labels[quality], url);
                        }
                    }
                }
            }
            // Network media loop; the single source in the branch below, at quality 3 on playUrl,
            // plays once.
            playItem.setLooping(true);
        } else {
            playItem.addSource(3, getString(R.string.video_default_label), playUrl);
            playItem.setLooping(false);
        }
        playItem.setExtras(playBundle);
        // Maps the VR type onto setDuration, where the player world reads the layout. -1 and any
        // unknown type fall back to 1.
        switch (videoType) {
            case -1:
                playItem.setDuration(1);
                break;
            case 0:
                playItem.setDuration(0);
                break;
            case 1:
                playItem.setDuration(1);
                break;
            case 2:
                playItem.setDuration(2);
                break;
            case 3:
                playItem.setDuration(3);
                break;
            default:
                playItem.setDuration(1);
                break;
        }
        return playItem;
    }

    /**
     * Opens the picker on the first choice or when no device is cached. The cached device is
     * cleared first, so onActivityResult sees only what the picker saves.
     */
    private void selectVRDevice() {
        boolean isFirst = SharedPreferencesHelper.isVrFirstChoose(this);
        QLog.debug(tag, "isVRFirstChoose--->" + isFirst);
        if (isFirst || JceCacheManager.getInstance().getVrCurrentDevice() == null) {
            JceCacheManager.getInstance().clearVrCurrentDevice();
            QLog.debug(tag, "after clear getVRCurrentDevice--->" + JceCacheManager.getInstance().getVrCurrentDevice());
            Intent intent = new Intent(this, VRPickerActivity.class);
            // Request code 2000 is matched in onActivityResult.
            startActivityForResult(intent, 2000);
        } else {
            setupPlayer();
        }
    }

    /**
     * Registers the cached glasses with VRDeviceManager, attaches this activity to the player
     * view, starts the world and plays the first media.
     */
    private void setupPlayer() {
        // 从Jce中获取VR参数，保存到VRDeviceManager之中
        VRDevice vrDevice = JceCacheManager.getInstance().getVrCurrentDevice();
        if (null != vrDevice) {
            String deviceName = vrDevice.getSDevName();

            // A cached device is converted into a library device only once per name; later calls
            // reuse the registered one.
            if (VRDeviceManager.getInstance().getDevice(deviceName) == null) {
                VRProfile profile = vrDevice.getStProfile();
                com.tencent.qbvr.extension.vrdevice.VRProfile pf = new com.tencent.qbvr.extension.vrdevice.VRProfile(profile.fOuter, profile.fUpper, profile.fInner,
                        profile.fLower,
                        profile.fSeparation,
                        profile.fOffset,
                        profile.fScreenDistance, profile.iAlignment, profile.fCoef0, profile.fCoef1, 0.0f);
                float[] sizes = ZionAppUtil.getScreenSizeMeters(this);
                // Screen width and height come in meters from ZionAppUtil, and 0.003 is passed as
                // the third value.
                VRScreenProfile sf = new VRScreenProfile(sizes[0], sizes[1], 0.003f);
                com.tencent.qbvr.extension.vrdevice.VRDevice device = new com.tencent.qbvr.extension.vrdevice.VRDevice(deviceName,
                        0, pf, sf);
                VRDeviceManager.getInstance().addDevice(device);
            }

            VRDeviceManager.getInstance().setCurrentDevice(deviceName);
        }

        // Without a cached device, the manager's current device is used unchanged.
        playerView.setDevice(VRDeviceManager.getInstance().getCurrentDevice());
        playerView.setOperationMonitor(this);
        playerView.addWorldEventCallback(this);
        playerView.addPlayerListener(this);
        playerView.addMediaListener(this);
        playerView.addMedia(media);
        playerView.setVRPlayMode(true);
        // Starting on mobile data sets policy 1 up front; checkNetwork treats that as allowed, so
        // no warning appears.
        if (networkType == NetworkMonitor.STATE_MOBILE) {
            playerView.setMobilePolicy(1);
        }
        playerView.setWorldController(new ZionController());
        playerView.setOrientation(1);
        playerView.startWorld();
        mediaPlaying = false;
        lastPlayPosition = 0;
        playerErrorCode = 0;
        totalPlayTime = 0;

        // Plays index 0 at the quality whose source matches playUrl, starting from the progress
        // stored under time in the extras.
        playerView.playIndex(0, media.getQualityForUrl(playUrl), media.getExtras().getInt("time", 0));
        hideSystemUi();
        // handleBusEvents turns this 1074 post into a play beacon; onMediaPlaying posts 1074 again
        // each time playback starts.
        EventBus.getDefault().post(new VideoPlayerEventDispatcher(1074, -1, -1, media.getExtras()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the picker leaves no cached device, playback cannot start, so the activity shows a
        // toast and finishes.
        if (requestCode == 2000) {
            if (JceCacheManager.getInstance().getVrCurrentDevice() != null) {
                setupPlayer();
            } else {
                EventUtil.showToast(this, R.string.toast_pick_glass);
                finish();
            }
        }
    }

    @Override
    public void onOrientationChanged() {
        if (playerView != null) {
            OrientationDetector orientationDetector = OrientationDetector.getInstance(this);
            int orientation = orientationDetector.getOrientation();
            QLog.debug(tag, "onSwitchConditionMatched, orientation=" + orientation);
            // 90 maps to orientation 1 and 270 to 3; any other value leaves the orientation
            // unchanged.
            if (orientation == 90) {
                playerView.setOrientation(1);
            } else if (orientation == 270) {
                playerView.setOrientation(3);
            }
        }
    }

    @Override
    public Set<Integer> getTargetOrientations() {
        HashSet<Integer> result = new HashSet<>();
        result.add(90);
        result.add(270);
        return result;
    }

    @Subscribe
    public void handleBusEvents(VideoPlayerEventDispatcher event) {
        Bundle playBundle = null;
        // A payload that is not a Bundle leaves playBundle null; events with code 1076 read it
        // directly and need a Bundle.
        if (event.getPayload() instanceof Bundle) {
            playBundle = (Bundle) event.getPayload();
        }
        switch (event.getEventCode()) {
            case 1074:
                QLog.debug(tag, "handleBusEvents UI_EVENT_VIDEO_PLAY_BEGIN: " + playBundle);
                if (media.getType() > 0) {
                    BeaconActionUtil.videoPlay(media.getType());
                }
                break;
            case 1075:
                QLog.debug(tag, "handleBusEvents UI_EVENT_VIDEO_PLAY_GET_VIDEOATTR: " + playBundle);
                break;
            case 1076:
                // The clarity value is the new url from onSwitchQuality, and the source is looked
                // up by it.
                String clarity = playBundle.getString(currentClarityKey);
                QLog.debug(tag, "handleBusEvents UI_EVENT_VIDEO_CHANGED: currentQuality="
                        + clarity);
                VRMedia.Source playItem = media.getSource(clarity);
                VideoPlayRecord record = playRecord.getVideoPlayRecord();
                if (record != null && null != playBundle) {
                    int time = playBundle.getInt(watchTimeKey, -1);
                    QLog.debug(tag, "handleBusEvents UI_EVENT_VIDEO_CHANGED: time=" + time);
                    // Only a positive watch time replaces the saved progress.
                    if (time > 0) {
                        record.setIPlayProgress(time);
                    }
                    if (clarity != null && null != media) {
                        record.setIQquality(playItem.getType());
                        // The new quality also becomes the stored play-quality preference.
                        SharedPreferencesHelper.setPlayQuality(VRVideoPlayerActivity.this, playItem.getType());
                    }
                    VideoPlayRecordEngine.init().insertPlayRecord(playRecord);
                }
                // The error code comes from the bundle, or -100 when absent; onSwitchQuality
                // always puts 0.
                reportPlayState(playItem.getUrl(), playBundle.getInt(errorCodeKey, -100));
                break;
            case 1077:
                QLog.debug(tag, "handleBusEvents UI_EVENT_VIDEO_PLAY_NORMAL_EXIT: " + playBundle);
                // Sends the same broadcast as onBackFinish, then finishes.
                Intent intent = new Intent();
                intent.setAction("normal_back_finish");
                sendBroadcast(intent);
                finish();
                break;
            case 1078:
                QLog.debug(tag, "handleBusEvents UI_EVENT_VIDEO_PLAY_VR_EXIT: " + playBundle);
                BeaconActionUtil.goToVr(2);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a status report only for media with a positive type. The report carries that type as
     * video id, the media state and the source url, plus the code.
     */
    private void reportPlayState(String src, int playState) {
        // 上报接口
        if (media != null && media.getType() > 0) {
            ReportPlayStatusReq req = new ReportPlayStatusReq();
            // 视频ID
            req.iVideoId = media.getType();
            req.iSniffDomainId = media.getState();
            // Example: state 5 or -1 gives video type 1, and state 0 or -2 gives 0.
            if (req.iSniffDomainId > 0 || req.iSniffDomainId == -1) {
                req.iVideoType = 1;
            } else {
                req.iVideoType = 0;
            }
            req.sSrcUrl = src;
            // 错误码
            req.iPlayerErrorCode = playState;
            reportEngine.sendRequest(req);
            QLog.debug(tag, "reportPlayState: " + req);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        QLog.debug(tag, "onResume");
        // Orientation callbacks are active only between onResume and onPause, where the callback
        // is removed again.
        OrientationDetector orientationDetector = OrientationDetector.getInstance(this);
        orientationDetector.addCallback(this);
        orientationDetector.startDetecting();
        ZionThirdPartyControllerManager.resume();
        if (playerView != null) {
            playerView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        QLog.debug(tag, "onPause");
        if (playerView != null) {
            playerView.pause();
        }
        ZionThirdPartyControllerManager.pause();

        OrientationDetector orientationDetector = OrientationDetector.getInstance(this);
        orientationDetector.removeCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QLog.debug(tag, "onDestroy");
        // Saves the last position and the record, reports total play time, sends the final status,
        // and then releases the player and the listeners.
        VideoPlayRecord record = playRecord.getVideoPlayRecord();
        if (record != null) {
            int lastTime = (int) lastPlayPosition;
            QLog.debug(tag, "last play time=" + lastTime);
            if (lastTime > 0) {
                record.setIPlayProgress(lastTime);
            }
            VideoPlayRecordEngine.init().insertPlayRecord(playRecord);
        }

        // Closes an interval still open when the activity ends. For example, 125400 ms in total
        // gives 125 seconds.
        if (mediaPlaying) {
            totalPlayTime += (System.currentTimeMillis() - playStartTime);
        }
        int totalPlaySeconds = (int) (totalPlayTime / 1000L);
        QLog.debug(tag, "total play time:" + totalPlaySeconds);
        // A duration is only reported from 1 second up to, but not including, one day.
        if (media.getType() > 0 && totalPlaySeconds > 0 && totalPlaySeconds < 86400){
            BeaconActionUtil.videoPlayDuration(media.getType(), BeaconActionUtil.modeOne, totalPlaySeconds);
        }

        // Final status report, carrying the last error from onError, or 0.
        reportPlayState(playUrl, playerErrorCode);
        EventBus.getDefault().unregister(this);
        if (playerView != null) {
            playerView.release();
        }
        NetworkMonitor.getInstance(this).removeNetworkChangedListener(networkListener);
        ZionThirdPartyControllerManager.release();
    }

    @Override
    public void onBackFinish() {
        Intent intent = new Intent();
        intent.setAction("normal_back_finish");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onLikeSuccess(int status, int videoId) {
        QLog.debug(tag, "onVideoLikeCommitted:" + status + ", id=" + videoId);
    }

    @Override
    public void onLikeStateChanged(int videoId, boolean likeState, int unRefreshedCount) {
        QLog.debug(tag, "onVideoLikeLoaded:id=" + videoId + ", like=" + likeState);
        // The like state is stored on the media through setPrepared, and onMediaLikeChanged reads
        // it back.
        media.setPrepared(likeState);
    }

    // The like manager's view: only the like callbacks above carry anything for this screen.
    @Override
    public void setPresenter(VideoLikeContract.Presenter presenter) {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showWarning(String msg) {
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    // 视图方面的监听
    // IWorldEventCallback 视图创建、视图销毁和渲染模式改变回调
    @Override
    public void onWorldCreated(VRBaseView view) {
        QLog.debug(tag, "onWorldCreated");
    }

    @Override
    public void onRenderModeChanged(VRBaseView view, int mode) {
        QLog.debug(tag, "onRenderModeChanged");
    }

    @Override
    public void onWorldDestroyed(VRBaseView view, boolean backkey) {
        QLog.debug(tag, "onWorldDestroy");
        // The back key maps to code 1078, a VR-exit beacon plus finish; any other teardown maps to
        // 1077, the normal-exit broadcast plus finish.
        if (backkey) {
            EventBus.getDefault().post(new VideoPlayerEventDispatcher(1078, -1, -1,
                    media.getExtras()));
        } else {
            EventBus.getDefault().post(new VideoPlayerEventDispatcher(1077, -1,
                    -1, media.getExtras()));
        }
        // Detaches this activity from the player view's callback lists once the world is gone.
        playerView.removeWorldEventCallback(this);
        playerView.removePlayerListener(this);
        playerView.removeMediaListener(this);
    }

    // IPlayerEventListener 播放器状态改变回调
    @Override
    public void onPrepared(VRPlayerView player) {
    }

    @Override
    public void onMediaPlaying(VRPlayerView player) {
        QLog.debug(tag, "onMediaPlaying");
        // Opens a play interval that onMediaPaused or onDestroy closes.
        mediaPlaying = true;
        playStartTime = System.currentTimeMillis();
        EventBus.getDefault().post(new VideoPlayerEventDispatcher(1074, -1, -1, media.getExtras()));
    }

    @Override
    public void onMediaPaused(VRPlayerView player) {
        mediaPlaying = false;
        // Adds the time since the last onMediaPlaying to the total.
        totalPlayTime += (System.currentTimeMillis() - playStartTime);
    }

    @Override
    public void onPositionUpdate(VRPlayerView player, long time) {
        lastPlayPosition = time;
    }

    @Override
    public void onCompletion(VRPlayerView view) {
    }

    @Override
    public void onSubtitleData(VRPlayerView view, String newText) {
    }

    @Override
    public void onBufferingUpdate(VRPlayerView loopPlayer, float playTime) {
    }

    @Override
    public void onSeekComplete(VRPlayerView loopPlayer) {
    }

    // IMediaEventListener 播放视频变化回调
    @Override
    public void onSwitchMedia(VRPlayerView view, VRMedia lastMedia, String oldUrl, long time) {
    }

    @Override
    public void onSwitchQuality(VRPlayerView view, String oldUrl, long time, String newUrl) {
        QLog.debug(tag, "onVideoQualityChanged:last=" + oldUrl + ", progress=" + time
                + ", current=" + newUrl);
        Bundle bundle = new Bundle();
        // The position is narrowed to int for the bundle.
        bundle.putInt(watchTimeKey, (int) time);
        bundle.putInt(errorCodeKey, 0);
        bundle.putString(currentClarityKey, newUrl);
        EventBus.getDefault().post(new VideoPlayerEventDispatcher(1076, -1, -1, bundle));
    }

    @Override
    public boolean onError(VRPlayerView view, int error, int subError) {
        // Shows the offline toast only when the cached state is disconnected and nothing is
        // playing.
        if (networkType == NetworkMonitor.STATE_DISCONNECTED && !playerView.isPlaying()) {
            showNoNetworkToast();
        }
        playerErrorCode = error;
        // Keeps the error for the final report and returns false.
        return false;
    }

    @Override
    public void onMediaLikeChanged(VRMedia media) {
        QLog.debug(tag, "onMediaLikeChanged");
        // Likes the activity's own media type, not the parameter's.
        if (media.isPrepared()) {
            likeManager.likeVideo(this.media.getType());
        }
    }

    @Override
    public void onMediaFavoriteChanged(VRMedia media) {
    }

    // IVROperationMonitor 播放中动作监听
    @Override
    public boolean onMediaOperation(VRPlayerView player, VRPendingOperation pendingAction, VRMedia targetMedia,
            String url, long offset) {
        // Each operation hook defers to checkNetwork and returns false while the mobile warning
        // holds the operation.
        MyLog.debug("checkPlay");
        return checkNetwork(pendingAction);
    }

    @Override
    public boolean onOperationTimeout(VRPlayerView player, VRPendingOperation pendingAction, long seekTime) {
        MyLog.debug("checkSeek");
        return checkNetwork(pendingAction);
    }

    @Override
    public boolean onOperationStart(VRPlayerView view, VRPendingOperation pendingAction) {
        MyLog.debug("checkResume");
        return checkNetwork(pendingAction);
    }

    @Override
    public boolean onOperationComplete(VRPlayerView view, VRPendingOperation pendingAction) {
        MyLog.debug("checkReplay");
        return checkNetwork(pendingAction);
    }

    @Override
    public boolean onOperationCancel(VRPlayerView view, VRPendingOperation pendingAction) {
        MyLog.debug("checkReplay");
        return checkNetwork(pendingAction);
    }

    @Override
    public boolean onBeforeOperation(VRPlayerView view, VRPendingOperation pendingAction) {
        return checkNetwork(pendingAction);
    }

    @Override
    public boolean onOperationError(VRPlayerView view, VRPendingOperation pendingAction, String url) {
        MyLog.debug("checkSwitchQuality");
        return checkNetwork(pendingAction);
    }

    /**
     * Returns false and raises the warning only on mobile data while the mobile policy is not 1.
     * Every other state, disconnected included, returns true.
     */
    private boolean checkNetwork(VRPendingOperation pendingAction) {
        boolean result = true;
        QLog.debug(tag, "checkNetwork network:" + networkType);
        if (playerView.getMobilePolicy() != 1) {
            if (networkType == NetworkMonitor.STATE_MOBILE) {
                showMobileWarning(pendingAction);
                result = false;
            } else if (networkType == NetworkMonitor.STATE_DISCONNECTED) {
            }
        }
        return result;
    }

    private void showMobileWarning(VRPendingOperation pendingAction) {
        // Stored before showing, so the reused dialog's buttons act on this operation.
        pendingOperation = pendingAction;
        if (mobileWarnDialog == null) {
            mobileWarnDialog = new DialogHelper(this, 1)
                    .setTitle(R.string.network_mobile_warn_title)
                    .setMessage(R.string.mobile_data_notice_detail)
                    .setPositiveButton(R.string.continue_play,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Policy 1 lets checkNetwork pass later operations without
                                    // asking again.
                                    playerView
                                            .setMobilePolicy(1);
                                    if (pendingOperation != null) {
                                        pendingOperation.execute();
                                    }
                                }
                            }).setNegativeButton(R.string.dialog_cancel, null).create();
            // Dismissing the dialog cancels the held operation.
            mobileWarnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    QLog.debug(tag, "onDismiss");
                    dialog.dismiss();
                    if (pendingOperation != null) {
                        pendingOperation.cancel();
                    }
                }
            });
        }
        mobileWarnDialog.show();
    }

    private void dismissMobileWarning() {
        if (mobileWarnDialog != null) {
            if (mobileWarnDialog.isShowing()) {
                // cancel() also runs the dismiss listener, so the held operation is cancelled too.
                mobileWarnDialog.cancel();
            }
        }
    }

    private void showNoNetworkToast() {
        dismissMobileWarning();
        // Closes the mobile warning first, since it no longer applies offline.
        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
    }

    private void hideSystemUi(){
        int ui = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        // Before KitKat only the navigation bar is hidden. From KitKat on, the immersive sticky
        // flags keep the status and navigation bars hidden with a stable full-screen layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(ui);
            return;
        }
        ui = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(ui);
    }


    /**
     * Sends play-status requests and ignores results and failures. Redeclaring sendRequest here
     * makes it callable from the activity in this package.
     */
    static class ReportPlayStatusEngine extends BaseModuleEngine {

        @Override
        protected void onRequestFailed(int requestId, int businessId, JceStruct req, JceStruct rsp) {
        }

        @Override
        protected int sendRequest(JceStruct req) {
            return super.sendRequest(req);
        }

        @Override
        protected void onRequestSuccessed(int requestId, JceStruct req, JceStruct rsp) {
        }
    }
}
