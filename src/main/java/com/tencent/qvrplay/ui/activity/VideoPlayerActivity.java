/*
 * Plays one video in a VR-capable player and keeps its play history and reports up to date.
 * onCreate reads the launching intent and its "video_bundle", builds a PlayRecord and a list of
 * clarity variants, and packs both into the bundle handed to VideoPlayProxy. Before playback it
 * may send the user to VRPickerActivity to choose a headset, and it applies that headset's profile
 * to the player. Player events arrive over EventBus; they update the saved record, report play
 * status through the nested engine, send analytics and close the screen on exit.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.play.VideoPlayProxy;
import com.tencent.qvrplay.play.VideoPlayerEventDispatcher;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视频播放界面
 */
public class VideoPlayerActivity extends BaseActivity {

    private static final String TAG = "VideoPlayerActivity";

    /**
     * Built once in onCreate and later changed in place by clarity or progress events, then saved
     * again.
     */
    private PlayRecord playRecord;
    /**
     * Options passed to openVideo: title, start time, optional Referer and the "video_items" list.
     */
    private Bundle playBundle;
    /**
     * 视频清晰度列表
     */
    private ArrayList<VideoPlayProxy.VideoItem> videoItems;
    /**
     * Set only when playback begins for a video with a positive id; a value of 0 means no play
     * duration is reported on exit.
     */
    private long playStartTime;
    private int videoId;
    private ReportPlayStatusEngine reportEngine;
    private String playUrl;

    private String referer;

    private int videoType;

    /**
     * Builds the player bundle from playRecord, so playRecord must be created first; with no
     * record the bundle is empty. For a record named "Show" with episode info, the title becomes
     * "Show" plus a space and the formatted episode label.
     */
    private Bundle showLoading() {
        Bundle bundle = new Bundle();
        if (playRecord != null && playRecord.getVideoPlayRecord() != null) {
            VideoPlayRecord videoPlayRecord = playRecord.getVideoPlayRecord();
            String title = videoPlayRecord.getSName();
            int playProgress = videoPlayRecord.getIPlayProgress();
            if (videoPlayRecord.stEpisodeInfo != null) {
                title = new StringBuilder(videoPlayRecord.getSName())
                        .append(" ")
                        .append(String.format(getString(R.string.play_history_episode_num), videoPlayRecord.stEpisodeInfo.getINum()))
                        .toString();
            }
            bundle.putString("title", title);
            bundle.putInt("time", playProgress);
            // Referer is added only when non-empty, so local playback without a referer leaves it
            // out.
            if (!TextUtils.isEmpty(referer)) {
                bundle.putString("Referer", referer);
            }
            QLog.debug(TAG, "createPlayBundle title = " + title + " playProgress = " + playProgress);
        }
        return bundle;
    }

    private String callerType;

