/*
 * Bridges Unity's calls into Android-side loading, playback and settings, and passes results back
 * through one Android2UnityDataCallBack. Request methods forward to a VRProtocolDataManager
 * attached to this object at construction. When a load finishes, the manager calls the matching
 * VRProtocolDataCallback override here, which encodes the JCE structs or lists as hex strings for
 * Unity. Playback methods decode a hex JCE VRVideo or a JSON LocalVideo and fill an extras Bundle
 * from saved play records and the stored quality. They then load, sniff or build a URL by video
 * type before calling JumpUtil.playVideo. setAndroid2UnityCallbace must run first, or every result
 * is dropped.
 */
package com.tencent.qvrplay.unity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.fastscanner.cache.CacheManager;
import com.tencent.qvrplay.component.image.EGLTextureRenderer;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.ImageUnityCallback;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.model.manager.SniffDomainManager;
import com.tencent.qvrplay.model.manager.VRProtocolDataManager;
import com.tencent.qvrplay.model.manager.VRVideoLikeManager;
import com.tencent.qvrplay.model.manager.VideoSourceManager;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.presenter.module.callback.Android2UnityDataCallBack;
import com.tencent.qvrplay.presenter.module.callback.VRProtocolDataCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoSourceCallback;
import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.protocol.qjce.SniffDomain;
import com.tencent.qvrplay.protocol.qjce.VRCategoryInfo;
import com.tencent.qvrplay.protocol.qjce.VRVideo;
import com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItem;
import com.tencent.qvrplay.protocol.qjce.VRVideoTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoType;
import com.tencent.qvrplay.sniff.QualityHelper;
import com.tencent.qvrplay.sniff.VideoSniffPoster;
import com.tencent.qvrplay.sniff.VideoSniffer;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.JceUtils;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.utils.VideoMediaUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Unity调java接口
 *
 */
@UnityInvoke
public class Android2UnityProxy implements VRProtocolDataCallback
{
    /**
     * Also used as the prefix of the numbered log tags in LogLongMsg, such as TAG0 and TAG1.
     */
    private static final String TAG = "Android2UnityProxy";
    
    /**
     * Receives every result sent back to Unity. It stays null until setAndroid2UnityCallbace runs,
     * and each relay method checks it before use.
     */
    private Android2UnityDataCallBack callBack;
    
    /**
     * Created and attached in the constructor, so finished loads come back through this object's
     * VRProtocolDataCallback methods.
     */
    private VRProtocolDataManager protocolDataManager;
    
    /**
     * Built only inside setAndroid2UnityCallbace around the current callBack. Until then
     * getVideoLike and sendVideoLike do nothing.
     */
    private VRVideoLikeManager likeManager;
    
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static Android2UnityProxy instance;

    /**
     * Attaching this instance to the new manager routes finished loads to the on...LoadedFinished
     * overrides below. Each constructed instance gets its own manager.
     */
    public Android2UnityProxy()
    {
        protocolDataManager = new VRProtocolDataManager();
        protocolDataManager.attachView(this);
    }
    
    /**
     * Synchronized so that concurrent first calls create only one shared instance.
     */
    public static synchronized Android2UnityProxy getInstance()
    
    {
        if (null == instance)
        {
            instance = new Android2UnityProxy();
        }
        return instance;
    }
        
    private void doNothing() 
    {
        // Intentionally empty
    }

    /**
     * 设置回调类（全部数据）
     * 该方法被调用后，Java在收到数据后会调用Android2UnityDataCallBack这个接口中相应的方法
     * @param callBack 回调类
     */
    public void setAndroid2UnityCallbace(Android2UnityDataCallBack callBack)
    {
        this.callBack = callBack;
        // Setting a new callback also replaces likeManager, so like requests made after this point
        // use the newest callback.
        likeManager = new VRVideoLikeManager(callBack);
    }

    /*个别数据接口*/
    
