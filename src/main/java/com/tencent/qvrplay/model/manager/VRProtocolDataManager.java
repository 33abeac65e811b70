/*
 * Puts the VR content engines (recommendations, topics, topic videos, classification, navigation,
 * video detail, hot words, search and panorama lists and details) behind one manager. Each public
 * load method forwards to one engine. Each engine reports back to a private adapter, which wraps
 * the result in a CallbackHelper.Caller and passes it to dispatch for the registered
 * VRProtocolDataCallback listeners. This manager keeps none of the results, so listeners receive
 * data only through those callbacks.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.model.bean.SearchRecord;
import com.tencent.qvrplay.presenter.module.PanoramaClassificationEngine;
import com.tencent.qvrplay.presenter.module.PanoramaDetailEngine;
import com.tencent.qvrplay.presenter.module.SearchCotentEngine;
import com.tencent.qvrplay.presenter.module.SearchRecordEngine;
import com.tencent.qvrplay.presenter.module.VRNavigationEngine;
import com.tencent.qvrplay.presenter.module.VRRecommendEngine;
import com.tencent.qvrplay.presenter.module.VRTopicEngine;
import com.tencent.qvrplay.presenter.module.VRTopicInfoEngine;
import com.tencent.qvrplay.presenter.module.VRVideoByTopicEngine;
import com.tencent.qvrplay.presenter.module.VRVideoClassificationEngine;
import com.tencent.qvrplay.presenter.module.VRVideoDetailEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.HotwordEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.PanoramaClassificationEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.PanoramaDetailCallback;
import com.tencent.qvrplay.presenter.module.callback.SearchContentEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VRClassificationEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VRNavigationEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VRProtocolDataCallback;
import com.tencent.qvrplay.presenter.module.callback.VRRecommendEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VRTopicEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VRTopicInfoEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VRVideoByTopicEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VRVideoDetailCallback;
import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.protocol.qjce.VRCategoryInfo;
import com.tencent.qvrplay.protocol.qjce.VRVideo;
import com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItem;
import com.tencent.qvrplay.protocol.qjce.VRVideoTopicInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VRProtocolDataManager extends BaseManager<VRProtocolDataCallback> {

    private static final String TAG = "VRProtocolDataManager";
    private VRRecommendEngine recommendEngine;
    private VRTopicInfoEngine topicInfoEngine;
    private VRTopicEngine topicEngine;
    private VRVideoByTopicEngine videoByTopicEngine;
    private VRVideoClassificationEngine videoClassificationEngine;
    private VRNavigationEngine navigationEngine;
    private VRVideoDetailEngine videoDetailEngine;
    private SearchRecordEngine searchRecordEngine;
    private SearchCotentEngine searchContentEngine;
    private PanoramaClassificationEngine panoramaClassificationEngine;
    private PanoramaDetailEngine panoramaDetailEngine;

    private EnginDataCallback recommendCallback;
    private VRTopicInfoDataCallback topicInfoCallback;
    private VRTopicDataCallback topicCallback;
    private VRVideoByTopicDataCallback videoByTopicCallback;
    private VRVideoClassificationDataCallback videoClassificationCallback;
    private VRNavigationDataCallback navigationCallback;
    private VRVideoDetailDataCallback videoDetailCallback;
    private VRHotwordDataCallback hotwordCallback;
    private VRSearchContentDataCallback searchContentCallback;

    private VRPanoramaTypeDataCallback panoramaTypeCallback;
    private VRPanoramaDetailDataCallback panoramaDetailCallback;

    /**
     * Obtains each engine, then creates one adapter per engine and registers it before the
     * constructor returns. The pairing is not always by name: the hot-word adapter goes on
     * searchRecordEngine, and the panorama type adapter goes on panoramaClassificationEngine.
     */
    public VRProtocolDataManager() {
        recommendEngine = VRRecommendEngine.init();
        topicInfoEngine = VRTopicInfoEngine.init();
        topicEngine = VRTopicEngine.init();
        videoByTopicEngine = VRVideoByTopicEngine.init();
        videoClassificationEngine = VRVideoClassificationEngine.init();
        navigationEngine = VRNavigationEngine.init();
        videoDetailEngine = VRVideoDetailEngine.init();
        // These two engines come from getInstance() rather than init(), unlike the rest.
        searchRecordEngine = SearchRecordEngine.getInstance();
        searchContentEngine = SearchCotentEngine.getInstance();
        panoramaClassificationEngine = PanoramaClassificationEngine.init();
        panoramaDetailEngine = PanoramaDetailEngine.init();
        recommendCallback = new EnginDataCallback();
        recommendEngine.addCallback(recommendCallback);
        topicInfoCallback = new VRTopicInfoDataCallback();
        topicInfoEngine.addCallback(topicInfoCallback);
        topicCallback = new VRTopicDataCallback();
        topicEngine.addCallback(topicCallback);
        videoByTopicCallback = new VRVideoByTopicDataCallback();
        videoByTopicEngine.addCallback(videoByTopicCallback);
        videoClassificationCallback = new VRVideoClassificationDataCallback();
        videoClassificationEngine.addCallback(videoClassificationCallback);
        navigationCallback = new VRNavigationDataCallback();
        navigationEngine.addCallback(navigationCallback);
        videoDetailCallback = new VRVideoDetailDataCallback();
        videoDetailEngine.addCallback(videoDetailCallback);
        hotwordCallback = new VRHotwordDataCallback();
        searchRecordEngine.addCallback(hotwordCallback);
        searchContentCallback = new VRSearchContentDataCallback();
        searchContentEngine.addCallback(searchContentCallback);
        panoramaTypeCallback = new VRPanoramaTypeDataCallback();
        panoramaClassificationEngine.addCallback(panoramaTypeCallback);
        panoramaDetailCallback = new VRPanoramaDetailDataCallback();
        panoramaDetailEngine.addCallback(panoramaDetailCallback);
    }

    /**
     * Results come back through EnginDataCallback as onVRRecommendDataLoadedFinished with the
     * engine's sequence number.
     */
    public void refreshRecommend() {
        recommendEngine.loadRecommend();
    }

    /**
     * The reply arrives as onVRTopicInfoDataLoadedFinished carrying the same topicId, which lets
     * listeners match it to this request.
     */
    public void loadTopicInfo(int topicId) {
        topicInfoEngine.requestTopicInfo(topicId);
    }

    /**
     * Results come back as onVRVideoByTopicDataLoadedFinished with the engine's hasNext,
     * pageContext and isFirstPage values.
     */
    public void loadVideosByTopic(int topicId, int page, boolean removeAll) {
        videoByTopicEngine.loadData(topicId, removeAll);
    }

    /**
     * Topic pages for the category return through onVRTopicDataLoadedFinished.
     */
    public void loadTopic(int categoryId) {
        topicEngine.loadData(categoryId);
    }

    /**
     * removeAll and page go to the engine unchanged. Results come back through
     * onVRClassificationDataLoadedFinished together with the engine's error code.
     */
    public void loadVideoClassification(int categoryId, boolean removeAll, int page) {
        videoClassificationEngine.loadData(categoryId, removeAll, page);
    }

    /**
     * The category list returns through onVRNavigationDataLoadedFinished along with an error code.
     */
    public void loadNavigation() {
        navigationEngine.loadNavigation();
    }

    /**
     * The video returns through onVRVideoDetailDataLoadedFinished, keyed by the id the engine
     * reports.
     */
    public void loadVideoDetail(int videoId) {
        videoDetailEngine.loadVideo(videoId);
    }

    /**
     * Returns the constant -1 whatever the manager's state.
     */
    public int getNoneId() {
        return -1;
    }

    /**
     * Always false, because this manager tracks no loading state of its own.
     */
    public boolean isLoadingMore() {
        return false;
    }

    /**
     * The hot words come back in VRHotwordDataCallback; the search history is left as it is.
     */
    public void loadHotwords() {
        searchRecordEngine.reloadBasicData();
    }

    public void clearSearchRecords() {
        searchRecordEngine.getSearchRecordCount();
        searchRecordEngine.reloadBasicData();
    }

    /**
     * The videos and games matching the keyword come back together in one
     * onSearchContentLoadedFinished call.
     */
    public void searchContent(String keyword) {
        searchContentEngine.search(keyword);
    }

    /**
     * Reads straight from the search record engine, and this method makes no copy of the list.
     */
    public List<SearchRecord> getSearchRecords() {
        return searchRecordEngine.getSearchRecords();
    }

    /**
     * Scenery spot lists for the tag return through onVRPanoramaTypeDataLoadedFinished.
     */
    public void loadPanoramaClassification(int tagId, boolean removeAll, int page) {
        panoramaClassificationEngine.loadData(tagId, removeAll, page);
    }

    /**
     * The argument is named tagId here. The result is reported as
     * onVRPanoramaDetailDataLoadedFinished, keyed by the scenery spot id that the engine passes
     * back.
     */
    public void loadPanoramaDetail(int tagId) {
        panoramaDetailEngine.loadDetail(tagId);
    }

    /**
     * 推荐引擎回调，转发给已注册的回调
     */
    private class EnginDataCallback implements VRRecommendEngineCallback {

        /**
         * seqNo and recommends are final so the anonymous Caller can capture them. The same list
         * object goes to each listener the Caller is invoked on.
         */
        @Override
        public void onVRRecommendLoaded(final int seqNo, final ArrayList<VRVideoRecommendItem> recommends) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRRecommendDataLoadedFinished(seqNo, recommends);
                }
            });
        }
    }

    /**
     * 话题信息引擎回调，转发给已注册的回调
     */
    private class VRTopicInfoDataCallback implements VRTopicInfoEngineCallback {

        /**
         * seqno is not forwarded, so listeners match replies by topicId alone.
         */
        @Override
        public void onVRTopicInfoLoaded(int seqno, final int topicId, final VRVideoTopicInfo topicInfo) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRTopicInfoDataLoadedFinished(topicId, topicInfo);
                }
            });
        }
    }

    /**
     * 话题引擎回调，转发给已注册的回调
     */
    private class VRTopicDataCallback implements VRTopicEngineCallback {

        /**
         * All six values pass through in the same order. pageContext is handed on as the engine's
         * byte array without inspection.
         */
        @Override
        public void onVRTopicLoaded(final int categoryId, final boolean hasNext,
                                    final byte[] pageContext, final boolean isFirstPage,
                                    final int pageSize, final ArrayList<VRVideoTopicInfo> topics) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRTopicDataLoadedFinished(
                            categoryId, hasNext, pageContext, isFirstPage, pageSize, topics);
                }
            });
        }

    }

    /**
     * 话题视频列表引擎回调，转发给已注册的回调
     */
    private class VRVideoByTopicDataCallback implements VRVideoByTopicEngineCallback {

        /**
         * Same shape as the topic adapter, except that the fifth value is totalNum rather than
         * pageSize.
         */
        @Override
        public void onTopicVideosLoaded(final int topicId, final boolean hasNext,
                                           final byte[] pageContext, final boolean isFirstPage,
                                           final int totalNum, final ArrayList<VRVideo> videos) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRVideoByTopicDataLoadedFinished(
                            topicId, hasNext, pageContext, isFirstPage, totalNum, videos);
                }
            });
        }

    }

    /**
     * 分页视频列表引擎回调，转发给已注册的回调
     */
    private class VRVideoClassificationDataCallback implements VRClassificationEngineCallback {

        /**
         * errorCode is forwarded alongside the paging values and the list, and no check on it is
         * made here. Listeners must inspect it themselves before using videos.
         */
        @Override
        public void onVRClassificationLoaded(final int categoryId, final int errorCode,
                                             final boolean hasNext, final byte[] pageContext,
                                             final boolean isFirstPage, final int pageSize,
                                             final ArrayList<VRVideo> videos) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRClassificationDataLoadedFinished(categoryId, errorCode, hasNext, pageContext,
                            isFirstPage, pageSize, videos);
                }
            });
        }

    }

    /**
     * 视频分类引擎回调，转发给已注册的回调
     */
    private class VRNavigationDataCallback implements VRNavigationEngineCallback {

        /**
         * navigationItems is forwarded whatever errorCode holds. Nothing in this adapter checks
         * the code.
         */
        @Override
        public void onVRNavigationLoaded(final int errorCode, final ArrayList<VRCategoryInfo> navigationItems) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRNavigationDataLoadedFinished(errorCode, navigationItems);
                }
            });
        }
    }

    /**
     * Relays a single video result, keyed by the id the engine reports.
     */
    private class VRVideoDetailDataCallback implements VRVideoDetailCallback {

        @Override
        public void onVideoLoaded(final int videoId, final VRVideo video) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRVideoDetailDataLoadedFinished(videoId, video);
                }
            });
        }
    }

    /**
     * Relays the keyword list from searchRecordEngine with its sequence number, with no null or
     * empty check.
     */
    private class VRHotwordDataCallback implements HotwordEngineCallback {

        @Override
        public void onHotwordsLoaded(final int seqno, final ArrayList<String> keywords) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onHotWordLoadedFinished(seqno, keywords);
                }
            });
        }
    }

    /**
     * Videos and games from one search arrive and leave together under one seqno, so listeners see
     * both result kinds in a single call.
     */
    private class VRSearchContentDataCallback implements SearchContentEngineCallback {

        @Override
        public void onSearchContentLoaded(final int seqno, final ArrayList<VideoInfo> videos,
                                          final ArrayList<GameInfo> games) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onSearchContentLoadedFinished(seqno, videos, games);
                }
            });
        }

    }

    /**
     * Unlike the other paged adapters, this one carries no page size or total count, only hasNext,
     * pageContext and isFirstPage.
     */
    private class VRPanoramaTypeDataCallback implements PanoramaClassificationEngineCallback {

        @Override
        public void onPanoramaClassificationLoaded(final int tagId, final boolean hasNext,
                                                   final byte[] pageContext, final boolean isFirstPage,
                                                   final ArrayList<ScenerySpotInfo> scenerySpots) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRPanoramaTypeDataLoadedFinished(tagId, hasNext, pageContext, isFirstPage, scenerySpots);
                }
            });
        }

    }

    /**
     * Relays the scenery spot detail keyed by scenerySpotId.
     */
    private class VRPanoramaDetailDataCallback implements PanoramaDetailCallback {

        @Override
        public void onPanoramaDetailLoaded(final int scenerySpotId, final ScenerySpotDetail detail) {
            dispatch(new CallbackHelper.Caller<VRProtocolDataCallback>() {
                @Override
                public void invoke(VRProtocolDataCallback callback) {
                    callback.onVRPanoramaDetailDataLoadedFinished(scenerySpotId, detail);
                }
            });
        }

        @Override
        public void onCommentCountLoaded(int count) {

        }
    }
}