    /**
     * Turns the launch bundle into the clarity variants the player can switch between. Only the
     * "network" caller builds several items; any other caller, or a missing bundle, gets one item
     * for playUrl with order -1, kind -1 and clarity 3.
     */
    private ArrayList<VideoPlayProxy.VideoItem> createVideoItems(Bundle videoBundle) {
        ArrayList<VideoPlayProxy.VideoItem> videoItems = new ArrayList<>();
        VideoPlayProxy.VideoItem videoItem;
        // The defaults -1 and -2 stay in place when there is no record or no "video_source_id",
        // and reportPlayState then skips the report.
        int videoOrder = -1;
        int videoKind = -2;
        // 清晰度名称
        String[] videoQualityArray = getResources().getStringArray(R.array.video_source_quality);

        VideoPlayRecord videoPlayRecord = playRecord != null ? playRecord.getVideoPlayRecord() : null;
        if (videoBundle != null && "network".equals(callerType)) {
            if (videoPlayRecord != null) {
                videoOrder = videoPlayRecord.getIId();
            }
            videoKind = videoBundle.getInt("video_source_id", -2);

            // The "video_list" form is positional: index i is both the clarity type and the index
            // into the quality names. Empty entries are skipped, but the following entries keep
            // their own index.
            ArrayList<String> videoList = videoBundle.getStringArrayList("video_list");
            if (videoList != null) {
                for (int i = 0; i < videoList.size(); i++) {
                    if (!TextUtils.isEmpty(videoList.get(i))) {
                        videoItem = new VideoPlayProxy.VideoItem(videoOrder, videoKind, i, videoList.get(i), videoQualityArray[i]);
                        QLog.debug(TAG, videoItem.clarityType + "," + videoItem.url + "," + videoItem.clarityDescription);
                        videoItems.add(videoItem);
                    }
                }
            } else {
                // The other form maps a quality number to its URL, in the order given by
                // "video_quality_list". Each quality is also used as the index into the quality
                // names.
                @SuppressWarnings("unchecked")
                HashMap<Integer, String> videoUrls = (HashMap<Integer, String>) videoBundle.getSerializable("video_urls");
                ArrayList<Integer> qualityList = videoBundle.getIntegerArrayList("video_quality_list");
                for (int i = 0; i < qualityList.size(); i++) {
                    int quality = qualityList.get(i);

                    String videoUrl = videoUrls.get(quality);
                    if (!TextUtils.isEmpty(videoUrl)) {
                        videoItem = new VideoPlayProxy.VideoItem(videoOrder, videoKind, quality, videoUrl, videoQualityArray[quality]);
                        videoItems.add(videoItem);
                    }
                }
            }
        } else {
            videoItem = new VideoPlayProxy.VideoItem(-1, -1, 3, playUrl, getString(R.string.video_default_label));
            videoItems.add(videoItem);
        }
        return videoItems;
    }

    /**
     * Sends a play-status report only for items with a positive order, meaning network videos
     * whose record has a positive id. The first item's kind decides the video type: a kind of -1
     * or any positive kind gives 1, while 0 or the default -2 gives 0.
     */
    private void reportPlayState(Bundle props) {
        if (props == null || videoItems == null || videoItems.size() <= 0 || videoItems.get(0).order <= 0)
            return;

        ReportPlayStatusReq req = new ReportPlayStatusReq();
        req.iVideoId = videoItems.get(0).order;
        req.iSniffDomainId = videoItems.get(0).kind;
        if (req.iSniffDomainId > 0 || req.iSniffDomainId == -1) {
            req.iVideoType = 1;
        } else {
            req.iVideoType = 0;
        }
        req.sSrcUrl = playUrl;
        // -100 is sent when the event carried no "error_code".
        int errCode = props.getInt("error_code", -100);
        req.iPlayerErrorCode = errCode;
        reportEngine.sendRequest(req);
        QLog.debug(TAG, "reportPlayState: " + req);
    }

