/*
 * Relays panorama detail and comment-count requests to a PanoramaDetailEngine that it creates, and
 * registers itself as that engine's callback. Results arriving at onPanoramaDetailLoaded and
 * onCommentCountLoaded are wrapped in Caller objects and handed to the inherited callOnMainThread.
 * Each Caller's invoke forwards the values unchanged to the callback it is given.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.PanoramaDetailEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.PanoramaDetailCallback;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PanoramaDetailManager extends BaseManager<PanoramaDetailCallback> implements
        PanoramaDetailCallback {
    /**
     * Each manager builds its own engine with new rather than taking a shared instance, and no
     * method here removes this manager from it.
     */
    public PanoramaDetailEngine engine;

    public PanoramaDetailManager() {
        engine = new PanoramaDetailEngine();
        // Registering this means the engine's results come back through the two overrides below,
        // which relay them to this manager's own callbacks.
        engine.addCallback(this);
    }

    public void loadDetail(int id) {
        engine.loadDetail(id);
    }

    /**
     * The ids go to engine.loadCommentCount. This class relays only the detail-loaded and
     * comment-count results.
     */
    public void loadCommentCounts(ArrayList<String> ids) {
        engine.loadCommentCount(ids);
    }

    @Override
    public void onPanoramaDetailLoaded(final int errorCode, final ScenerySpotDetail detail) {
        // errorCode and detail are final so the anonymous Caller can capture them.
        callOnMainThread(new CallbackHelper.Caller<PanoramaDetailCallback>() {
            @Override
            public void invoke(PanoramaDetailCallback callback) {
                callback.onPanoramaDetailLoaded(errorCode, detail);
            }
        });
    }

    /**
     * count is final so the anonymous Caller can capture it, and it is passed on without any check
     * or conversion.
     */
    @Override
    public void onCommentCountLoaded(final int count) {
        callOnMainThread(new CallbackHelper.Caller<PanoramaDetailCallback>() {
            @Override
            public void invoke(PanoramaDetailCallback callback) {
                callback.onCommentCountLoaded(count);
            }
        });
    }
}