    /**
     * 暴露给Unity拉取Recomment数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRRecommentVideoData()
    {
        Log.d(TAG, "getVRRecommentVideoData: ");
        // Returns at once. The list arrives later in onVRRecommendDataLoadedFinished as a hex JCE
        // string.
        protocolDataManager.refreshRecommend();
    }

    /**
     * 暴露给Unity拉取Topic数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRTopicData(int requestId)
    {
        Log.d(TAG, "getVRTopicData: topicId = " + requestId);
        // The reply comes back through onVRTopicDataLoadedFinished with success, hasNext and
        // pageSize.
        protocolDataManager.loadTopic(requestId);
    }

    /**
     * 暴露给Unity拉取特定的Topic Info数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRTopicInfoData(int topicId)
    {
        Log.d(TAG, "getVRTopicInfoData: topicId = " + topicId);
        // The reply comes back through onVRTopicInfoDataLoadedFinished as a single encoded struct,
        // or "" when null.
        protocolDataManager.loadTopicInfo(topicId);
    }

    /**
     * 暴露给Unity拉取特定Topic下的视频数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRVideoByTopicData(int topicId, int pageSize, boolean isFirst)
    {
        Log.d(TAG, "getVRVideoOfTopicData: topicId = " + topicId);
        // The argument order here is pageSize then isFirst, the reverse of
        // getVRClassificationData. The page arrives in onVRVideoByTopicDataLoadedFinished.
        protocolDataManager.loadVideosByTopic(topicId, pageSize, isFirst);
    }

    /**
     * 暴露给Unity拉取特定分类下的视频数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRClassificationData(int categoryId, boolean isFirst, int pageSize)
    {
        Log.d(TAG, "getVRClassificationData: categoryId = " + categoryId + "; isFirst = " + isFirst + "; pageSize = " + pageSize);
        // The argument order here is isFirst then pageSize, the same as getVRPanoramaTypeData but
        // unlike getVRVideoByTopicData. The reply arrives in onVRClassificationDataLoadedFinished.
        protocolDataManager.loadVideoClassification(categoryId, isFirst, pageSize);
    }

    /**
     * 暴露给Unity拉取导航栏数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRNavigationData()
    {
        Log.d(TAG, "getVRNavigationData");
       // The categories come back through onVRNavigationDataLoadedFinished.
       protocolDataManager.loadNavigation();
    }
    
    /**
     * 暴露给Unity拉取详细视频数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRVideoDetail(int videoId)
    {
        QLog.debug(TAG, "getVRVideoDetail video id " + videoId);
        // The detail comes back through onVRVideoDetailDataLoadedFinished as one encoded VRVideo.
        protocolDataManager.loadVideoDetail(videoId);
    }

    /**
     * Does nothing until setAndroid2UnityCallbace has created likeManager.
     */
    public void getVideoLike(int videoId, int fromVideoIndex)
    {
      if(likeManager != null){
         likeManager.loadLike(videoId, fromVideoIndex);
      }
    }
    
    /**
     * Like getVideoLike, this is skipped while likeManager is null.
     */
    public void sendVideoLike(int videoId)
    {
      if(likeManager != null){
         likeManager.commitLike(videoId);
      }
    }
    
    
    /**
     * 暴露给Unity拉取搜索电影以及游戏关键字的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRSearchHotwords() 
    {
        Log.d(TAG, "getVRSearchHotwords");
        // Hotwords are reported through onHotWordLoadedFinished.
        protocolDataManager.loadHotwords();
    }

    /**
     * 暴露给Unity拉取搜索记录词语的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public String getVRSearchHistroy()
    {
        Log.d(TAG, "getVRSearchHistroy");
        // Only starts the request on the manager. The method returns null in every case, so Unity
        // gets nothing from the return value.
        protocolDataManager.getSearchRecords();
        return null;
    }

    /**
     * 暴露给Unity拉取搜索内容的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRSearchContent(String content)
    {
        Log.d(TAG, "getVRSearchContent");
        // Movies and games come back together through onSearchContentLoadedFinished.
        protocolDataManager.searchContent(content);
    }

    /**
     * 暴露给Unity拉取全景图片分类数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRPanoramaTypeData(int categoryId, boolean isFirst, int pageSize)
    {
        Log.d(TAG, "getVRPanoramaTypeData categoryId = " + categoryId + "; isFirst = " + isFirst + "; pageSize = " + pageSize);
        // The page comes back through onVRPanoramaTypeDataLoadedFinished, which passes no pageSize
        // on to Unity.
        protocolDataManager.loadPanoramaClassification(categoryId, isFirst, pageSize);
    }

    /**
     * 暴露给Unity拉取某一全景图片详细数据的接口
     * 该方法调用后，Java会将数据拉取到，
     * 并在拉取完成后调用到CallBack接口中相应的方法
     */
    public void getVRPanoramaDetailData(int panoramaId)
    {
        // The reply goes through onVRPanoramaDetailDataLoadedFinished, which delegates to
        // vrPanoramaDetailDataLoadedFinished.
        protocolDataManager.loadPanoramaDetail(panoramaId);
    }