    /**
     * Reuses the stored record for this video when one exists, looked up by file path when the id
     * is 0 and by id otherwise, then overwrites it with the values from the launch bundle. It
     * returns null only when the bundle is null.
     */
    private PlayRecord createPlayRecord(Bundle videoBundle) {
        PlayRecord playRecord = null;
        if (videoBundle != null) {
            int videoId = videoBundle.getInt("video_id", 0);
            int duration = videoBundle.getInt("video_duration", 999999);
            int progress = videoBundle.getInt("video_progress", 0);

            String filePath = videoBundle.getString("video_file_path");
            QLog.debug(TAG, "createPlayRecordWithBundle videoId = " + videoId + " duration = "
                    + duration + " progress = " + progress + " filePath = " + filePath);
            if (videoId == 0) {// 本地视频的id为0
                playRecord = VideoPlayRecordEngine.init().getPlayRecordByFilePath(filePath);
            } else {
                playRecord = VideoPlayRecordEngine.init().getPlayRecordById(videoId);
            }
            if (playRecord == null) {
                playRecord = new PlayRecord();
            }
            playRecord.setFilePath(filePath);

            VideoPlayRecord videoPlayRecord = playRecord.getVideoPlayRecord();
            if (videoPlayRecord == null) {
                videoPlayRecord = new VideoPlayRecord();
            }
            videoPlayRecord.setIId(videoId);
            videoPlayRecord.setSPreviewPicUrl(videoBundle.getString("video_pic_url"));

            videoPlayRecord.setSName(videoBundle.getString("video_title"));
            videoPlayRecord.setIDuration(duration); // 时间
            // Progress is reset when it has reached the end. For example, duration 120 and
            // progress 120000 gives 120000 <= 120000, so playback starts again from 0.
            if (duration * 1000 <= progress) {
                videoPlayRecord.setIPlayProgress(0);
            } else {
                videoPlayRecord.setIPlayProgress(progress);
            }
            int quality = videoBundle.getInt("video_quality", -1);
            // A missing quality, -1, leaves any previously saved quality untouched.
            if (quality > -1) {
                videoPlayRecord.setIQquality(quality);
            }
            videoPlayRecord.setLPlayTime(System.currentTimeMillis()); // 播放时间
            videoPlayRecord.setEPlayHistory(0);

            int episodeNum = videoBundle.getInt("video_episode_num", -1);
            // Episode info is attached only when the bundle gives an episode number, and
            // showLoading uses it to extend the title.
            if (episodeNum != -1) {
                videoPlayRecord.setStEpisodeInfo(new EpisodeInfo(videoId, episodeNum, null, null));
            }

            playRecord.setVideoPlayRecord(videoPlayRecord);
        }
        return playRecord;
    }

    /**
     * Asks the user to pick a headset when the stored preference asks for it or no device is
     * cached. In that case it clears the cached device and waits for onActivityResult, which uses
     * the same request code 2000; otherwise it plays at once.
     */
    private void checkVrDeviceAndPlay() {
        boolean isVRFirstChoose = SharedPreferencesHelper.isVrFirstChoose(this);
        QLog.debug(TAG, "isVRFirstChoose--->" + isVRFirstChoose);
        if (isVRFirstChoose || JceCacheManager.getInstance().getVrCurrentDevice() == null) {
            JceCacheManager.getInstance().clearVrCurrentDevice();
            QLog.debug(TAG, "after clear getVRCurrentDevice--->" + JceCacheManager.getInstance().getVrCurrentDevice());
            Intent vrPickerIntent = new Intent(this, VRPickerActivity.class);
            startActivityForResult(vrPickerIntent, 2000);
        } else {
            startPlayback();
        }
    }

    /**
     * The device profile is pushed to the player before openVideo so it applies to this session.
     * When videoType selects a non-default mode it is converted to the player's mode value;
     * otherwise network and local callers each pass their own fixed mode.
     */
    private void startPlayback() {
        applyDeviceProfile();
        QLog.debug(TAG, "play video: " + playUrl + ", callerType = " + callerType + ", mVideoType=" + videoType);
        if ("network".equals(callerType)) {
            if (VideoPlayProxy.isNonDefaultMode(videoType)) {
                VideoPlayProxy.getInstance(this)
                        .openVideo(this, playUrl, VideoPlayProxy.toTbsPlayMode(videoType), playBundle);
            } else {
                VideoPlayProxy.getInstance(this)
                        .openVideo(this, playUrl, 1, playBundle);
            }
        } else {
            if (VideoPlayProxy.isNonDefaultMode(videoType)) {
                VideoPlayProxy.getInstance(this)
                        .openVideo(this, playUrl, VideoPlayProxy.toTbsPlayMode(videoType), playBundle);
            } else {
                VideoPlayProxy.getInstance(this)
                        .openVideo(this, playUrl, 1048577, playBundle);
            }
        }
    }

