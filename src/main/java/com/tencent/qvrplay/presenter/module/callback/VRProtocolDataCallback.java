/*
 * Gathers into one listener the results of the VR video, navigation, video detail, hot word,
 * search, panorama, recommendation and topic requests, each tagged with its request id. Several
 * methods repeat the parameter lists of single-purpose engine callbacks in this package, such as
 * VRClassificationEngineCallback, VRNavigationEngineCallback, VRRecommendEngineCallback and
 * VRTopicEngineCallback, so an engine result can be passed on argument for argument. Only the
 * classification method carries an error code; the others give the data alone.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.protocol.qjce.VRCategoryInfo;
import com.tencent.qvrplay.protocol.qjce.VRVideo;
import com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItem;
import com.tencent.qvrplay.protocol.qjce.VRVideoTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

/**
 * Implementers must define all eleven methods unless they extend the nested stub.
 */
public interface VRProtocolDataCallback extends ActionCallback {

    /**
     * 获取分类列表数据回调
     */
    void onVRClassificationDataLoadedFinished(int requestId, int errorCode, boolean reload, byte[] cookie, boolean more, int totalNums, ArrayList<VRVideo> vrVideos);

    /**
     * 获取导航分类数据回调
     */
    void onVRNavigationDataLoadedFinished(int requestId, ArrayList<VRCategoryInfo> naviCategory);

    /**
     * 获取视频详情数据回调
     */
    void onVRVideoDetailDataLoadedFinished(int requestId, VRVideo vrVideo);

    /**
     * 获取热词列表数据回调
     */
    void onHotWordLoadedFinished(final int requestId, ArrayList<String> hotWords);

    /**
     * 搜索VR影片回调
     */
    void onSearchContentLoadedFinished(int requestId, final ArrayList<VideoInfo> videoInfoArrayList, ArrayList<GameInfo> gameInfoArrayList);

    /**
     * 获取VR全景影片分类列表数据回调
     */
    void onVRPanoramaTypeDataLoadedFinished(int requestId, boolean reload, byte[] cookie, boolean more, ArrayList<ScenerySpotInfo> infos);

    /**
     * 获取VR全景详情数据回调
     */
    void onVRPanoramaDetailDataLoadedFinished(int requestId, ScenerySpotDetail detail);

    /**
     * 获取推荐主题列表数据回调
     */
    void onVRRecommendDataLoadedFinished(int requestId, ArrayList<VRVideoRecommendItem> items);

    /**
     * 获取推荐主题信息数据回调
     */
    void onVRTopicInfoDataLoadedFinished(int requestId, VRVideoTopicInfo info);

    /**
     * 获取按推荐主题获取的视频列表数据回调
     */
    void onVRVideoByTopicDataLoadedFinished(int requestId, boolean reload, byte[] cookie, boolean more, int totalNums, ArrayList<VRVideo> vrVideos);

    /**
     * 获取主题列表数据回调
     */
    void onVRTopicDataLoadedFinished(int requestId, boolean reload,  byte[] cookie, boolean more, int totalNums, ArrayList<VRVideoTopicInfo> items);

    /**
     * Implements every method with an empty body, so a listener can extend it and override only
     * the results it uses; as an interface member it is implicitly static.
     */
    public class stub implements VRProtocolDataCallback {
        @Override
        public void onVRRecommendDataLoadedFinished(int requestId, ArrayList<VRVideoRecommendItem> items) {

        }

        /**
         * Unlike VRTopicInfoEngineCallback.onVRTopicInfoLoaded, this form has no error code
         * parameter.
         */
        @Override
        public void onVRTopicInfoDataLoadedFinished(int requestId, VRVideoTopicInfo info) {

        }

        /**
         * Same parameters as onVRTopicDataLoadedFinished, except the list holds VRVideo rather
         * than VRVideoTopicInfo.
         */
        @Override
        public void onVRVideoByTopicDataLoadedFinished(int requestId, boolean reload, byte[] cookie, boolean more, int totalNums, ArrayList<VRVideo> vrVideos) {

        }

        @Override
        public void onVRTopicDataLoadedFinished(int requestId, boolean reload, byte[] cookie, boolean more, int totalNums, ArrayList<VRVideoTopicInfo> items) {

        }

        @Override
        public void onVRClassificationDataLoadedFinished(int requestId, int errorCode, boolean reload, byte[] cookie, boolean more, int totalNums, ArrayList<VRVideo> vrVideos) {

        }

        @Override
        public void onVRNavigationDataLoadedFinished(int requestId, ArrayList<VRCategoryInfo> naviCategory) {

        }

        @Override
        public void onVRVideoDetailDataLoadedFinished(int requestId, VRVideo vrVideo) {

        }

        /**
         * Leaving off the interface's final on requestId is allowed, since final on a parameter is
         * not part of the method signature.
         */
        @Override
        public void onHotWordLoadedFinished(int requestId, ArrayList<String> hotWords) {

        }

        @Override
        public void onSearchContentLoadedFinished(int requestId, ArrayList<VideoInfo> videoInfoArrayList, ArrayList<GameInfo> gameInfoArrayList) {

        }

        @Override
        public void onVRPanoramaTypeDataLoadedFinished(int requestId, boolean reload, byte[] cookie, boolean more, ArrayList<ScenerySpotInfo> infos) {

        }

        @Override
        public void onVRPanoramaDetailDataLoadedFinished(int requestId, ScenerySpotDetail detail) {

        }
    }
}
