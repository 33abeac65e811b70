/*
 * Loads navigation categories for games or videos through the NavigationEngine returned by init()
 * and passes the results to every registered NaviDataCallback. Callers pick the kind with
 * TYPE_GAME or TYPE_VIDEO, and load and refresh map each kind to its own engine method. The inner
 * callback is hooked in the constructor and unhooked by release. It hands results straight to
 * dispatch without posting them to a handler.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.NavigationEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.NaviDataCallback;
import com.tencent.qvrplay.presenter.module.callback.NaviEngineCallback;
import com.tencent.qvrplay.protocol.qjce.CategoryInfo;

import java.util.ArrayList;

/**
 * Forwards navigation categories and subcategories to registered callbacks.
 */
public class NaviDataManager extends BaseManager<NaviDataCallback> {
    private static final String TAG = "NaviDataManager";

    /**
     * These are the values callers pass as type. For example, loadNavigation(2) reaches
     * loadGameNavigation and loadNavigation(1) reaches loadVideoNavigation.
     */
    public static final int TYPE_GAME = 2;
    public static final int TYPE_VIDEO = 1;

    private NavigationEngine navigationEngine = NavigationEngine.init();
    private EngineDataCallback engineCallback = new EngineDataCallback();

    public NaviDataManager() {
        navigationEngine.addCallback(engineCallback);
    }


    /**
     * Type values other than TYPE_GAME and TYPE_VIDEO do nothing.
     */
    public void loadNavigation(int type) {
        switch (type) {
            case TYPE_GAME:
                navigationEngine.loadGameNavigation();
                break;
            case TYPE_VIDEO:
                navigationEngine.loadVideoNavigation();
                break;
        }
    }

    /**
     * Same type mapping as loadNavigation; unknown types are ignored.
     */
    public void refreshNavigation(int type) {
        // Refresh goes to the engine's reload methods, which are separate from the load methods
        // used by loadNavigation.
        switch (type) {
            case TYPE_GAME:
                navigationEngine.reloadGameNavigation();
                break;
            case TYPE_VIDEO:
                navigationEngine.reloadVideoNavigation();
                break;
        }
    }

    public void release() {
        // After release no load or refresh may be called. engineCallback is removed from the
        // engine.
        navigationEngine.removeCallback(engineCallback);
        navigationEngine = null;
    }

    private class EngineDataCallback implements NaviEngineCallback {

        @Override
        public void onNaviCategoriesLoaded(final int errorCode, final ArrayList<CategoryInfo> categoryInfos) {
            QLog.debug(TAG, "onGameNavigationLoadedFinished errorCode = " + errorCode + " categoryInfos = " + categoryInfos);
            // Uses dispatch instead of callOnMainThread, so callbacks run on whatever thread the
            // engine reports on.
            dispatch(new CallbackHelper.Caller<NaviDataCallback>() {
                @Override
                public void invoke(NaviDataCallback callback) {
                    // Every registered callback receives the same categoryInfos list object that
                    // the engine delivered.
                    callback.onNaviCategoriesLoaded(errorCode, categoryInfos);
                }
            });
        }

        @Override
        public void onNaviSubCategoriesLoaded(final int errorCode, final ArrayList<CategoryInfo> categoryInfos) {
            // Subcategory results go to a separate callback method. The arguments carry only the
            // error code and the list, not which type was requested.
            QLog.debug(TAG, "onVideoNavigationLoadedFinished errorCode = " + errorCode + " categoryInfos = " + categoryInfos);
            dispatch(new CallbackHelper.Caller<NaviDataCallback>() {
                @Override
                public void invoke(NaviDataCallback callback) {
                    callback.onNaviSubCategoriesLoaded(errorCode, categoryInfos);
                }
            });
        }
    }
}