    /**
     * Does nothing when no device is cached. A "pd" value is set only for a positive separation
     * and a "curvature" value only for a positive distortion radius.
     */
    private void applyDeviceProfile() {
        VRDevice vrDevice = JceCacheManager.getInstance().getVrCurrentDevice();
        if (vrDevice != null) {
            VRProfile vrProfile = vrDevice.getStProfile();
            Bundle bundle = new Bundle();
            if (vrProfile.fSeparation > 0f) {
                long playerSeparation;
                DisplayMetrics dm;
                if (Build.VERSION.SDK_INT < 17) {
                    dm = getResources().getDisplayMetrics();
                } else {
                    //Android 4.2之后获取到的包含状态栏的实际像素大小
                    dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                }
                float[] screenSizes = SharedPreferencesHelper.getScreenSize(this);
                if (screenSizes != null) {
                    // Uses the longer side so the result does not depend on orientation. For
                    // example, separation 0.06, stored screen size 0.12 and a 1920x1080 display
                    // give 1920 * 0.5 = 960.
                    long pxDiameter = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
                    playerSeparation = (long) (pxDiameter * (vrProfile.fSeparation / screenSizes[0]));
                    QLog.debug(TAG, "use server-profile , player separation=" + playerSeparation);
                } else {
                    // Without a stored screen size, the separation is scaled by a fixed factor and
                    // the display's horizontal dpi.
                    float separationDm = vrProfile.fSeparation * 39.37008f;
                    playerSeparation = (long) (separationDm * dm.xdpi);
                    QLog.debug(TAG, "use default profile , player separation=" + playerSeparation);
                }
                bundle.putLong("pd", playerSeparation);
            }
            if (vrProfile.fDistortRadius > 0f) {
                bundle.putFloat("curvature", vrProfile.fDistortRadius);
            }
            VideoPlayProxy.getInstance(this).setPlayerParams(bundle, true);
        }
    }

