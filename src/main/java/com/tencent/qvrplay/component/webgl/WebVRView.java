/*
 * Provides a WebView subclass that hosts WebVR pages and connects them to a WebGLWebViewProxy.
 * Construction creates the proxy, registers the view as its observer, exposes the proxy's
 * JavaScript bridge, installs custom clients and configures settings. Page events from the inner
 * clients go to a PageProgressListener. Proxy callbacks go to a WebViewStateListener as status
 * codes 0 (WebVR init), -2 (init failed) and -3 (load error), or as enter/exit VR events. The
 * proxy attaches to each finished non-blank page.
 */
package com.tencent.qvrplay.component.webgl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class WebVRView extends WebView implements WebGLWebViewObserver {

    private static final String TAG = "WebVRView";
    public static final String BLANK_PAGE_URL = "about:blank";
    private WebViewStateListener stateListener;
    private PageProgressListener progressListener;
    private WebGLWebViewProxy proxy;
    /**
     * When true, entering VR adds a hotspot and exiting VR removes the exit button through the
     * proxy.
     */
    private boolean vrBackEnabled = false;

    public WebVRView(Context context) {
        this(context, null);
    }

    public WebVRView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebVRView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, false);
    }

    public WebVRView(Context context, AttributeSet attrs, int defStyle,
                     boolean privateBrowsing) {
        this(context, attrs, defStyle, null, privateBrowsing);
    }

    /**
     * Every other constructor delegates here, so every instance runs initWebView exactly once.
     */
    public WebVRView(Context context, AttributeSet attrs, int defStyleAttr,
                     Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, javaScriptInterfaces, privateBrowsing);
        initWebView();
    }

    /**
     * The observer is removed while proxy is still set, because proxy is nulled at the end;
     * calling enterVR after destroy would therefore fail on the null proxy.
     */
    public void destroy(){
        onPause();
        removeAllViews();
        clearCache(false);
        proxy.removeObserver(this);
        super.destroy();
        // Clearing the clients and listeners after super.destroy means any late page callbacks
        // reach no listener.
        setWebViewClient(null);
        setWebChromeClient(null);
        stateListener = null;
        progressListener = null;
        proxy = null;
    }

    public void setWebViewStateListener(WebViewStateListener stateListener){
        this.stateListener = stateListener;
    }

    public void setPageProgressListener(PageProgressListener progressListener){
        this.progressListener = progressListener;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public void enterVR(){
        proxy.enterVR();
    }

    public void setVRBackEnable(boolean value){
        vrBackEnabled = value;
    }

    /**
     * Must run before any page loads, because the bridge and clients have to be in place when the
     * first page starts.
     */
    private void initWebView(){
        proxy = new WebGLWebViewProxy();
        proxy.setObserver(this);
        // The searchBoxJavaBridge_ interface is removed before the proxy's bridge is added, so the
        // proxy bridge is exposed under the proxy's own interface name.
        removeJavascriptInterface("searchBoxJavaBridge_");
        addJavascriptInterface(proxy.jsBridge, proxy.getJsInterfaceName());
        this.setWebViewClient(new CustomWebViewClient());
        this.setWebChromeClient(new CustomWebChromeClient());
        WebSettings setting = this.getSettings();
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setSupportMultipleWindows(false);
        //启用缓存
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        // JavaScript must stay enabled, or the page cannot call the bridge added above.
        setting.setJavaScriptEnabled(true);

        //启用定位
        setting.setGeolocationEnabled(true);
        //设置缓存最大值
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        //缓存路径
        setting.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        // The app cache, database and geolocation stores each use a private app directory created
        // with getDir and mode 0.
        setting.setDatabasePath(getContext().getDir("databases", 0).getPath());
        setting.setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());

        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 开启Cookie
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onExitVRMode() {
        // The null check covers callbacks that arrive after destroy has cleared proxy.
        if (proxy != null){
            proxy.exitVR();
        }
    }

    @Override
    public void onWebvrInit() {
        if(stateListener != null){
            // Status code 0 tells the listener that WebVR initialised.
            stateListener.onStatusChanged(0);
        }
    }

    @Override
    public void onWebvrInitFailed() {
        if(stateListener != null){
            // Status code -2 tells the listener that WebVR initialisation failed.
            stateListener.onStatusChanged(-2);
        }

    }

    @Override
    public void onEnterVR() {
        // This checks the flag from setVRBackEnable, so the hotspot is added only when that was
        // set to true.
        if (vrBackEnabled){
            proxy.addHotspot();
        }
        if (stateListener != null){
            stateListener.onEnterVR();
        }
    }

    @Override
    public void onExitVR() {
        if (vrBackEnabled){
            proxy.removeExitButton();
        }
        if (stateListener != null){
            stateListener.onExitVR();
        }
    }

    public interface WebViewStateListener {


        /**
         * The status codes sent are 0 for WebVR init, -2 for init failure and -3 for a page load
         * error.
         */
        void onStatusChanged(int statusCode);

        void onEnterVR();

        void onExitVR();
    }

    public interface PageProgressListener{
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onProgressChanged(WebView webView, int newProgress);
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if(progressListener != null){
                progressListener.onPageStarted(webView,url,favicon);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if(progressListener != null){
                progressListener.onPageFinished(webView, url);
            }
            // about:blank is skipped, so the proxy attaches only to real content pages and not to
            // the placeholder page.
            if(!BLANK_PAGE_URL.equals(url)){
                proxy.attachWebView(webView);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int error, String description,String failingUrl) {
            QLog.debug(TAG,"error " + error);
            super.onReceivedError(webView, error, description, failingUrl);
            if(stateListener != null){
                // Any load error is reported as status -3, whatever error code the browser gives.
                stateListener.onStatusChanged(-3);
            }
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            QLog.info(TAG, consoleMessage.messageLevel() + " " + consoleMessage.message());
            // The message is logged first, and the base class then decides the return value.
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if(progressListener != null){
                progressListener.onProgressChanged(webView,newProgress);
            }
        }
    }

}
