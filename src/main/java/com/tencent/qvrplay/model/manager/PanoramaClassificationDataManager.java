/*
 * Connects PanoramaClassificationEngine's page loads to this manager's own
 * PanoramaClassificationDataCallback subscribers. The constructor obtains the engine and attaches
 * an inner EngineDataCallback, and the load methods pass straight through to the engine. When the
 * engine reports a page, the callback logs it and re-delivers the same arguments through
 * callOnMainThread. After release the engine field is null, so any load or hasMore call must come
 * before it.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.PanoramaClassificationEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.PanoramaClassificationDataCallback;
import com.tencent.qvrplay.presenter.module.callback.PanoramaClassificationEngineCallback;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PanoramaClassificationDataManager extends
        BaseManager<PanoramaClassificationDataCallback> {
    public final static int PAGE_SIZE = 20;
    private static final String TAG = "PanoramaClassificationDataManager";
    private PanoramaClassificationEngine engine;
    private EngineDataCallback engineCallback = new EngineDataCallback();

    public PanoramaClassificationDataManager() {
        // The manager's own callback is added to the engine here and removed in release().
        engine = PanoramaClassificationEngine.init();
        engine.addCallback(engineCallback);
    }

    public void loadClassifications() {
        engine.loadFirstPage();
    }

    public int getLoadedCount() {
        // Starts the engine's next-page load and returns whatever int loadNextPage returns.
        return engine.loadNextPage();
    }

    public boolean hasMore() {
        return engine.hasMore();
    }

    public void reload() {
        // A reload repeats the first-page request, with nothing in this class to tell the two
        // apart.
        loadClassifications();
    }

    public void release() {
        // Removes engineCallback from the engine, then clears this manager's field.
        engine.removeCallback(engineCallback);
        engine = null;
    }

    private class EngineDataCallback implements PanoramaClassificationEngineCallback {
        @Override
        public void onPanoramaClassificationLoaded(final int errorCode, final boolean hasNext,
                                                   final byte[] pageContext,
                                                   final boolean isFirstPage,
                                                   final ArrayList<ScenerySpotInfo> infos) {
            // Concatenating pageContext prints the byte array's type and identity hash, not its
            // contents.
            QLog.debug(TAG, "onPanoramaClassificationListLoadedFinished " +
                    "errorCode = " + errorCode
                    + " hasNext = " + hasNext
                    + " pageContext = " + pageContext
                    + " isFirstPage = " + isFirstPage);
            // The anonymous Caller captures the final parameters, and its invoke forwards the
            // engine's values unchanged to whichever callback it is given.
            callOnMainThread(new CallbackHelper.Caller<PanoramaClassificationDataCallback>() {
                @Override
                public void invoke(PanoramaClassificationDataCallback callback) {
                    callback.onPanoramaClassificationLoaded(errorCode, hasNext, pageContext,
                            isFirstPage, infos);
                }
            });
        }
    }
}
