/*
 * Stand-in for the browser SDK's CookieSyncManager: sync() hands on to android.webkit.CookieManager,
 * which keeps the WebView stand-in's cookies.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieSyncManager {

    private static CookieSyncManager sInstance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called "
                    + "before CookieSyncManager::getInstance()");
        }
        return sInstance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