    /**
     * Starts fetching a video's source before playback, branching on type. Normal and episode
     * videos use a fresh VideoSourceManager, and sniff videos run a VideoSniffPoster on the UI
     * thread. Every other type is ignored.
     */
    public void playPreparing(String videoJceString) {

        // Unity passes the video as a string. It goes through HexUtil.hexStr2Bytes into bytes, and
        // those bytes are read as a VRVideo.
        VRVideo video = (VRVideo) JceUtils.decode(HexUtil.hexStr2Bytes(videoJceString), VRVideo.class);
        QLog.debug(TAG, "play preparing " + video);
        if(video.getEVideoType() == VideoType._VIDEO_TYPE_NORMAL 
           || video.getEVideoType() == VideoType._VIDEO_TYPE_EPISODE_VIDEO  )
        {
            // No view is attached to this manager, unlike in playNormalVideo, so the loaded URLs
            // are not handled in this method.
            VideoSourceManager  manager = new VideoSourceManager();
            manager.loadVideoSource(video.getIId());
        }
        else if (video.getEVideoType() == VideoType._VIDEO_TYPE_SNIFF)
        {
            // Built and started on the activity's UI thread, as playSniffVideo does. video and
            // poster are captured by the anonymous classes.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  

                @Override  
                public void run() {  
                   VideoSniffPoster poster = new VideoSniffPoster(video.getIId(), video.getStVideoSource().getSUrl());
                   poster.setCallBack(new VideoSniffPoster.SniffCallBack() {
                       
                       @Override
                       public void onSniffResult(ArrayList<String> urls, int quality, int vrType, boolean needUaSniff)
                       {
                           // The poster is released once a result arrives. The result itself is not
                           // used here.
                           poster.release();
                       }
                       
                       @Override
                       public void onEnableChanged(boolean needUaSniff)
                       {
                          //not need deal it
                       }
                   });
                   poster.loadVideoSource(3);
                }

            });
        }
               
    }

    /**
     * 暴露给Unity播放视频的接口
     */
    public void playOnlineVideo(String videoJceString)
    {
        
        // The same hex-to-JCE decoding as in playPreparing. The string must encode a VRVideo.
        VRVideo video = (VRVideo) JceUtils.decode(HexUtil.hexStr2Bytes(videoJceString), VRVideo.class);
       
        int videoId = video.getIId();
        Bundle bun = new Bundle();
        // A saved record for this id supplies the resume position. Without a record, or without
        // its inner record, playback starts at 0.
        PlayRecord videoRecord = VideoPlayRecordEngine.init().getPlayRecordById(videoId);
        int playProgress = 0;
        if ( videoRecord != null && videoRecord.getVideoPlayRecord() != null)
        {
             playProgress = videoRecord.getVideoPlayRecord().getIPlayProgress();
             QLog.debug(TAG, "unity play video," + video.getSName() + ", record progress=" + playProgress);
        }
        
        // The stored preferred quality. playNormalVideo may later swap it for an available one,
        // and playSniffVideo for the sniffed one.
        int quality = SharedPreferencesHelper.getPlayQuality(UnityPlayer.currentActivity);
        QLog.debug(TAG, "unity play video," + video.getSName() + ", default quality=" + quality);
        bun.putInt("video_id", videoId);
        bun.putString("video_title", video.getSName());
        bun.putInt("video_duration", video.getIDuration());
        bun.putInt("video_progress", playProgress);
        bun.putInt("video_quality", quality);
        bun.putInt("video_vr_type", video.getIVideoVRType());
        bun.putInt("video_episode_num", -1);
        bun.putString("video_pic_url", video.getSPreviewPicSmUrl());
        
        QLog.debug(TAG, "play video " + video);
        // Types other than normal, episode, sniff and Q video fill the bundle but start no
        // playback.
        if(video.getEVideoType() == VideoType._VIDEO_TYPE_NORMAL  
           || video.getEVideoType() == VideoType._VIDEO_TYPE_EPISODE_VIDEO )
        {
            playNormalVideo(video, bun);
        }else if (video.getEVideoType() == VideoType._VIDEO_TYPE_SNIFF)
        {
            playSniffVideo(video, bun); 
        }
        else if (video.getEVideoType() == VideoType._VIDEO_TYPE_Q_VIDEO) {
            playQVideo(video, bun);
        }
        
    }
    
    private void playQVideo(VRVideo video, Bundle bun) {
         
       // This path builds a scheme URL from the SVID and loads no source. It is also the only path
       // that adds video_type to the bundle.
       String palyUrl = "h5tenvideo://" + video.getSVID();
       Log.d(TAG, "playQVideo playUrl = " + palyUrl);
       bun.putInt("video_type", video.getEVideoType());
       
       JumpUtil.playVideo(UnityPlayer.currentActivity, palyUrl, bun,
                "network");
    }

    /**
     * Loads the per-quality URLs asynchronously. The local callback then settles the quality,
     * stores the whole URL map in the bundle and opens the player.
     */
    private void playNormalVideo(VRVideo video, Bundle bun) {
        
        // Holds the same bundle that playOnlineVideo filled, so the extras added on load go into
        // that bundle.
        class NormalVideoSourceCallback implements VideoSourceCallback { 
            
            private Bundle mBundle;
            private VRVideo mVrVideo;
            
            public NormalVideoSourceCallback(VRVideo mVrVideo, Bundle bundle) {
                this.mVrVideo = mVrVideo;
                this.mBundle = bundle;
            }

            @Override
            public void onVideoSourceLoaded(HashMap<Integer, String> urlDict) {
                // Null means the URLs could not be fetched. As for a failed sniff, a toast is shown
                // through callBack and nothing plays.
                if (urlDict == null)
                {
                    // With no callback set, a failed load ends silently.
                    if (callBack != null)
                    {
                        callBack.showToast(UnityPlayer.currentActivity.getString(R.string.video_cannot_play),3);
                    }
                    return;
                }
                int bundleQuality =  mBundle.getInt("video_quality");
                ArrayList<Integer> qualities = new ArrayList<Integer>(urlDict.keySet());
                // Sorted ascending before the list is searched and stored as video_quality_list.
                Collections.sort(qualities);
                // When the preferred quality has no URL, QualityHelper.findNearestIndex picks a
                // value from the sorted keys. For example, with keys {1, 3} and preference 2, the
                // returned value becomes both the bundle's video_quality and the key used to fetch
                // the play URL.
                if(TextUtils.isEmpty(urlDict.get(bundleQuality)))
                {
                    int finalQuality = QualityHelper.findNearestIndex(qualities, bundleQuality);
                    bundleQuality = finalQuality;
                    mBundle.putInt("video_quality", bundleQuality);
                    QLog.debug(TAG, "unity play normal video," + mVrVideo.getSName() + ", update-quality=" + bundleQuality);
                }
                QLog.debug(TAG, "unity play normal video," + mVrVideo.getSName() + ", final-play-quality=" + bundleQuality);
              
                mBundle.putIntegerArrayList("video_quality_list", qualities);
                // HashMap is Serializable, so the whole quality-to-URL map travels in the bundle
                // as video_urls.
                mBundle.putSerializable("video_urls", urlDict);     
                JumpUtil.playVideo(UnityPlayer.currentActivity, urlDict.get(bundleQuality), mBundle, "network");
            }
            
        }       

        VideoSourceManager  manager = new VideoSourceManager();
        // The callback is attached before loadVideoSource is called, so the result has a receiver.
        manager.attachView(new NormalVideoSourceCallback(video,bun));
        manager.loadVideoSource(video.getIId());
        
    }

    /**
     * Unlike the online path, the argument is Gson JSON for a LocalVideo. The file path itself
     * serves as the play URL under the "local" caller.
     */
    public void playLocalVideo(String videoJceString) {
        LocalVideo video = new Gson().fromJson(videoJceString,LocalVideo.class);
        PlayRecord videoRecord;
        int videoId = video.getVideoId();
        int playProgress = 0;
        // A positive id looks up the record by id. A zero or negative id falls back to the file
        // path, so a file without an id can still resume.
        if (videoId > 0) {
            videoRecord = VideoPlayRecordEngine.init().getPlayRecordById(videoId);
        } else
        {
            videoRecord = VideoPlayRecordEngine.init().getPlayRecordByFilePath(video.getData());
        }
        if ( videoRecord != null && videoRecord.getVideoPlayRecord() != null)
        {
             playProgress = videoRecord.getVideoPlayRecord().getIPlayProgress();
        }
     
        Bundle bun = new Bundle();
        bun.putInt("video_id", videoId);
        bun.putString("video_title", video.getDisplayName());
        bun.putInt("video_progress", playProgress);
        // The cast binds before the division, so the value is truncated to int and then divided by
        // 1000. For example, 125500 becomes 125, and a value above Integer.MAX_VALUE overflows in
        // the cast.
        bun.putInt("video_duration", (int)video.getDuration()/1000);
        bun.putString("video_pic_url", video.getMiniThumbData());
        
        bun.putString("video_file_path", video.getData());
        bun.putString("video_play_url", video.getData());
        bun.putString("video_caller", "local");
        bun.putInt("video_vr_type", video.getVideoType());
        JumpUtil.playVideo(UnityPlayer.currentActivity, video.getData(), bun,
                "local");
    }
    
    /**
     * 暴露给Unity播放嗅探视频的接口
     */
    public void playSniffVideo(VRVideo video, final Bundle bundle)
    {
        QLog.debug(TAG, "unity playSniffVideo mSniffUrl = " + video.getStVideoSource().getSUrl());
        final int defaultQuality = bundle.getInt("video_quality");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  
                
            @Override  
            public void run() {  
                
                VideoSniffPoster sniffPoster = new VideoSniffPoster(video.getIId(),video.getStVideoSource().getSUrl());
                sniffPoster.setCallBack(new VideoSniffPoster.SniffCallBack() {
                    
                    @Override
                    public void onEnableChanged(boolean needUaSniff)
                    {
                      QLog.debug(TAG, "unity playSniffVideo onDomainAllowDownload do nothing ");
                        
                    }
                    
                    @Override  
                    public void onSniffResult(ArrayList<String> videoSources,int videoQuality,int vrType, boolean needUaSniff)
                    {
                        if (videoSources == null)
                        {
                            QLog.debug(TAG, "unity playSniffVideo onSniffCompleted is loser ");
                            callBack.showToast(UnityPlayer.currentActivity.getString(R.string.video_cannot_play),3);
                        } else {
                            QLog.debug(TAG, "unity playSniffVideo," + video.getSName() + ", final-play-quality=" + videoQuality);
                            // The source page's host is looked up among the sniff domains. Its id
                            // goes in as video_source_id, or -1 when the host is not found.
                            SniffDomain domain = SniffDomainManager.getSniffDomain(VideoSniffer.extractHost(video.getStVideoSource().getSUrl()));
                            bundle.putInt("video_source_id", domain != null?domain.getIId() : -1);
                            bundle.putStringArrayList("video_list", videoSources);
                            // The sniffed quality replaces the stored preference in the bundle.
                            bundle.putInt("video_quality", videoQuality);
                            // Only a positive sniffed VR type overrides the one taken from the
                            // VRVideo.
                            if (vrType > 0)
                            {
                                QLog.debug(TAG, "sniff VRType=" + vrType);
                                bundle.putInt("video_vr_type", vrType);
                            }
                            // videoQuality is used as an index into videoSources. For example,
                            // quality 2 plays the third URL, so the list must be long enough for
                            // that index.
                            final String playUrl = videoSources.get(videoQuality);
                            bundle.putString("video_referer", video.getStVideoSource().getSUrl());
                            JumpUtil.playVideo(UnityPlayer.currentActivity, playUrl, bundle,
                                    "network");
                        }
                        // Runs after both failure and success, releasing the poster.
                        sniffPoster.release();
                    }
                });
                // The stored quality is passed in as the starting quality for the sniff.
                sniffPoster.loadVideoSource(defaultQuality);

            }

        });
       
    }
    
    
    
    /**
     * Reads the stored entrance parameter and pushes it to Unity. Nothing is sent when no callback
     * is set.
     */
    public void getEntranceUnityPara() 
    {
        String entranceUnityPara = SharedPreferencesHelper.getEntranceUnityPara(UnityPlayer.currentActivity);
        Log.d(TAG, "getEntranceUnityPara  entranceUnityPara = " + entranceUnityPara);
        if (callBack != null) {
            callBack.onGetEntranceUnityPara(entranceUnityPara);
        }
    }
    
    public void getImage(String path, ImageUnityCallback imageCallback) 
    {
        // The image is handed to imageCallback through ImageLoader, not through callBack.
        ImageLoader.load(path, imageCallback);
    }
    
    public void getNativeImage(String path, ImageUnityCallback imageCallback) 
    {
        Log.d(TAG, "getNativeImage: " + path);
        ImageLoader.loadNativeImage(path, imageCallback);
    }

    
    public void realseEGLTexRendererEnv()
    {
        Log.d(TAG, "realseEGLTexRendererEnv: ");
        // Releases the environment held by the EGLTextureRenderer singleton.
        EGLTextureRenderer.getInstance().releaseEnv();
    }
    
    /**
     * 暴露给Unity上报用户数据的接口
     */
    public void reportUserEvent(int eventId, int eventValue)
    {
        UserEventReportEngine.init().reportEvent(eventId, eventValue);
    }

    /*一些CallBack*/
    
    @Override
    public void onVRRecommendDataLoadedFinished(int requestId, ArrayList<VRVideoRecommendItem> rst)
    {
        // Every loader callback follows this pattern. It checks callBack and hands over data
        // encoded by encodeList or encodeStruct, so null or empty data reaches Unity as "".
        if (callBack != null)
        {
            callBack.onVRRecommendDataLoaded(requestId, encodeList(rst));
        }
    }

    @Override
    public void onVRTopicInfoDataLoadedFinished(int requestId,VRVideoTopicInfo rst)
    {
        if (callBack != null)
        {
            // The cast satisfies encodeStruct's parameter type. A null topic info becomes "".
            callBack.onVRTopicInfoDataLoaded(requestId, encodeStruct((JceStruct) rst));
        }
    }

    @Override
    public void onVRVideoByTopicDataLoadedFinished(int requestId, boolean success, byte[] cookies, boolean hasNext, int pageSize, ArrayList<VRVideo> rst)
    {
        if (callBack != null)
        {
            // cookies is not forwarded. Unity receives only success, hasNext, pageSize and the
            // encoded page.
            callBack.onVRVideoByTopicDataLoaded(requestId, success, hasNext, pageSize, encodeList(rst));
        }
    }

    @Override
    public void onVRTopicDataLoadedFinished(int requestId, boolean success, byte[] cookies,boolean hasNext ,int pageSize, ArrayList<VRVideoTopicInfo> rst)
    {
        if (callBack != null)
        {
            callBack.onVRTopicDataLoaded(requestId, success, hasNext, pageSize, encodeList(rst));
        }
    }

    @Override
    public void onVRClassificationDataLoadedFinished(int requestId,int category, boolean success,
            byte[] cookies, boolean hasNext, int pageSize,
            ArrayList<VRVideo> list)
    {
        // Logs whether the list is null and its size, with -1 standing for null.
        QLog.debug(TAG, " data is null " + (list == null) + " " + (list != null ?  list.size() : -1) + " " + pageSize);
        if (callBack != null)
        {
            // category is passed before requestId here, the reverse of the incoming order.
            callBack.onVRClassificationDataLoaded(category, requestId, success,
                    hasNext, pageSize, encodeList(list));
        }
    }


    @Override
    public void onVRNavigationDataLoadedFinished(int requestId, ArrayList<VRCategoryInfo> classification)
    {
        if (callBack != null)
        {
            callBack.onVRNavigationDataLoaded(requestId, encodeList(classification));
        }
    }

    @Override
    public void onVRVideoDetailDataLoadedFinished(int requestId, VRVideo detail)
    {
        if (callBack != null)
        {
            callBack.onVRVideoDetailDataLoaded(requestId, encodeStruct((JceStruct) detail));
        }
    }

    @Override
    public void onHotWordLoadedFinished(int requestId, ArrayList<String> rst)
    {
        if (callBack != null)
        {
            callBack.onVRHotWordLoadedFinished(requestId, null);
        }
    }

    @Override
    public void onSearchContentLoadedFinished(int requestId, ArrayList<VideoInfo> rstMovies, ArrayList<GameInfo> rstGames)
    {
        if (callBack != null)
        {
            // Movies and games are encoded separately. An empty or null list for either becomes
            // "".
            callBack.onSearchContentLoadedFinished(requestId, encodeList(rstMovies), encodeList(rstGames));
        }
    }

    @Override
    public void onVRPanoramaTypeDataLoadedFinished(int requestId, boolean success,
            byte[] cookies, boolean hasNext, ArrayList<ScenerySpotInfo> rst)
    {
        QLog.debug(TAG, " onVRPanoramaTypeDataLoadedFinished str " + rst);
        if (callBack != null)
        {
            callBack.onVRPanoramaTypeDataLoaded(requestId, success, hasNext, encodeList(rst));
        }
    }

    @Override
    public void onVRPanoramaDetailDataLoadedFinished(int requestId, 
            ScenerySpotDetail rst)
    {
        QLog.debug(TAG, "onVRPanoramaDetailDataLoadedFinished str = " + rst);
        // Delegates so that the public vrPanoramaDetailDataLoadedFinished can also be called
        // directly with a detail.
        vrPanoramaDetailDataLoadedFinished(rst);
    }
    
    public void vrPanoramaDetailDataLoadedFinished(ScenerySpotDetail rst)
    {
        QLog.debug(TAG, "onVRPanoramaDetailDataLoadedFinished str = " + rst);
        if (callBack != null)
        {
            callBack.onVRPanoramaDetailDataLoaded(encodeStruct((JceStruct) rst));
        }
    }
    
    /**
     * Null and empty both become "", so Unity cannot tell them apart. Otherwise the list is turned
     * into JCE bytes and passed through HexUtil.bytes2HexStr.
     */
    private String encodeList(List<? extends JceStruct> datas)
    {
        if ( datas == null || datas.isEmpty())
        {
            return "";
        } else 
        {
            // The whole list becomes one JCE byte array, which is then turned into a single hex
            // string.
            return HexUtil.bytes2HexStr(JceUtils.encodeList(datas));
        }
    }
    
    /**
     * The single-struct counterpart of encodeList: null becomes "", and anything else becomes JCE
     * bytes as hex.
     */
    private String encodeStruct(JceStruct data)
    {
        if (data == null)
        {
            return "";
        }else 
        {
            return HexUtil.bytes2HexStr(JceUtils.encode(data));
        }
    }
    
    /**
     * These pass-throughs forward Unity-side events to the callback and are dropped while none is
     * set.
     */
    public void onVRSwitchConditionMatched() {
        if(callBack != null){
            callBack.onVRSwitchConditionMatched();
        }
    }
    
    
    public void backToApp() {
        if(callBack != null){
            callBack.backToApp();
        } 
    }

    public void onVRVideoMediaItemData(String data)
    {
        Log.d(TAG, "onVRVideoMediaItemData data = " + data);
        if (callBack != null)
        {
            callBack.onVRVideoMediaItemData(data);
        }
        
    }

    /**
     * Overwrites progress and quality on the record VideoMediaUtil holds for the current video,
     * then saves it. That record and its inner record must exist, or this throws a
     * NullPointerException.
     */
    public void setPlayRecord(int videoProgress, int videoQuality) {
        PlayRecord currentPlayRecord = VideoMediaUtil.getInstance().getPlayRecord();
        currentPlayRecord.getVideoPlayRecord().setIPlayProgress(videoProgress);
        currentPlayRecord.getVideoPlayRecord().setIQquality(videoQuality);
        VideoPlayRecordEngine.init().insertPlayRecord(currentPlayRecord);
    }
    
    public void setPlayQuality(int videoQuality) {
        // Read back by getPlayQuality and by playOnlineVideo when the next video starts.
        SharedPreferencesHelper.setPlayQuality(UnityPlayer.currentActivity, videoQuality); 
    }
    
    
    public int getPlayQuality() {
      return SharedPreferencesHelper.getPlayQuality(UnityPlayer.currentActivity); 
    }

    public void jumpEntranceToAndroidPara(int type, int value)
    {
       QLog.debug(TAG, "jumpEntranceToAndroidPara type = " +  type + "; value = " + value);
       // Sent as a broadcast on this action with the type, the value and
       // first_from_unity_to_android set to true. Only receivers registered for this action see
       // it.
       Intent intent = new Intent("com.tencent.qvrplay.vr_jump_android");
       intent.putExtra("activity_type", type);
       intent.putExtra("activity_value", value);
       intent.putExtra("first_from_unity_to_android", true);
       UnityPlayer.currentActivity.sendBroadcast(intent);
        
    }

    /**
     * Created on the first request and reused by later calls.
     */
    private LocalVideoCacheCallBack localVideoCacheCallBack = null;
    
    public void getVRLocalVideoData() {
        
        if (localVideoCacheCallBack == null)
        {
            localVideoCacheCallBack = new LocalVideoCacheCallBack();
        }
        // The listener is registered before the reload is requested, so it is in place when the
        // cache reports the data.
        QQVRBrowserApp.getInstance().getCacheController().getCacheManager().addListener(localVideoCacheCallBack);
        QLog.debug(TAG, "Send Request getLocalVideo Cache");
        QQVRBrowserApp.getInstance().getCacheController().reloadClassify(true, 1);
    }
    
    /**
     * Turns cache updates into one Gson JSON array of LocalVideo for Unity. A null or empty set
     * sends "".
     */
    class LocalVideoCacheCallBack implements CacheManager.CacheChangedListener
    {

        @Override
        public void onCacheChanged(int cacheId, List<LocalVideo> videoSets)
        {
                if (videoSets ==null || videoSets.size() == 0) 
                {
                    QLog.debug(TAG, "data = list == null" );
                    if (callBack != null)
                    {
                        callBack.onVRLocalVideoData("");
                    }
                } else {
                    // Sorted in place with argument 1 before serializing, so Unity receives the
                    // videos in that order.
                    FileUtil.sortVideos(videoSets, 1);
                    String videoJson = new Gson().toJson(videoSets);
                    // The full JSON is logged in 2000-character pieces.
                    LogLongMsg(videoJson);
                    if (callBack != null) 
                    {
                        callBack.onVRLocalVideoData(videoJson);
                    }
                }
        }

        @Override
        public void onCacheCleared(int cacheId, int result)
        {
            
        }
    }
    
    /**
     * 分段打印长日志，每段2000字符，最多100段
     */
    public static void LogLongMsg(String msg)
    {
        // For example, a 4500-character message logs 0-2000 under TAG0, 2000-4000 under TAG1, and
        // 4000-4500 under TAG2, then stops. After 100 pieces, or 200000 characters, the rest is
        // not logged.
        int num = 2000;
        int msgLen = msg.length();
        int startIndex = 0;
        for (int i = 0; i < 100; i++)
        {
            if (msgLen > num)
            {
                QLog.debug(TAG + i, msg.substring(startIndex, num));
                startIndex = num;
                num = num + 2000;
            } else
            {
                QLog.debug(TAG + i, msg.substring(startIndex, msgLen));
                break;
            }

        }

    }
    
    
    public void adjustViewingAngle()
    {
        if (callBack != null)
        {
            callBack.adjustViewingAngle();
        }
    }

    public void stopVRMusic()
    {
        if (callBack != null)
        {
            callBack.stopVRMusic();
        }
    }
    
    public void startVRMusic()
    {
        QLog.debug(TAG, "Now Callback startVRMusic");
        if (callBack != null)
        {
            callBack.startVRMusic();
        }
    }
    

   

}
