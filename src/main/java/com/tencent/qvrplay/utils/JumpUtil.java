/*
 * Opens the app's screens through Android intents. Each start method builds an explicit Intent for
 * one activity, attaches values under the key constants declared here, and calls
 * Context.startActivity. The receiving activity must read those values with the same keys, so
 * these constants are the contract between caller and screen. Every start method catches any
 * exception and only prints it, so callers never learn whether the screen opened. jumpByType maps
 * numeric codes onto some of these launchers, and handleEntranceBundle saves a value from an
 * incoming bundle before handing off to VR entry.
 */
package com.tencent.qvrplay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.login.dialog.LoginActivity;
import com.tencent.qvrplay.login.dialog.LogoutActivity;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.protocol.qjce.VideoBrandInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.ui.activity.AdActivity;
import com.tencent.qvrplay.ui.activity.AgreementActivity;
import com.tencent.qvrplay.ui.activity.ContactUsActivity;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;
import com.tencent.qvrplay.ui.activity.FeedbackActivity;
import com.tencent.qvrplay.ui.activity.GameDetailActivity;
import com.tencent.qvrplay.ui.activity.GameTopicActivity;
import com.tencent.qvrplay.ui.activity.GameTopicCollectionActivity;
import com.tencent.qvrplay.ui.activity.LocalVideoActivity;
import com.tencent.qvrplay.ui.activity.MainActivity;
import com.tencent.qvrplay.ui.activity.PanoramaDetailActivity;
import com.tencent.qvrplay.ui.activity.SearchActivity;
import com.tencent.qvrplay.ui.activity.SelfUpdateActivity;
import com.tencent.qvrplay.ui.activity.SettingsActivity;
import com.tencent.qvrplay.ui.activity.SwitchServerAddressActivity;
import com.tencent.qvrplay.ui.activity.VRPickerActivity;
import com.tencent.qvrplay.ui.activity.VideoBrandActivity;
import com.tencent.qvrplay.ui.activity.VideoDetailActivity;
import com.tencent.qvrplay.ui.activity.VideoPlayRecordActivity;
import com.tencent.qvrplay.ui.activity.VideoTopicActivity;
import com.tencent.qvrplay.ui.activity.VideoTopicCollectionActivity;

/**
 * 主界面跳转活动工具类
 */
public class JumpUtil
{
    /**
     * Extra keys shared by the launchers below and the activities that read them. Changing a
     * string value here changes what the receiver must look up, so each sender and reader has to
     * be changed together.
     */
    public static final String VIDEO_TOPIC_ID_EXTRA = "video_topic_id";
    public static final String VIDEO_BRAND_ID_EXTRA = "video_brand_id";
    public static final String GAME_INFO_ID_EXTRA = "game_info_id";
    public static final String GAME_TOPIC_ID_EXTRA = "game_topic_id";
    public static final String IS_FROM_PUSH_CLICK_EXTRA = "is_from_push_click";
    public static final String DOWNLOAD_PAGE_EXTRA = "download_page";
    public static final String AD_URL_EXTRA = "ad_url";
    public static final String SHOW_NET_WARN_DIALOG_EXTRA = "show_net_warn_dialog";
    public static final String VIDEO_PLAY_CLICK_ID_EXTRA = "video_play_click_id";
    public static final String PARENT_VIDEO_ID_EXTRA = "parent_video_id";
    public static final String PANORAMA_INFO_EXTRA = "panorama_info";
    public static final String AGREEMENT_TYPE_EXTRA = "agreement_type";
    /**
     * Several screens accept either a full object or just an id, under separate keys.
     * VideoDetailActivity, for example, gets VIDEO_INFO_EXTRA from startVideoDetail but only
     * VIDEO_INFO_ID_EXTRA from startVideoDetailById, so it has to handle either key being present.
     */
    public static final String VIDEO_INFO_EXTRA = "video_info";
    public static final String VIDEO_TOPIC_EXTRA = "video_topic";
    public static final String VIDEO_BRAND_EXTRA = "video_brand";
    public static final String VIDEO_PLAY_URL_EXTRA = "video_play_url";
    public static final String VIDEO_URLS_EXTRA = "video_urls";
    public static final String VIDEO_BUNDLE_EXTRA = "video_bundle";
    public static final String VIDEO_CALLER_EXTRA = "video_caller";
    public static final String VIDEO_TYPE_EXTRA = "video_type";
    public static final String VIDEO_VR_TYPE_EXTRA = "video_vr_type";
    public static final String VIDEO_ID_EXTRA = "video_id";
    public static final String VIDEO_FILE_PATH_EXTRA = "video_file_path";
    public static final String VIDEO_TITLE_EXTRA = "video_title";
    public static final String VIDEO_EPISODE_NUM_EXTRA = "video_episode_num";
    public static final String VIDEO_QUALITY_EXTRA = "video_quality";
    public static final String VIDEO_REFERER_EXTRA = "video_referer";
    public static final String VIDEO_PROGRESS_EXTRA = "video_progress";
    public static final String VIDEO_DURATION_EXTRA = "video_duration";
    public static final String VIDEO_PIC_URL_EXTRA = "video_pic_url";
    public static final String VIDEO_LIST_EXTRA = "video_list";
    public static final String VIDEO_QUALITY_LIST_EXTRA = "video_quality_list";
    public static final String MAIN_TYPE_EXTRA = "main_type";
    public static final String VIDEO_CATEGORY_ID_EXTRA = "video_category_id";
    public static final String VIDEO_SOURCE_ID_EXTRA = "video_source_id";
    public static final String GAME_INFO_EXTRA = "game_info";
    public static final String GAME_TOPIC_EXTRA = "game_topic";
    public static final String VIDEO_INFO_ID_EXTRA = "video_info_id";

