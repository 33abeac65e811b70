/*
 * Stand-in for the browser SDK's WebSettings: every setting is handed on to the
 * android.webkit.WebSettings of the WebView stand-in's inner view.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        // Each constant is mapped by name to android.webkit's enum, so a name missing there makes
        // valueOf throw IllegalArgumentException.
        mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    public void setAppCacheEnabled(boolean enabled) {
        mSettings.setAppCacheEnabled(enabled);
    }

    public void setAppCacheMaxSize(long size) {
        mSettings.setAppCacheMaxSize(size);
    }

    public void setAppCachePath(String path) {
        mSettings.setAppCachePath(path);
    }

    public void setDomStorageEnabled(boolean enabled) {
        mSettings.setDomStorageEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        mSettings.setGeolocationEnabled(enabled);
    }

    public void setDatabasePath(String path) {
        mSettings.setDatabasePath(path);
    }

    public void setGeolocationDatabasePath(String path) {
        mSettings.setGeolocationDatabasePath(path);
    }

    public void setPluginState(PluginState state) {
        mSettings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }
}