    /**
     * Receives player events posted on EventBus; the payload is read only when it is a Bundle, so
     * other payloads leave props null.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void handleBusEvents(VideoPlayerEventDispatcher videoEventDispatcher) {
        Bundle props = null;
        if (videoEventDispatcher.getPayload() instanceof Bundle) {
            props = (Bundle) videoEventDispatcher.getPayload();
        }
        switch (videoEventDispatcher.getEventCode()) {
            case 1074:
                QLog.debug(TAG, "handleBusEvents UI_EVENT_VIDEO_PLAY_BEGIN: " + props);
                // Only videos with a positive id are tracked, and the start time is set here for
                // the duration report on exit.
                if (videoId > 0) {
                    BeaconActionUtil.videoPlay(videoId);
                    playStartTime = System.currentTimeMillis();
                }
                break;
            case 1075:
                QLog.debug(TAG, "handleBusEvents UI_EVENT_VIDEO_PLAY_GET_VIDEOATTR: " + props);
                break;
            case 1076:
                QLog.debug(TAG, "handleBusEvents UI_EVENT_VIDEO_CHANGED: " + props);
                // On a change, a positive "watch_time" updates progress. A valid "currentClarity"
                // index switches playUrl and the saved quality, both in the record and in
                // preferences. The record is written back only when a payload was present, and the
                // status report then uses the possibly updated playUrl.
                VideoPlayRecord record = playRecord != null ? playRecord.getVideoPlayRecord() : null;
                if (record != null) {
                    if (props != null) {
                        int currentTime = props.getInt("watch_time", -1);
                        if (currentTime > 0)
                            record.setIPlayProgress(currentTime);

                        int index = props.getInt("currentClarity", -1);
                        if (index >= 0 && videoItems != null && index < videoItems.size()) {
                            VideoPlayProxy.VideoItem item = videoItems.get(index);
                            int quality = item.clarityType;
                            playUrl = item.url;
                            record.setIQquality(quality);
                            SharedPreferencesHelper.setPlayQuality(this, quality);
                        }
                        VideoPlayRecordEngine.init().insertPlayRecord(playRecord);
                    }
                }
                reportPlayState(props);

                break;
            case 1077:
                QLog.debug(TAG, "handleBusEvents UI_EVENT_VIDEO_PLAY_NORMAL_EXIT: " + props);
                // The cast binds before the division, so the elapsed milliseconds are cast to int
                // and then divided. For example, 65400 ms gives 65 seconds.
                if (videoId > 0 && playStartTime > 0) {
                    BeaconActionUtil.videoPlayDuration(videoId, BeaconActionUtil.modeOne,
                            (int) (System.currentTimeMillis() - playStartTime) / 1000);
                }

                // Only the normal exit broadcasts "normal_back_finish"; the VR exit below finishes
                // without it.
                Intent intent = new Intent();
                intent.setAction("normal_back_finish");
                sendBroadcast(intent);
                finish();
                break;
            case 1078:
                QLog.debug(TAG, "handleBusEvents UI_EVENT_VIDEO_PLAY_VR_EXIT: " + props);
                BeaconActionUtil.goToVr(2);
                if (videoId > 0 && playStartTime > 0) {
                    BeaconActionUtil.videoPlayDuration(videoId, BeaconActionUtil.modeOne,
                            (int) (System.currentTimeMillis() - playStartTime) / 1000);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the picker or returning any other result closes the player with a toast,
        // since there is no headset to configure.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                startPlayback();
            } else {
                EventUtil.showToast(this, R.string.toast_pick_glass);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle videoBundle = getIntent().getBundleExtra("video_bundle");
        QLog.debug(TAG, "onCreate videoBundle.referer == " + (videoBundle != null ? videoBundle.getString("video_referer") : null));
        referer = videoBundle != null ? videoBundle.getString("video_referer") : null;
        videoId = videoBundle != null ? videoBundle.getInt("video_id", 0) : 0;
        // An explicit "video_caller" extra takes precedence; the bundle's value is read only when
        // the extra is empty.
        playUrl = getIntent().getStringExtra("video_play_url");
        callerType = getIntent().getStringExtra("video_caller");
        videoType = -1;
        if (TextUtils.isEmpty(callerType)) {
            if (videoBundle != null) {
                callerType = videoBundle.getString("video_caller", "");
            }
        }
        // Local callers default to -1 and network callers to 1; any other caller keeps -1.
        if (videoBundle != null) {
            if ("local".equals(callerType)) {
                videoType = videoBundle.getInt("video_type", -1);
            } else if ("network".equals(callerType)) {
                videoType = videoBundle.getInt("video_type", 1);
            }
        }
        QLog.debug(TAG, "callerType=" + callerType + ", mVideoType=" + videoType);

        // The order matters here: showLoading and createVideoItems both read playRecord, and
        // createVideoItems also needs callerType.
        playRecord = createPlayRecord(videoBundle);

        playBundle = showLoading();

        videoItems = createVideoItems(videoBundle);
        // The item list goes into the same bundle openVideo receives, so it must be added before
        // checkVrDeviceAndPlay.
        playBundle.putSerializable("video_items", videoItems);

        reportEngine = new ReportPlayStatusEngine();

        // Registering before playback starts means events raised by the player are not missed;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        checkVrDeviceAndPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QLog.debug(TAG, "onDestroy ");
        EventBus.getDefault().unregister(this);
        // Lifecycle calls are forwarded to the shared player proxy so it can pause, resume and
        // release along with this screen.
        VideoPlayProxy.getInstance(this).onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QLog.debug(TAG, "onPause ");
        VideoPlayProxy.getInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QLog.debug(TAG, "onResume ");
        VideoPlayProxy.getInstance(this).onResume();
    }

    /**
     * Sends play-status reports; both response callbacks are empty, so the results are not used.
     */
    static class ReportPlayStatusEngine extends BaseModuleEngine {

        @Override
        protected void onRequestSuccessed(int cmdId, JceStruct request, JceStruct response) {
        }

        @Override
        protected void onRequestFailed(int cmdId, int retCode, JceStruct request, JceStruct response) {
        }

        /**
         * Overriding here puts the protected method in this package, which lets the enclosing
         * activity call it; it only delegates.
         */
        @Override
        protected int sendRequest(JceStruct req) {
            return super.sendRequest(req);
        }
    }

}