    /**
     * Sends the spot object under PANORAMA_INFO_EXTRA. No task flag is added, so a non-Activity
     * context makes startActivity throw, and the catch only prints it.
     */
    public static void startPanoramaDetail(Context context, ScenerySpotInfo spotInfo)
    {
        try
        {
            Intent intent = new Intent(context, PanoramaDetailActivity.class);
            intent.putExtra(PANORAMA_INFO_EXTRA, spotInfo);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the full VideoInfo. The play-click flag, parent id and topic id are left unset,
     * so the detail screen falls back to whatever defaults it uses when reading them.
     */
    public static void startVideoDetail(Context context, VideoInfo videoInfo)
    {
        try
        {
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra(VIDEO_INFO_EXTRA, videoInfo);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same target as startVideoDetail, plus the play-click flag and the parent video id under
     * their own keys.
     */
    public static void startVideoDetailWithPlay(Context context, VideoInfo videoInfo,
            boolean isPlayClickId, int parentVideoId)
    {
        try
        {
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra(VIDEO_INFO_EXTRA, videoInfo);
            intent.putExtra(VIDEO_PLAY_CLICK_ID_EXTRA, isPlayClickId);
            intent.putExtra(PARENT_VIDEO_ID_EXTRA, parentVideoId);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the numeric id under VIDEO_INFO_ID_EXTRA. Nothing is sent under VIDEO_INFO_EXTRA,
     * so the detail screen must work from the id alone.
     */
    public static void startVideoDetailById(Context context, int videoInfoId)
    {
        try
        {
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra(VIDEO_INFO_ID_EXTRA, videoInfoId);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reuses VIDEO_TOPIC_ID_EXTRA, the same key startVideoTopicById uses, but here it goes to the
     * detail screen together with the video object.
     */
    public static void startVideoDetailWithTopic(Context context, VideoInfo videoInfo, int topicId)
    {
        try
        {
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra(VIDEO_INFO_EXTRA, videoInfo);
            intent.putExtra(VIDEO_TOPIC_ID_EXTRA, topicId);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the collection screen with no extras.
     */
    public static void startVideoTopicCollection(Context context)
    {
        try
        {
            context.startActivity(new Intent(context, VideoTopicCollectionActivity.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startGameTopicCollection(Context context)
    {
        try
        {
            context.startActivity(new Intent(context, GameTopicCollectionActivity.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the full topic object under VIDEO_TOPIC_EXTRA. startVideoTopicById reaches the same
     * activity with only an id under a different key.
     */
    public static void startVideoTopic(Context context, VideoTopicInfo info)
    {
        try
        {
            Intent intent = new Intent(context, VideoTopicActivity.class);
            intent.putExtra(VIDEO_TOPIC_EXTRA, info);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startVideoTopicById(Context context, int topicId)
    {
        try
        {
            Intent intent = new Intent(context, VideoTopicActivity.class);
            intent.putExtra(VIDEO_TOPIC_ID_EXTRA, topicId);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startVideoBrand(Context context, VideoBrandInfo info)
    {
        try
        {
            Intent intent = new Intent(context, VideoBrandActivity.class);
            intent.putExtra(VIDEO_BRAND_EXTRA, info);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the app model under GAME_INFO_EXTRA. Unlike most launchers here, it can also be called
     * from a non-Activity context.
     */
    public static void startGameDetail(Context context, SimpleAppModel model)
    {
        try
        {
            Intent intent = new Intent(context, GameDetailActivity.class);
            intent.putExtra(GAME_INFO_EXTRA, model);
            // Android throws when an activity is started from a non-Activity context, such as the
            // application, without FLAG_ACTIVITY_NEW_TASK. addFlags keeps any other flags on the
            // intent.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Id-only variant of startGameDetail, using GAME_INFO_ID_EXTRA and the same new-task rule for
     * non-Activity contexts.
     */
    public static void startGameDetailById(Context context, int gameInfoId)
    {
        try
        {
            Intent intent = new Intent(context, GameDetailActivity.class);
            intent.putExtra(GAME_INFO_ID_EXTRA, gameInfoId);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startGameTopic(Context context, GameTopicInfo info)
    {
        try
        {
            Intent intent = new Intent(context, GameTopicActivity.class);
            intent.putExtra(GAME_TOPIC_EXTRA, info);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the id under GAME_TOPIC_ID_EXTRA. startGameTopic sends the full object under
     * GAME_TOPIC_EXTRA instead.
     */
    public static void startGameTopicById(Context context, int gameTopicId)
    {
        try
        {
            Intent intent = new Intent(context, GameTopicActivity.class);
            intent.putExtra(GAME_TOPIC_ID_EXTRA, gameTopicId);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passes the URL string unchanged under AD_URL_EXTRA. A null URL is still sent, and the ad
     * screen has to cope with it.
     */
    public static void startAdActivity(Context context, String url)
    {
        try
        {
            Intent intent = new Intent(context, AdActivity.class);
            intent.putExtra(AD_URL_EXTRA, url);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startLogin(Context context)
    {
        startActivityOf(context, LoginActivity.class);
    }

    public static void startLogout(Context context)
    {
        startActivityOf(context, LogoutActivity.class);
    }

    public static void startVRPicker(Context context)
    {
        startActivityOf(context, VRPickerActivity.class);
    }

    /**
     * Passes both the main type code and the video category id, so MainActivity can choose its
     * section on arrival.
     */
    public static void startMainWithType(Context context, int type, int videoCategoryId)
    {
        try
        {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(MAIN_TYPE_EXTRA, type);
            intent.putExtra(VIDEO_CATEGORY_ID_EXTRA, videoCategoryId);
            // setFlags replaces every flag with CLEAR_TOP alone. If MainActivity is already in the
            // task, the activities above it are closed instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The caller's flags fully replace the intent's flags, and the URI becomes the intent data for
     * MainActivity to read.
     */
    public static void startMainWithUri(Context context, Uri uri, int flags)
    {
        try
        {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setData(uri);
            intent.setFlags(flags);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as startMainWithUri, but it also copies every entry of the caller's bundle into the
     * extras.
     */
    public static void startLocalVideoMain(Context context, Bundle bundle, Uri uri, int flags)
    {
        try
        {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setData(uri);
            intent.setFlags(flags);
            intent.putExtras(bundle);
            // The mode marker is written after putExtras, so it overrides any isLocalVideoMode
            // entry in the caller's bundle. This key is a literal rather than one of the constants
            // above.
            intent.putExtra("isLocalVideoMode", true);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startMain(Context context)
    {
        startActivityOf(context, MainActivity.class);
    }

    public static void startSearch(Context context)
    {
        startActivityOf(context, SearchActivity.class);
    }

    public static void startLocalVideo(Context context)
    {
        startActivityOf(context, LocalVideoActivity.class);
    }

    public static void startVideoPlayRecord(Context context)
    {
        startActivityOf(context, VideoPlayRecordActivity.class);
    }

    public static void startSettings(Context context)
    {
        startActivityOf(context, SettingsActivity.class);
    }

    public static void startFeedback(Context context)
    {
        startActivityOf(context, FeedbackActivity.class);
    }

    public static void startContactUs(Context context)
    {
        startActivityOf(context, ContactUsActivity.class);
    }

    /**
     * The int type is passed unchanged under AGREEMENT_TYPE_EXTRA. Its meaning is defined by
     * AgreementActivity.
     */
    public static void startAgreement(Context context, int type)
    {
        try
        {
            Intent intent = new Intent(context, AgreementActivity.class);
            intent.putExtra(AGREEMENT_TYPE_EXTRA, type);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startDownloadTask(Context context)
    {
        startActivityOf(context, DownloadTaskActivity.class);
    }

    /**
     * Sends the page index and the network-warning flag. Because NEW_TASK replaces all other
     * flags, this works from non-Activity contexts too.
     */
    public static void startDownloadPage(Context context, int page, boolean showNetWarnDlg)
    {
        try
        {
            Intent intent = new Intent(context, DownloadTaskActivity.class);
            intent.putExtra(DOWNLOAD_PAGE_EXTRA, page);
            intent.putExtra(SHOW_NET_WARN_DIALOG_EXTRA, showNetWarnDlg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the start methods, this has no try/catch, so exceptions from the player helper reach
     * the caller. Note that the helper takes the bundle before the title and url.
     */
    public static void playVideo(Context context, String title, Bundle bundle, String url) {
        VideoMediaUtil.getInstance().createPlayItem(context, bundle,title,url);
    }

    /**
     * Maps a numeric jump code to a screen. Codes 1 and 3 ignore value, 4 treats it as a topic id
     * and 5 as a video id. Unknown codes do nothing except log.
     */
    public static void jumpByType(Context context, int type, int value)
    {
        // Logs before dispatching, so codes that fall to default still leave a trace of the type
        // and value received.
        QLog.debug("jumpUtil", "type = " + type + "; value = " + value);
        switch (type)
        {
            case 1:
                startVideoTopicCollection(context);
                break;
            // Codes 0 and 2 forward the code itself as the main type and value as the category id.
            // For example, type 2 with value 7 becomes startMainWithType(context, 2, 7).
            case 0:
            case 2:
                startMainWithType(context, type, value);
                break;
            case 3:
                startLocalVideo(context);
                break;
            case 4:
                startVideoTopicById(context, value);
                break;
            case 5:
                startVideoDetailById(context, value);
                break;
            // Any other code is ignored with no error, so new codes must be added here before
            // senders use them.
            default:
                break;
        }
    }

    /**
     * 保存传入bundle中的unity参数并进入VR
     * 
     * @param bundle 外部传入的数据，可为null
     */
    public static void handleEntranceBundle(Context context, Bundle bundle)
    {
        try
        {
            // A null bundle skips saving entirely, but VR entry below still runs, with the null
            // bundle passed on.
            if (bundle != null)
            {
                // getString returns null when the key is absent, and that null is what gets saved.
                String unityParaData = bundle.getString("entrance_unity_para");
                // Uses the application instance rather than the passed context, so saving does not
                // depend on which context the caller holds.
                SharedPreferencesHelper.setEntranceUnityPara(QQVRBrowserApp.getInstance(),
                        unityParaData);
            }

            // Runs after saving, so the saved value is already in preferences when VR entry
            // starts.
            ZionGearVRUtil.enterVr(context, bundle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startSelfUpdate(Context context)
    {
        startActivityOf(context, SelfUpdateActivity.class);
    }

    public static void startSwitchServerAddress(Context context)
    {
        startActivityOf(context, SwitchServerAddressActivity.class);
    }

    /**
     * Shared launcher for screens that need no extras. It adds no flags, so a call from a
     * non-Activity context throws inside startActivity and only prints the error.
     */
    private static void startActivityOf(Context context, Class<?> cls)
    {
        try
        {
            context.startActivity(new Intent(context, cls));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
