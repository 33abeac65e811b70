/*
 * Turns the extras that start a video into the media item sent to the Unity VR player.
 * createPlayItem first decides the caller type and the VR type. It then builds a PlayRecord,
 * reusing a saved one when the engine has it, and stores it in the playRecord field. From that
 * record it derives a small title, progress and referer bundle. Last, fillMediaItem reads both,
 * adds quality sources and the 3D type, and sends the item to Android2UnityProxy as Gson JSON. A
 * separate static mediaItem, set through setMediaItem or resetMediaItem, is what getMediaItemJson
 * serializes, and createPlayItem never updates it.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.model.bean.VideoMediaItem;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.protocol.qjce.EpisodeInfo;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.unity.Android2UnityProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoMediaUtil {
    /**
     * Holds the record from the last createPlayItem or setPlayRecord call; fillMediaItem
     * dereferences it, so it must be set before that method runs.
     */
    private PlayRecord playRecord;
    private String curPlayUrl;

    private static VideoMediaUtil instance;

    /**
     * Creates the shared instance lazily; synchronized so two first calls at once cannot create
     * two instances.
     */
    public static synchronized VideoMediaUtil getInstance() {
        if (instance == null) {
            instance = new VideoMediaUtil();
        }
        return instance;
    }

    private static final String LOG_TAG = "VideoMediaUtil";

    /**
     * Replaces the static item that getMediaItemJson serializes with an empty VideoMediaItem.
     */
    public void resetMediaItem(){
        mediaItem = new VideoMediaItem();
    }

    /**
     * A non-empty callerType argument wins over the bundle's video_caller value. The steps must
     * run in this order because each one reads what the previous one produced.
     */
    public void createPlayItem(Context context, Bundle bundle, String url, String callerType) {
        Log.d(LOG_TAG, "createPlayItem before");
        int mVideoType = -1;
        String referer = bundle.getString("video_referer");
        int vid = bundle.getInt("video_id", 0);

        curPlayUrl = url;

        // 1, 获取传递过来的参数
        if (TextUtils.isEmpty(callerType) && bundle != null) {
            callerType = bundle.getString("video_caller", "");
        }

        // Only local and network callers read video_vr_type, and they differ in the default (-1
        // for local, 1 for network); any other caller type leaves mVideoType at -1.
        if (bundle != null) {
            if ("local".equals(callerType)) {
                mVideoType =
                        bundle.getInt("video_vr_type", -1);
            } else if ("network".equals(callerType)) {
                mVideoType =
                        bundle.getInt("video_vr_type", 1);
            }
        }

        Log.d(LOG_TAG, "referer == " + referer + "callerType=" + callerType +
                ", mVideoType=" + mVideoType);
        // 5. 创建PlayRecord，用于保存播放数据
        playRecord = createPlayRecordWithBundle(callerType, bundle);
        // The play bundle is derived from the record just stored, which also replaces the previous
        // video's record.
        Bundle playBundle = createPlayBundle(context, playRecord, referer);
        fillMediaItem(context, bundle, playBundle, callerType, mVideoType, curPlayUrl);
        Log.d(LOG_TAG, "createPlayItem after");
    }

    /**
     * When video_id is 0 or missing, the saved record is looked up by file path, otherwise by id.
     * Whether reused or new, its fields are overwritten with the current bundle values.
     */
    private PlayRecord createPlayRecordWithBundle(String callerType, Bundle bundle) {
        PlayRecord playRecord = null;
        // 1, 获取传递过来的参数
        if (bundle != null || !TextUtils.isEmpty(callerType)) {
            int vid = bundle.getInt("video_id", 0);
            // A missing duration defaults to 999999; times 1000 this still fits in an int, so the
            // end check below does not overflow.
            int duration = bundle.getInt("video_duration", 999999);
            int progress = bundle.getInt("video_progress", 0);
            String videoFilePath = bundle.getString("video_file_path");

            Log.d(LOG_TAG, "createPlayRecordWithBundle videoId = " + vid +
                    " duration = " + duration + " progress = " + progress
                    + " filePath = " + videoFilePath);

            // 2，读取此视频是否有续播的记录
            if (vid == 0) {
                playRecord = VideoPlayRecordEngine.init().getPlayRecordByFilePath(videoFilePath);
            } else {
                playRecord = VideoPlayRecordEngine.init().getPlayRecordById(vid);
            }

            // 3, 如果以上步骤没有获取到有效的续播的PlayRecord，则重新创建一个新的PlayRecord用于记录视频的播放信息
            if (playRecord == null) {
                playRecord = new PlayRecord();
            }

            playRecord.setFilePath(videoFilePath);

            VideoPlayRecord videoPlayRecord = playRecord.getVideoPlayRecord();
            // 4. 更新播放记录的数据
            if (videoPlayRecord == null) {
                videoPlayRecord = new VideoPlayRecord();
            }


            videoPlayRecord.setIId(vid);
            videoPlayRecord.setSPreviewPicUrl(bundle.getString("video_pic_url"));
            videoPlayRecord.setSName(bundle.getString("video_title"));
            videoPlayRecord.setIDuration(duration);
            // Progress is compared with duration times 1000. With duration 120, a progress of
            // 120000 or more is stored as 0, so playback restarts instead of resuming at the end.
            if (duration * 1000 <= progress) {
                videoPlayRecord.setIPlayProgress(0);
            } else {
                videoPlayRecord.setIPlayProgress(progress);
            }
            int quality = bundle.getInt("video_quality", -1);
            // Quality is written only when the bundle supplies it; otherwise a reused record keeps
            // its earlier value.
            if (quality > -1) {
                videoPlayRecord.setIQquality(quality);
            }
            videoPlayRecord.setLPlayTime(System.currentTimeMillis());

            videoPlayRecord.setEPlayHistory(0);
            // 看过的多个视频，只存储最后一集数据
            int lastEpisode = bundle.getInt("video_episode_num", -1);
            // Without video_episode_num, a reused record keeps its old episode info; with it, the
            // info becomes the video id plus this episode number.
            if (lastEpisode != -1) {
                videoPlayRecord.setStEpisodeInfo(new EpisodeInfo(vid, lastEpisode, null, null));

            }

            playRecord.setVideoPlayRecord(videoPlayRecord);
        }

        return playRecord;
    }

    /**
     * Builds a fresh item and pushes it straight to Unity. The label array is indexed by source
     * position or by quality value, so those must stay within its length.
     */
    private void fillMediaItem(Context context, Bundle bundle, Bundle playBundle, String callerType, int mVideoType, String url) {
        String[] label = context.getResources().getStringArray(R.array.video_source_quality);

        // When there was no record the play bundle is empty, so the title falls back to the record
        // name and the progress becomes -1.
        String videoName = playBundle.getString("title", playRecord.getVideoPlayRecord().getSName());
        String referer = playBundle.getString("Referer", "");
        int playProgress = playBundle.getInt("time", -1);
        int quality = bundle.getInt("video_quality", -1);

        VideoMediaItem mediaInfo = new VideoMediaItem(videoName, mVideoType);
        mediaInfo.setReferer(referer);
        mediaInfo.setPlayProgress(playProgress);


        mediaInfo.setCurPlayUrl(url);
        mediaInfo.setQuality(quality);

        VideoPlayRecord videoPlayRecord = playRecord.getVideoPlayRecord();
        //  1, 解析传递过来的sources数据

        if (bundle != null && "network".equals(callerType)) {
            int vid = videoPlayRecord != null ? videoPlayRecord.getIId() : -1;
            mediaInfo.setVideoId(vid);

            ArrayList<String> videoSourceList = bundle.getStringArrayList("video_list");
            if (videoSourceList != null) {
                // The list position doubles as quality and label index. With ["", "u1", "u2"], the
                // empty entry is skipped, and u1 and u2 become qualities 1 and 2 with label[1] and
                // label[2].
                for (int i = 0; i < videoSourceList.size(); i++) {
                    if (TextUtils.isEmpty(videoSourceList.get(i))) {
                        continue;
                    }
                    mediaInfo.setSources(label[i], i, videoSourceList.get(i));
                }
            } else {
                HashMap<Integer, String> playMap =
                        (HashMap<Integer, String>) bundle.getSerializable("video_urls");
                int type = bundle.getInt("video_type");
                Log.d(LOG_TAG, "createPlayItem playMap = " + playMap + " type = " + type);

                // Type 4 without a url map gets one source: the passed url, under the default
                // label, at video_quality or 3 when that is absent.
                if (playMap == null && type == 4) {
                    int movieQuality = bundle.getInt("video_quality",
                            3);
                    mediaInfo.setSources(context.getString(R.string.video_default_label), movieQuality, url);
                    Log.d(LOG_TAG, "createPlayItem movie movieQuality = " + movieQuality
                            + " mediaInfo = " + mediaInfo);
                } else {
                    ArrayList<Integer> qualityList =
                            bundle.getIntegerArrayList("video_quality_list");
                    // Each listed quality is looked up in the url map and used as both source
                    // quality and label index; qualities with no url are skipped.
                    for (int i = 0; i < qualityList.size(); i++) {
                        int qualityValue = qualityList.get(i);
                        String urlStr = playMap.get(qualityValue);
                        if (TextUtils.isEmpty(urlStr)) {
                            continue;
                        }
                        mediaInfo.setSources(label[qualityValue], qualityValue, urlStr);
                    }
                }

            }
            mediaInfo.setIsLikeAndFavoriteSupported(true);
        } else {
            // Non-network callers always get one default-labelled source at quality 3, and
            // like/favorite is turned off.
            mediaInfo.setSources(context.getString(R.string.video_default_label),
                    3, url);
            mediaInfo.setIsLikeAndFavoriteSupported(false);
        }

        //  2, 设置视频的3D类型
        // 此处有坑，VR2D本地对应的值是-1
        switch (mVideoType) {
            case 2:
                mediaInfo.setType(2);
                break;
            case 3:
                mediaInfo.setType(3);
                break;
            case 1:
                mediaInfo.setType(1);
                break;
            case 0:
                mediaInfo.setType(0);
                break;
            // As in the default branch, -1 becomes type 1, so only 0, 2 and 3 change the type from
            // 1.
            case -1:
                mediaInfo.setType(1);
                break;
            default:
                mediaInfo.setType(1);
                break;
        }

        Gson gson = new Gson();
        String videoMediaStr = gson.toJson(mediaInfo);
        Log.d(LOG_TAG, "createPlayItem videoMediaStr :" + videoMediaStr);


        // The JSON goes to Unity directly; the static mediaItem field is left unchanged.
        Android2UnityProxy.getInstance().onVRVideoMediaItemData(videoMediaStr);

    }

    /**
     * Returns an empty bundle when there is no record or no VideoPlayRecord, so the defaults in
     * fillMediaItem apply.
     */
    private Bundle createPlayBundle(Context context, PlayRecord playRecord, String referer) {
        Bundle retBundle = new Bundle();
        if (playRecord != null && playRecord.getVideoPlayRecord() != null) {
            VideoPlayRecord videoPlayRecord = playRecord.getVideoPlayRecord();
            String title = videoPlayRecord.getSName();
            int playProgress = videoPlayRecord.getIPlayProgress();

            // With episode info, the title becomes the name, a space and the formatted episode
            // number.
            if (videoPlayRecord.stEpisodeInfo != null) {
                title = new StringBuilder(videoPlayRecord.getSName()).append(" ").append(String.format(
                        context.getString(R.string.play_history_episode_num),
                        videoPlayRecord.stEpisodeInfo.getINum())).toString();
            }

            retBundle.putString("title", title);
            retBundle.putInt("time", playProgress);
            // Referer is added only when non-empty; fillMediaItem reads it back with an empty
            // default.
            if (!TextUtils.isEmpty(referer)) {
                retBundle.putString("Referer", referer);
            }
            Log.d(LOG_TAG, "createPlayBundle title = " + title
                    + " playProgress = " + playProgress);
        }
        return retBundle;
    }

    public void setMediaItem(VideoMediaItem mediaItem) {
        VideoMediaUtil.mediaItem = mediaItem;
    }

    private static VideoMediaItem mediaItem;

    /**
     * Serializes whatever item was last set or reset; Gson returns the text null if none was ever
     * set.
     */
    public static String getMediaItemJson() {
        Gson gson = new Gson();
        String videoMediaStr = gson.toJson(mediaItem);
        return videoMediaStr;
    }

    public PlayRecord getPlayRecord() {
        return playRecord;
    }

    public void setPlayRecord(PlayRecord playRecord) {
        this.playRecord = playRecord;
    }
}
