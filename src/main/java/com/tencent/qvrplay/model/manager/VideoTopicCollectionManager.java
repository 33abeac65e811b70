/*
 * Passes paging requests for video topic collections to the shared VideoTopicCollectionEngine
 * singleton and relays its results to listeners. The constructor registers a private
 * EngineDataCallback with the engine. loadMore, hasNext and refresh call the engine directly. Each
 * engine result comes back through that callback, which uses the dispatch method inherited from
 * BaseManager to hand the same error code, paging flags, page context and topic list to every
 * registered VideoTopicCollectionDataCallback.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.VideoTopicCollectionEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoTopicCollectionDataCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoTopicCollectionEngineCallback;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public class VideoTopicCollectionManager extends BaseManager<VideoTopicCollectionDataCallback> {
    private static final String TAG = "TopicCollectionManager";
    public final static int PAGE_SIZE = 20;
    private VideoTopicCollectionEngine engine;
    private EngineDataCallback engineCallback;

    public VideoTopicCollectionManager() {
        engine = VideoTopicCollectionEngine.getInstance();
        engineCallback = new EngineDataCallback();
        // Registering with the singleton engine means this manager receives results from every
        // request on that engine, including requests made through other managers.
        engine.addCallback(engineCallback);
    }

    public void loadMore() {
        engine.loadNextPage();
    }

    public int getItemCount() {
        return engine.loadNextPage();
    }
    public boolean hasNext(){
        return engine.hasNextPage();
    }


    public void refresh() {
        engine.refresh();
    }

    private class EngineDataCallback implements VideoTopicCollectionEngineCallback {

        @Override
        public void onTopicCollectionEngineResult(final int errorCode, final boolean hasNext, final byte[] pageContext,
                                                  final boolean isFirstPage, final ArrayList<VideoTopicInfo> topics) {
            QLog.debug(TAG, "onPanoramaClassificationListLoadedFinished errorCode = " + errorCode +
                    " hasNext = " + hasNext +
                    " pageContext = " + pageContext +
                    " isFirstPage = " + isFirstPage);
            // A Caller runs once for each registered listener; the final parameters let the
            // anonymous class capture the engine's values unchanged.
            dispatch(new CallbackHelper.Caller<VideoTopicCollectionDataCallback>() {
                @Override
                public void invoke(VideoTopicCollectionDataCallback cb) {
                    cb.onTopicCollectionData(errorCode, hasNext, pageContext, isFirstPage, topics);
                }
            });
        }

    }
}
