/*
 * Reports user-interaction events to the Beacon UserAction analytics library from a single
 * background thread. Each public report method starts from a fresh base map holding platform_id,
 * plus user_id when a user is logged in. It then adds its own string-valued fields and passes an
 * action name to sendAction. sendAction drops the event when the stored server address equals
 * Global.fallbackHost. Otherwise it keeps Beacon's log switch in step with the stored
 * immediate-upload preference and queues a Message on a lazily created HandlerThread, where
 * BeaconHandler unpacks it and calls UserAction.onUserAction.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.unity.UnityInvoke;

import java.util.HashMap;

public class BeaconActionUtil {
    private final static String logTag = "BeaconActionUtil";
    /**
     * Zero, sent as a string, is the default topic id and the unmatched search flag; valueOne
     * marks a matched search, and its negation marks a removed VR device.
     */
    private final static int valueZero = 0;
    public final static int valueOne = 1;
    public final static int valueTwo = 2;

    /**
     * Bundle keys that carry one event from sendAction to BeaconHandler. Both sides must use the
     * same keys, or the handler reads the Bundle defaults (null, false, 0) instead.
     */
    private final static String actionCodeKey = "action_code";
    private final static String isSuccessKey = "is_success";
    private final static String elapseKey = "elapse";
    private final static String sizeKey = "size";
    private final static String paramsKey = "params";
    private final static String isRealTimeKey = "is_real_time";
    private final static String isImmediatelyUploadKey = "is_immediately_upload";

    /**
     * Created once by getHandler and reused for every event; it stays null as long as no looper
     * could be obtained.
     */
    private static BeaconHandler handler;
    /**
     * Public keys and values that the report methods below, and outside callers, place into an
     * event's parameter map.
     */
    public final static String typeKey = "type";
    public final static String valueKey = "value";
    public final static String shareTypeKey = "share_type";
    public final static String itemType = "item";
    public final static String detailType = "detail";
    public final static String downloadType = "download";
    public final static String localType = "local";
    public final static String h5Type = "h5";
    public final static String localFileType = "local_file";
    public static final String openTypeKey = "open_type";


    /**
     * Parameter names written into the event map; every value stored under them is a string.
     */
    public final static String platformIdKey = "platform_id";
    public final static String videoTopicIdKey = "video_topic_id";
    public final static String gameTopicIdKey = "game_topic_id";
    public final static String videoCategoryIdKey = "video_category_id";
    public final static String gameCategoryIdKey = "game_category_id";
    public final static String videoIdKey = "video_id";
    public final static String videoPlayButtonTypeKey = "video_play_button_type";
    public static final String parentVideoIdKey = "parent_video_id";
    public final static String gameIdKey = "game_id";
    public final static String keywordKey = "keyword";
    public final static String matchedKey = "matched";
    public final static String hotWordKey = "hot_word";
    public final static String deviceNameKey = "device_name";
    public final static String deviceCountKey = "device_count";
    public final static String durationKey = "duration";
    public final static String pageNameKey = "page_name";
    public final static String gameDownloadTypeKey = "game_download_type";

    public final static int modeZero = 0;
    public final static int modeOne = 1;

    /**
     * Action names; each string equals the literal that the matching report method below passes to
     * sendAction.
     */
    public final static String videoHomeRecommendExposureAction = "video_home_recommend_exposure";
    public final static String videoHomeRecommendClickAction = "video_home_recommend_click";
    public final static String sceneryExposureAction = "scenery_exposure";
    public final static String sceneryCategoryExposureAction = "scenery_category_exposure";
    public final static String sceneryCategoryClickAction = "scenery_category_click";
    public final static String sceneryClickAction = "scenery_click";
    public final static String sceneryDetailExposureAction = "scenery_detail_exposure";
    public final static String sceneryHeaderVrButtonAction = "scenery_header_vr_button";
    public final static String sceneryPictureVrButtonAction = "scenery_picture_vr_button";
    public final static String panoramaLargeExposureAction = "panorama_large_exposure";
    public final static String panoramaPreviewClickAction = "panorama_preview_click";
    public final static String panoramaDirectPlayButtonAction = "panorama_direct_play_button";
    public final static String panoramaDetailPlayButtonAction = "panorama_detail_play_button";
    public final static String panoramaPlayAction = "panorama_play";
    public final static String panoramaPicturePlayAction = "panorama_picture_play";
    public static final String sceneryIdKey = "scenery_id";
    public static final String appOpenFromKey = "app_open_from";

    /**
     * Holds the log switch last pushed to UserAction.setLogAble, so sendAction calls it only when
     * the stored preference changes. It starts false, so nothing is pushed until the preference
     * first reads true.
     */
    public static boolean logEnabled = false;

    // Events are handed to Beacon on a dedicated background thread.
    private static synchronized Handler getHandler() {
        // Synchronization makes concurrent first calls create only one thread. getLooper waits
        // until the started thread has its looper; if it still returns null, handler stays null
        // and the next call starts another thread.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("BeaconThread");
            thread.start();
            Looper looper = thread.getLooper();
            if (looper != null) {
                // Binding the handler to this looper is what moves onUserAction off the caller's
                // thread.
                handler = new BeaconHandler(looper);
            }
        }
        return handler;
    }

    /**
     * platformId is read at call time, so setPlatformId affects only the maps built after it runs.
     */
    private static HashMap<String, String> getBaseParams() {
        return buildParams(platformId);
    }

    /**
     * A new map is returned on each call, so a report method can add fields without touching any
     * other event. user_id is added only while LoginProxy reports a login; platform_id is always
     * present, e.g. the default platformId 1 becomes "1".
     */
    private static HashMap<String, String> buildParams(int platformId) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (LoginProxy.getInstance().isLoggedIn()) {
            params.put("user_id", LoginUtils.getUserId());
        }

        params.put(platformIdKey, String.valueOf(platformId));
        return params;
    }

    /**
     * Common path for every report. avgTime becomes Beacon's elapse argument and size its size
     * argument; most callers pass -1 for both. Nothing is queued when the host check fails or when
     * no handler could be created.
     */
    private static void sendAction(String actionName, boolean isSuccess, long avgTime, long size,
            HashMap<String, String> params) {
        final String host = SharedPreferencesHelper.getSwitchServerAddress(QQVRBrowserApp
                .getInstance());
        // This early return also skips the log-switch update below, so a dropped event changes no
        // Beacon state.
        if (TextUtils.equals(host, Global.fallbackHost)) {
            return;
        }

        final boolean immediatelyUpload = SharedPreferencesHelper.isBeaconImmediatelyUpload
                (QQVRBrowserApp.getInstance());

        // XOR is true only when the two values differ. With logEnabled false and the preference
        // true, setLogAble(true, true) runs once and logEnabled becomes true; later calls with the
        // same preference skip it.
        if (logEnabled ^ immediatelyUpload) {
            UserAction.setLogAble(immediatelyUpload, immediatelyUpload);
            logEnabled = immediatelyUpload;
        }

        // On the caller's thread the work ends at sendMessage; UserAction.onUserAction itself runs
        // later on BeaconThread.
        Handler beaconHandler = getHandler();
        if (beaconHandler != null) {
            // obtainMessage takes a Message from the shared pool, already targeted at this
            // handler.
            Message message = beaconHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putString(actionCodeKey, actionName);
            data.putBoolean(isSuccessKey, isSuccess);
            data.putLong(elapseKey, avgTime);
            data.putLong(sizeKey, size);
            // The map travels as a Serializable, and BeaconHandler casts it back to
            // HashMap<String, String>.
            data.putSerializable(paramsKey, params);
            // The same preference value fills both the real-time flag and the immediate-upload
            // flag.
            data.putBoolean(isRealTimeKey, immediatelyUpload);
            data.putBoolean(isImmediatelyUploadKey, immediatelyUpload);
            message.setData(data);
            beaconHandler.sendMessage(message);
        }
    }

    /**
     * Immediate upload is enabled when either the stored preference or the argument is true. For
     * example, a stored false with an argument of true still initializes with true.
     */
    public static void initBeacon(Context context, boolean immediatelyUpload) {
        UserAction.initUserAction(context, SharedPreferencesHelper.isBeaconImmediatelyUpload
                (QQVRBrowserApp.getInstance()) || immediatelyUpload);
    }

    public static String getQimei() {
        String qimei = UserAction.getQIMEI();
        return qimei;
    }

    /**
     * Defaults to 1 until setPlatformId is called; getBaseParams reads it for every event.
     */
    private static int platformId = 1;

    /**
     * Events already queued keep the platform_id they were built with; only later reports see the
     * new value.
     */
    public static void setPlatformId(int platformId) {
        BeaconActionUtil.platformId = platformId;
    }

    /**
     * The topic id is sent as a decimal string. As with most reporters here, success is fixed to
     * true and elapse and size are -1.
     */
    @UnityInvoke
    public static void videoTopicExposure(int videoTopicId) {
        QLog.debug(logTag, "video topic exposure " + videoTopicId);
        HashMap<String, String> params = getBaseParams();
        params.put(videoTopicIdKey, String.valueOf(videoTopicId));

        sendAction("video_topic_exposure", true, -1, -1, params);
    }

    /**
     * Carries the same single field as the exposure report, under the action video_topic_click.
     */
    @UnityInvoke
    public static void videoTopicClick(int videoTopicId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoTopicIdKey, String.valueOf(videoTopicId));

        sendAction("video_topic_click", true, -1, -1, params);
    }

    @UnityInvoke
    public static  void videoTopicDetailExposure(int videoTopicId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoTopicIdKey, String.valueOf(videoTopicId));

        sendAction("video_topic_detail_exposure", true, -1, -1, params);
    }

    /**
     * video_category_id holds the id as a decimal string; no other field is added.
     */
    @UnityInvoke
    public static void videoCategoryClick(int videoCategoryId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoCategoryIdKey, String.valueOf(videoCategoryId));

        sendAction("video_category_click", true, -1, -1, params);
    }

    /**
     * This overload always reports topic id "0", the same value the two-argument overload sends
     * for a non-positive topic.
     */
    @UnityInvoke
    public static void videoExposure(int videoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));
        params.put(videoTopicIdKey, String.valueOf(valueZero));

        sendAction("video_exposure", true, -1, -1, params);
    }

    @UnityInvoke
    public static void videoExposure(int videoId, int videoTopicId) {
        QLog.debug(logTag, "video exposure " + videoId + " " + videoTopicId);
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));

        // Non-positive topic ids collapse to "0": videoTopicId 7 sends "7", while 0 and -5 both
        // send "0".
        if (videoTopicId > 0) {
            params.put(videoTopicIdKey, String.valueOf(videoTopicId));
        } else {
            params.put(videoTopicIdKey, String.valueOf(valueZero));
        }

        sendAction("video_exposure", true, -1, -1, params);
    }

    @UnityInvoke
    public static void videoClick(int videoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));

        sendAction("video_click", true, -1, -1, params);
    }

    /**
     * The played video and its parent both go into one video_play_click event, as separate string
     * fields.
     */
    @UnityInvoke
    public static void videoPlayClick(int videoId, int parentVideoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(parentVideoIdKey, String.valueOf(parentVideoId));
        params.put(videoIdKey, String.valueOf(videoId));

        sendAction("video_play_click", true, -1, -1, params);
    }

    @UnityInvoke
    public static void videoRecommendClick(int videoId, int parentVideoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(parentVideoIdKey, String.valueOf(parentVideoId));
        params.put(videoIdKey, String.valueOf(videoId));

        sendAction("video_recommend_click", true, -1, -1, params);
    }

    @UnityInvoke
    public static void videoDetailExposure(int videoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));

        sendAction("video_detail_exposure", true, -1, -1, params);
    }

    /**
     * The detail and item variants share the action video_play_button and differ only in
     * video_play_button_type, which is detail here and item in videoPlayButton.
     */
    @UnityInvoke
    public static void videoDetailPlayButton(int videoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));
        params.put(videoPlayButtonTypeKey, detailType);
        params.put(videoTopicIdKey, String.valueOf(valueZero));

        sendAction("video_play_button", true, -1, -1, params);
    }

    @UnityInvoke
    public static void videoDetailPlayButton(int videoId, int videoTopicId) {
        QLog.debug(logTag, "video_play_button detail " + videoId + " " + videoTopicId);
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));
        params.put(videoPlayButtonTypeKey, detailType);

        // Uses the same rule as videoExposure: a positive topic id is kept, and anything else is
        // sent as "0".
        if (videoTopicId > 0) {
            params.put(videoTopicIdKey, String.valueOf(videoTopicId));
        } else {
            params.put(videoTopicIdKey, String.valueOf(valueZero));
        }

        sendAction("video_play_button", true, -1, -1, params);
    }

    @UnityInvoke
    public static void videoPlayButton(int videoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));
        params.put(videoPlayButtonTypeKey, itemType);
        params.put(videoTopicIdKey, String.valueOf(valueZero));

        sendAction("video_play_button", true, -1, -1, params);
    }

    @UnityInvoke
    public static void videoPlayButton(int videoId, int videoTopicId) {
        QLog.debug(logTag, "video_play_button item " + videoId + " " + videoTopicId);
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));
        params.put(videoPlayButtonTypeKey, itemType);

        if (videoTopicId > 0) {
            params.put(videoTopicIdKey, String.valueOf(videoTopicId));
        } else {
            params.put(videoTopicIdKey, String.valueOf(valueZero));
        }

        sendAction("video_play_button", true, -1, -1, params);
    }

    /**
     * buttonType is stored as given, so whatever the caller passes becomes the
     * video_play_button_type value; the topic id is fixed at "0".
     */
    @UnityInvoke
    public static void videoPlayButton(int videoId, String buttonType) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));
        params.put(videoPlayButtonTypeKey, buttonType);
        params.put(videoTopicIdKey, String.valueOf(valueZero));

        sendAction("video_play_button", true, -1, -1, params);
    }

    public static void videoDownload(int videoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));

        sendAction("video_download", true, -1, -1, params);
    }

    /**
     * Logs the id at debug level, then sends video_play with video_id as its only extra field.
     */
    @UnityInvoke
    public static void videoPlay(int videoId) {
        QLog.debug(logTag, "videoPlay " + videoId);
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));

        sendAction("video_play", true, -1, -1, params);
    }

    /**
     * Same single field as videoPlay, under the separate action video_downloaded_play.
     */
    @UnityInvoke
    public static void videoDownloadedPlay(int videoId) {
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));

        sendAction("video_downloaded_play", true, -1, -1, params);
    }

    /**
     * The game reporters follow the video pattern, adding game_topic_id, game_category_id or
     * game_id as a decimal string.
     */
    public static void gameTopicExposure(int gameTopicId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameTopicIdKey, String.valueOf(gameTopicId));

        sendAction("game_topic_exposure", true, -1, -1, params);
    }

    public static void gameTopicClick(int gameTopicId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameTopicIdKey, String.valueOf(gameTopicId));

        sendAction("game_topic_click", true, -1, -1, params);
    }

    public static void gameTopicDetailExposure(int gameTopicId) {
        QLog.debug(logTag, "game_topic_detail_exposure " + gameTopicId);
        HashMap<String, String> params = getBaseParams();
        params.put(gameTopicIdKey, String.valueOf(gameTopicId));

        sendAction("game_topic_detail_exposure", true, -1, -1, params);
    }

    public static void gameCategoryClick(int gameCategoryId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameCategoryIdKey, String.valueOf(gameCategoryId));

        sendAction("game_category_click", true, -1, -1, params);
    }

    public static void gameExposure(int gameId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameIdKey, String.valueOf(gameId));

        sendAction("game_exposure", true, -1, -1, params);
    }

    public static void gameClick(int gameId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameIdKey, String.valueOf(gameId));

        sendAction("game_click", true, -1, -1, params);
    }

    /**
     * Direct and detail downloads share the action game_download and differ only in
     * game_download_type, which is "direct" here and "detail" below.
     */
    public static void gameDownloadDirect(int gameId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameIdKey, String.valueOf(gameId));
        params.put(gameDownloadTypeKey, "direct");

        sendAction("game_download", true, -1, -1, params);
    }

    public static void gameDownloadDetail(int gameId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameIdKey, String.valueOf(gameId));
        params.put(gameDownloadTypeKey, "detail");

        sendAction("game_download", true, -1, -1, params);
    }

    public static void gameDetailExposure(int gameId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameIdKey, String.valueOf(gameId));

        sendAction("game_detail_exposure", true, -1, -1, params);
    }

    /**
     * game_download_success and game_downloaded_open each carry only the game id.
     */
    public static void gameDownloadSuccess(int gameId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameIdKey, String.valueOf(gameId));

        sendAction("game_download_success", true, -1, -1, params);
    }

    public static void gameDownloadedOpen(int gameId) {
        HashMap<String, String> params = getBaseParams();
        params.put(gameIdKey, String.valueOf(gameId));

        sendAction("game_downloaded_open", true, -1, -1, params);
    }

    /**
     * No extra fields are added; the event carries only the base parameters.
     */
    public static void searchButtonClick() {
        sendAction("search_button", true, -1, -1, getBaseParams());
    }

    public static void searchHotWord(String hotWord) {
        HashMap<String, String> params = getBaseParams();
        params.put(hotWordKey, hotWord);

        sendAction("search_hot_word", true, -1, -1, params);
    }

    /**
     * searchKeyword and searchMatchedKeyword share the action search_keyword. matched is "0" here
     * and "1" in the matched variant.
     */
    public static void searchKeyword(String keyword) {
        HashMap<String, String> params = getBaseParams();
        params.put(keywordKey, keyword);
        params.put(matchedKey, String.valueOf(valueZero));

        sendAction("search_keyword", true, -1, -1, params);
    }

    /**
     * The keyword is stored as given, with no trimming or null check.
     */
    public static void searchMatchedKeyword(String keyword) {
        HashMap<String, String> params = getBaseParams();
        params.put(keywordKey, keyword);
        params.put(matchedKey, String.valueOf(valueOne));

        sendAction("search_keyword", true, -1, -1, params);
    }

    public static void vrPickerClick() {
        sendAction("vr_picker_click", true, -1, -1, getBaseParams());
    }

    /**
     * device_count records a change rather than a total: "1" on add and "-1" on removal, both
     * under the action vr_picker_change.
     */
    public static void vrPickerDeviceAdded(String deviceName) {
        HashMap<String, String> params = getBaseParams();
        params.put(deviceNameKey, deviceName);
        params.put(deviceCountKey, String.valueOf(valueOne));

        sendAction("vr_picker_change", true, -1, -1, params);
    }

    public static void vrPickerDeviceRemoved(String deviceName) {
        HashMap<String, String> params = getBaseParams();
        params.put(deviceNameKey, deviceName);
        params.put(deviceCountKey, String.valueOf((-valueOne)));

        sendAction("vr_picker_change", true, -1, -1, params);
    }

    /**
     * Maps way codes 0 to 4 to labels; any other value leaves way_to_vr as the empty string, so
     * way 7 sends "".
     */
    public static void goToVr(int way) {
        QLog.debug(logTag, "go_to_vr " + way);
        HashMap<String, String> params = getBaseParams();
        String wayToVr = "";
        switch (way) {
            case 0:
                wayToVr = "switch";
                break;
            case 1:
                wayToVr = "button";
                break;
            case 2:
                wayToVr = "play";
                break;
            case 3:
                wayToVr = "scenery_header_button";
                break;
            case 4:
                wayToVr = "scenery_picture_button";
                break;
            default:
                break;
        }

        params.put("way_to_vr", wayToVr);

        sendAction("go_to_vr", true, -1, -1, params);
    }

    /**
     * duration is converted with String.valueOf(float), so 2.5f is sent as "2.5" and 3f as "3.0".
     */
    public static void pageDuration(String pageName, float duration) {
        HashMap<String, String> params = getBaseParams();
        params.put(pageNameKey, pageName);
        params.put(durationKey, String.valueOf(duration));

        sendAction("page_duration", true, -1, -1, params);
    }

    /**
     * The mode argument is stored under the type key. duration is an int here and prints without a
     * decimal point, unlike pageDuration.
     */
    @UnityInvoke
    public static void videoPlayDuration(int videoId, int mode, int duration) {
        QLog.debug(logTag, "videoPlayDuration " + videoId + " " + mode + " " + duration);
        HashMap<String, String> params = getBaseParams();
        params.put(videoIdKey, String.valueOf(videoId));
        params.put(typeKey, String.valueOf(mode));
        params.put(durationKey, String.valueOf(duration));

        sendAction("video_play_duration", true, -1, -1, params);
    }

    /**
     * share_button carries only the video id; the chosen share channel is reported separately by
     * shareVideoType.
     */
    public static void shareVideo(int videoId) {
        QLog.debug(logTag, "shareVideoNumber videoId = " + videoId);
        HashMap<String, String> params = getBaseParams();
        params.put(BeaconActionUtil.videoIdKey, String.valueOf(videoId));
        sendAction("share_button", true, -1, -1, params);
    }

    /**
     * share_type holds the numeric type as a decimal string under the action share_of_type.
     */
    public static void shareVideoType(int videoId, int type) {
        QLog.debug(logTag, "shareVideoType videoId = " + videoId + "; type = " + type);
        HashMap<String, String> params = getBaseParams();
        params.put(BeaconActionUtil.videoIdKey, String.valueOf(videoId));
        params.put(shareTypeKey, String.valueOf(type));

        sendAction("share_of_type", true, -1, -1, params);
    }

    /**
     * type is stored as given under open_type. The appOpenFromKey constant holds the same text as
     * this action name.
     */
    public static void appOpenFrom(String type) {
        HashMap<String, String> params = getBaseParams();
        params.put(openTypeKey, type);
        sendAction("app_open_from", true, -1, -1, params);
    }

    public static void videoFullScreenPlay(int videoId) {
        QLog.debug(logTag, "videoFullScreenPlay videoId = " + videoId);
        HashMap<String, String> params = getBaseParams();
        params.put(BeaconActionUtil.videoIdKey, String.valueOf(videoId));

        sendAction("video_fullscreen_play", true, -1, -1, params);
    }

    /**
     * Sends video_play_button with only the video id, so no video_play_button_type or
     * video_topic_id is included; videoFullscreenIntoVrplay sends an identical event.
     */
    public static void videoDetailIntoVrplay(int videoId) {
        QLog.debug(logTag, "videoDetailIntoVrplay videoId = " + videoId);
        HashMap<String, String> params = getBaseParams();
        params.put(BeaconActionUtil.videoIdKey, String.valueOf(videoId));
        sendAction("video_play_button", true, -1, -1, params);
    }

    public static void videoFullscreenIntoVrplay(int videoId) {
        QLog.debug(logTag, "videoFullscreenIntoVrplay videoId = " + videoId);
        HashMap<String, String> params = getBaseParams();
        params.put(BeaconActionUtil.videoIdKey, String.valueOf(videoId));
        sendAction("video_play_button", true, -1, -1, params);
    }

    /**
     * video_normal_play carries the video id alone, logged first at debug level.
     */
    public static void videoNormalPlay(int videoId) {
        QLog.debug(logTag, "videoNormalPlay videoId = " + videoId);
        HashMap<String, String> params = getBaseParams();
        params.put(BeaconActionUtil.videoIdKey, String.valueOf(videoId));
        sendAction("video_normal_play", true, -1, -1, params);
    }

    /**
     * Four ints go in as strings under type, position, type_id and content_id; the click variant
     * below writes the same fields.
     */
    public static void videoHomeRecommendExposure(int type, int position, int typeId, int
            contentId) {
        HashMap<String, String> params = getBaseParams();
        params.put(BeaconActionUtil.typeKey, String.valueOf(type));
        params.put("position", String.valueOf(position));
        params.put("type_id", String.valueOf(typeId));
        params.put("content_id", String.valueOf(contentId));
        sendAction("video_home_recommend_exposure", true, -1, -1, params);
    }

    public static void videoHomeRecommendClick(int type, int position, int typeId, int contentId) {
        QLog.debug(logTag, "videoHomeRecommendClick " + type + " " + contentId);
        HashMap<String, String> params = getBaseParams();
        params.put(BeaconActionUtil.typeKey, String.valueOf(type));
        params.put("position", String.valueOf(position));
        params.put("type_id", String.valueOf(typeId));
        params.put("content_id", String.valueOf(contentId));
        sendAction("video_home_recommend_click", true, -1, -1, params);
    }

    /**
     * The scenery category reporters log a debug line and then send only the base parameters.
     */
    @UnityInvoke
    public static void sceneryCategoryExposure() {
        QLog.debug(logTag, "sceneryCategoryExposure");
        sendAction("scenery_category_exposure", true, -1, -1, getBaseParams());
    }

    @UnityInvoke
    public static void sceneryCategoryClick() {
        QLog.debug(logTag, "sceneryCategoryClick");
        sendAction("scenery_category_click", true, -1, -1, getBaseParams());
    }

    /**
     * The scenery exposure, click and detail reporters each add scenery_id as a decimal string and
     * differ only in action name.
     */
    @UnityInvoke
    public static void sceneryExposure(int sceneryId) {
        QLog.debug(logTag, "sceneryExposure " + sceneryId);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(sceneryId));
        sendAction("scenery_exposure", true, -1, -1, params);
    }

    @UnityInvoke
    public static void sceneryClick(int sceneryId) {
        QLog.debug(logTag, "sceneryClick " + sceneryId);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(sceneryId));
        sendAction("scenery_click", true, -1, -1, params);
    }

    @UnityInvoke
    public static void sceneryDetailExposure(int sceneryId) {
        QLog.debug(logTag, "sceneryDetailExposure " + sceneryId);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(sceneryId));
        sendAction("scenery_detail_exposure", true, -1, -1, params);
    }

    /**
     * The header and picture VR button reporters differ only in action name, and both carry
     * scenery_id.
     */
    public static void sceneryHeaderVrButton(int sceneryId) {
        QLog.debug(logTag, "sceneryHeaderVRButton " + sceneryId);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(sceneryId));
        sendAction("scenery_header_vr_button", true, -1, -1, params);
    }

    public static void sceneryPictureVrButton(int sceneryId) {
        QLog.debug(logTag, "sceneryPictureVRButton " + sceneryId);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(sceneryId));
        sendAction("scenery_picture_vr_button", true, -1, -1, params);
    }

    /**
     * Carries both scenery_id and picture_id, so one event ties a preview click to its scenery and
     * image.
     */
    public static void panoramaPreviewClick(int sceneryId, int imgId) {
        QLog.debug(logTag, "panoramaPreviewClick " + sceneryId + " " + imgId);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(sceneryId));
        params.put("picture_id", String.valueOf(imgId));
        sendAction("panorama_preview_click", true, -1, -1, params);
    }

    /**
     * blockIndex is stored under the scenery_id key, as it is in the panorama block reporters that
     * follow.
     */
    public static void panoramaLargeExposure(int blockIndex) {
        QLog.debug(logTag, "panoramaLargeExposure " + blockIndex);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(blockIndex));
        sendAction("panorama_large_exposure", true, -1, -1, params);
    }

    @UnityInvoke
    public static void panoramaDirectPlayButton(int blockIndex) {
        QLog.debug(logTag, "panoramaDirectPlayButton " + blockIndex);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(blockIndex));
        sendAction("panorama_direct_play_button", true, -1, -1, params);
    }

    @UnityInvoke
    public static void panoramaDetailPlayButton(int blockIndex) {
        QLog.debug(logTag, "panoramaDetailPlayButton " + blockIndex);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(blockIndex));
        sendAction("panorama_detail_play_button", true, -1, -1, params);
    }

    @UnityInvoke
    public static void panoramaPlay(int blockIndex) {
        QLog.debug(logTag, "panoramaPlay " + blockIndex);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(blockIndex));
        sendAction("panorama_play", true, -1, -1, params);
    }

    /**
     * Only picture_id is added; no scenery_id is sent with this action.
     */
    @UnityInvoke
    public static void panoramaPicturePlay(int imgId) {
        QLog.debug(logTag, "panoramaPicturePlay " + imgId);
        HashMap<String, String> params = getBaseParams();
        params.put("picture_id", String.valueOf(imgId));
        sendAction("panorama_picture_play", true, -1, -1, params);
    }

    /**
     * Carries scenery_id and picture_id under the action vr_mode_click, mirroring
     * panoramaPreviewClick.
     */
    public static void reportVrModeClick(int sceneryId, int imgId) {
        QLog.debug(logTag, "reportVrModeClick " + sceneryId + " " + imgId);
        HashMap<String, String> params = getBaseParams();
        params.put(sceneryIdKey, String.valueOf(sceneryId));
        params.put("picture_id", String.valueOf(imgId));
        sendAction("vr_mode_click", true, -1, -1, params);
    }

    /**
     * Success is derived from the status code: 0 reports success and anything else failure, so
     * statusCode 404 sends is_success false. elapse goes to Beacon's elapse argument rather than
     * into the map, and size stays -1.
     */
    public static void reportWebVRInit(String host, int statusCode, long elapse) {
        QLog.debug(logTag, "reportWebVRInit " + host + " " + statusCode + " " + elapse);
        HashMap<String, String> params = getBaseParams();
        params.put("host", host);
        params.put("status_code", String.valueOf(statusCode));
        sendAction("webvr_init", statusCode == 0, elapse, -1, params);
    }

    /**
     * Runs on BeaconThread, so events reach UserAction one at a time, in the order their messages
     * were queued.
     */
    private static class BeaconHandler extends Handler {
        public BeaconHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads back the keys that sendAction wrote; a missing key would yield null, false or
            // 0 from the Bundle getters.
            Bundle data = msg.getData();
            // The unchecked cast relies on sendAction always storing a HashMap<String, String>
            // under paramsKey.
            UserAction.onUserAction(data.getString(actionCodeKey), data.getBoolean(isSuccessKey),
                    data.getLong(elapseKey), data.getLong(sizeKey), (HashMap<String, String>) data
                            .getSerializable(paramsKey), data.getBoolean(isRealTimeKey), data
                            .getBoolean(isImmediatelyUploadKey));
        }
    }
}
