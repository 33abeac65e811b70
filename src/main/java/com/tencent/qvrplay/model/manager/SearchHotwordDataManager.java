/*
 * Loads search hotwords through the SearchRecordEngine from getInstance and relays the results to
 * this manager's own callbacks. A private EngineDataCallback is added to the engine in the
 * constructor. When the engine reports hotwords, that callback logs them and hands a Caller to the
 * inherited callOnMainThread, which passes errorCode and the list on unchanged. release() must
 * come last, because it nulls the engine field and any later load call would then dereference
 * null.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.SearchRecordEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.HotwordDataCallback;
import com.tencent.qvrplay.presenter.module.callback.HotwordEngineCallback;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class SearchHotwordDataManager extends BaseManager<HotwordDataCallback> {
    private static final String TAG = "SearchHotwordDataManager";
    private SearchRecordEngine engine;
    /**
     * A single instance per manager, so release removes exactly the object that the constructor
     * added.
     */
    private EngineDataCallback engineCallback = new EngineDataCallback();

    public SearchHotwordDataManager() {
        engine = SearchRecordEngine.getInstance();
        engine.addCallback(engineCallback);
    }

    public void loadHotwords() {
        // Loading calls reloadBasicData, so loadHotwords and reloadHotwords make the same engine
        // call.
        engine.reloadBasicData();
    }

    public void reloadHotwords() {
        loadHotwords();
    }

    public void release() {
        // Removes engineCallback from the engine, then clears this field.
        engine.removeCallback(engineCallback);
        engine = null;
    }

    /**
     * The class is inner and non-static so its method can reach the outer manager's
     * callOnMainThread and TAG.
     */
    private class EngineDataCallback implements HotwordEngineCallback {
        @Override
        public void onHotwordsLoaded(final int errorCode, final ArrayList<String> hotwords) {
            // hotwords is printed through string concatenation, so a null list logs as the text
            // null and does not throw.
            QLog.debug(TAG, "onHotWordLoadedFinished " +
                    "errorCode = " + errorCode
                    + " hotwords = " + hotwords);
            // errorCode and hotwords are forwarded unchanged through the captured final
            // parameters.
            callOnMainThread(new CallbackHelper.Caller<HotwordDataCallback>() {
                @Override
                public void invoke(HotwordDataCallback callback) {
                    callback.onHotwordsLoaded(errorCode,hotwords);
                }
            });
        }
    }
}
