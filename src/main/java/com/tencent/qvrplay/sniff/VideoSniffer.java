/*
 * Loads a per-domain sniffing script page into a hidden WebView, lets that script report video
 * addresses or ask the host to make HTTP requests, and hands one result per sniff to a
 * SniffObserver. sniffVideoWithTimeout records the page address, resolves redirects on a
 * background thread for addresses under sniffBaseUrl, looks up the domain's script through
 * SniffDomainManager, then loads the script URL on the main-looper handler and schedules a timeout
 * message. The page answers through the injected SniffExtensions object or through prompt()
 * messages split on "#####"; HTTP requests run on new threads and reply by evaluating a JavaScript
 * callback. The sniffCompleted flag is the shared state: notifyResult delivers only while it is
 * false and then sets it true, so the first of result, error or timeout wins. getInstance returns
 * the shared instance when it is idle and a fresh one while a sniff is running, and only fresh
 * ones are released by destroy.
 */
package com.tencent.qvrplay.sniff;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.SniffDomainManager;
import com.tencent.qvrplay.protocol.qjce.SniffDomain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于网页嗅探的工具类。
 */
public final class VideoSniffer {
    private static String logTag = VideoSniffer.class.getSimpleName();

    /** 需要先解析重定向的地址前缀 */
    private static String sniffBaseUrl = "http://redirect.example";
    
    /** http请求超时时间 */
    private static int httpTimeoutMs = 10000;
    /** 未获取到视频地址的嗅探超时时间 */
    private static int defaultTimeoutMs = 4000;
    
    /** 嗅探超时消息 */
    private static int msgTimeout = 10;
    
    /** 单例实例 */
    private static VideoSniffer instance;

    /**
     * Used to build the WebView, locate the cache directory and create CookieSyncManager; destroy
     * sets it to null.
     */
    private Context context;
    /**
     * Bound to the main looper; all WebView calls, timeout messages and observer callbacks pass
     * through it.
     */
    private Handler handler;
    private WebView webView;
    private String webUserAgent;
    /**
     * The object exposed to the page as "x5mtt" and also the target of the prompt() bridge;
     * destroy sets it to null.
     */
    private SniffExtensions extensions;
    private SniffObserver observer;
    /**
     * The page address exactly as the caller passed it, before any redirect resolution; it is
     * echoed back to the observer as "req_weburl".
     */
    private String webUrl;
    /**
     * Starts true so a new instance counts as idle. It is set false when a sniff starts and set
     * true once notifyResult has run or been skipped.
     */
    private boolean sniffCompleted = true;
    /**
     * Set by onPageStarted and cleared by onPageFinished; loadSniffPage uses it to stop a load
     * that is still running before starting the next one.
     */
    private boolean pageLoading;
    /**
     * Set only inside the runnable that destroy posts; getInstance replaces the shared instance
     * when it sees this flag.
     */
    private boolean destroyed;

    /**
     * Synchronized so concurrent callers agree on the shared instance. Example: the first call
     * creates the shared instance, which is idle, and returns it; if that instance then starts a
     * sniff and another caller arrives before the result, the second caller gets a new private
     * instance that it should release with destroy.
     */
    public static synchronized VideoSniffer getInstance(Context context) {
        if (instance == null || instance.destroyed) {
            instance = new VideoSniffer(context);
        }
        if (!instance.sniffCompleted) {
            QLog.info(logTag, "use create VideoSniffer");
            return new VideoSniffer(context);
        }
        else {
            QLog.info(logTag, "use default VideoSniffer");
            return instance;
        }
    }
    
    /**
     * Creates the WebView on the calling thread; Android expects a WebView to be used on its
     * creating thread, and every later WebView call here is posted to the main looper.
     */
    private VideoSniffer(Context context) {
        this.context = context;
        initHandler();
        setupWebView();
    }

    private void initHandler() {
        // Handles only the timeout message. It posts a timeout result only while the current sniff
        // is unfinished; the attached script URL is used for logging only.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message != null) {
                    if (message.what == msgTimeout) {
                        String attachUrl = String.valueOf(message.obj);
                        QLog.info(logTag, "handle MSG_TIMEOUT, attachUrl=" + attachUrl);
                        if (!sniffCompleted) {
                            // 6003: 嗅探超时
                            notifyResult(null, -1, -1, -1, true, null, 6003);
                        }
                    }
                }
            }
        };
    }

    /** 
     * 配置webView。
     */
    @SuppressWarnings("deprecation")
    private void setupWebView() {
        // Creates the WebView and the extension object together when either is missing; in the
        // constructor both are still null.
        if (webView == null || extensions == null) {
            webView = new WebView(context);
            extensions = new SniffExtensions();
        }
        try {
            // The object is exposed only on API 17 and later, where @JavascriptInterface marks its
            // callable methods; on older versions the page must use the prompt() route handled
            // below.
            if (Build.VERSION.SDK_INT >= 17) {
                webView.addJavascriptInterface(extensions, "x5mtt");
            }
            webView.setSaveEnabled(false);
            // The WebView's default user agent is kept so resolveRedirects can present the same
            // identity when it follows redirects outside the WebView.
            webUserAgent = webView.getSettings().getUserAgentString();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setAppCachePath(context.getDir("cache", 0).getAbsolutePath());
            webView.getSettings().setAppCacheEnabled(true);
            // Drops the interface of that name so the page reaches native code only through
            // "x5mtt" and prompt().
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        catch (Throwable e) {
            // A settings failure is only logged; the clients below are still installed, so
            // sniffing can proceed with whatever settings took effect.
            QLog.errorWithThrowable(logTag, "setupWebView", e);
        }

        // Tracks the loading state for loadSniffPage and answers favicon requests locally.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageLoading = true;
                QLog.info(logTag, "onPageStarted, url=" + url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                QLog.info(logTag, "onLoadResource, url=" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoading = false;
                QLog.info(logTag, "onPageFinished, url=" + url);
            }
            
            
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    String url) {
                try {
                    // Any URL containing "favicon.ico", checked case-insensitively, gets an empty
                    // image response with a null stream, so no network request is made; returning
                    // null lets the WebView load every other resource normally.
                    if (url.toLowerCase().contains("favicon.ico")) {
                        return new WebResourceResponse("image/png", null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    WebResourceRequest request) {
                try {
                    String url = request.getUrl().getPath().toLowerCase();
                    if (url.contains("favicon.ico")) {
                        return new WebResourceResponse("image/png", null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        // Logs console output and cancels every dialog, so the script page cannot stall waiting
        // for a user who never sees the hidden WebView.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                QLog.info(logTag, "console:" + message.message());
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url,
                    String message, JsResult jsResult) {
                jsResult.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url,
                    String message, JsResult jsResult) {
                jsResult.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url,
                    String message, String defaultVal, JsPromptResult jsPromptResult) {
                // prompt() is the fallback bridge. The message is a method name followed by
                // arguments joined with "#####", and cancelling makes prompt() return null to the
                // page.
                jsPromptResult.cancel();
                if (!TextUtils.isEmpty(message)) {
                    // 从网页JavaScript环境接收调用
                    if (message.startsWith("sniffVideoHTTPGet_")) {
                        QLog.info(logTag, "sniffVideoHTTPGet_");
                        // "#####" has no regex metacharacters, so it is split literally; a message
                        // with the wrong number of parts is dropped without a reply to the page.
                        String[] params = message.split("#####");
                        if (params != null && params.length == 5) {
                            extensions.sniffVideoHTTPGet(params[1], params[2], params[3], params[4]);
                        }
                    }
                    else if (message.startsWith("sniffVideoHTTPPost_")) {
                        QLog.info(logTag, "sniffVideoHTTPPost_");
                        String[] params = message.split("#####");
                        // Six parts: the name, then url, refer, ua, body and callback.
                        if (params != null && params.length == 6) {
                            extensions.sniffVideoHTTPPost(params[1], params[2], params[3], params[4], params[5]);
                        }
                    }
                    else if (message.startsWith("sniffVideoHTTPGet")) {
                        QLog.info(logTag, "sniffVideoHTTPGet");
                        String[] params = message.split("#####");
                        // Two parts: the name and a JSON options string, parsed later by
                        // doSniffGet.
                        if (params != null && params.length == 2) {
                            extensions.sniffVideoHTTPGet(params[1]);
                        }
                    }
                    else if (message.startsWith("sniffVideoHTTPPost")) {
                        QLog.info(logTag, "sniffVideoHTTPPost");
                        String[] params = message.split("#####");
                        if (params != null && params.length == 2) {
                            extensions.sniffVideoHTTPPost(params[1]);
                        }
                    }
                    else if (message.startsWith("sniffVideoResult")) {
                        QLog.info(logTag, "sniffVideoResult");
                        String[] params = message.split("#####");
                        if (params != null && params.length == 2) {
                            // The single argument is the JSON result object that sniffVideoResult
                            // parses.
                            extensions.sniffVideoResult(params[1]);
                        }
                    }
                    else {
                        QLog.error(logTag, "unsupported invoke method");
                    }
                }
                // 返回true拦截本次调用
                return true;
            }
        });
    }
    
    /**
     * 设置观察者。
     * @param observer SniffObserver
     */
    public void setObserver(SniffObserver observer) {
        // The observer is read on the main looper in notifyResult; while it is null, results are
        // dropped and the sniff is simply marked complete.
        this.observer = observer;
    }

    /**
     * 以默认超时时间嗅探。
     * @param webUrl 视频页地址
     * @param clarity 清晰度
     */
    public void sniffVideo(String webUrl, int clarity) {
        // Passing -1 makes loadSniffPage fall back to defaultTimeoutMs (4000 ms).
        sniffVideoWithTimeout(webUrl, clarity, -1);
    }

    /**
     * 指定超时时间嗅探。
     * @param webUrl 视频页地址
     * @param clarity 清晰度
     * @param timeoutMs 超时时间，单位毫秒
     */
    public synchronized void sniffVideoWithTimeout(final String webUrl, final int clarity, final int timeoutMs) {
        // Synchronized on the instance, and the sniff is marked started before any asynchronous
        // work, so getInstance hands concurrent callers a separate instance from then on.
        QLog.info(logTag, "sniffVideo webUrl=" + webUrl);
        this.webUrl = webUrl;
        sniffCompleted = false;

        // resolveRedirects makes blocking HTTP requests, so it runs on its own thread;
        // loadSniffPage may run on any thread because it posts the WebView work to the handler.
        // The webUrl field keeps the unresolved address.
        if (!TextUtils.isEmpty(webUrl) && webUrl.startsWith(sniffBaseUrl)) {
            new Thread("getWebUrlAfterRedirect") {
                @Override
                public void run() {
                    String directWebUrl = resolveRedirects(webUrl);
                    QLog.info(logTag, "directWebUrl=" + directWebUrl);

                    loadSniffPage(directWebUrl, clarity, timeoutMs);
                }
            }.start();
        }
        else {
            loadSniffPage(webUrl, clarity, timeoutMs);
        }
    }
    
    /**
     * 加载嗅探页，并设置嗅探超时。
     * @param webUrl 视频页地址
     * @param clarity 清晰度
     * @param timeoutMs 超时时间
     */
    private void loadSniffPage(String webUrl, final int clarity, int timeoutMs) {
        if (!TextUtils.isEmpty(webUrl)) {
        
            SniffDomain sniffDomain = SniffDomainManager.getSniffDomain(extractHost(webUrl));
            if (sniffDomain == null) {
                // 6002: 不支持的域名
                notifyResult(null, -1, -1, -1, true, null, 6002);
            }
            else {
                final String attachUrl = sniffDomain.getSScriptPath() + "#clarity=" + clarity + "#videopage=" + webUrl;
                
                // Zero or a negative value selects the 4000 ms default.
                if (timeoutMs <= 0) {
                    timeoutMs = defaultTimeoutMs;
                }
                
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // resumeTimers acts on every WebView in the process, so it also restarts
                        // JavaScript timers paused by other WebViews.
                        webView.resumeTimers();
                        // A page still loading from an earlier sniff is stopped so its script
                        // cannot report into this one.
                        if (pageLoading) {
                            QLog.info(logTag, "WebView is still loading!");
                            webView.stopLoading();
                            pageLoading = false;
                        }
                        if (!TextUtils.isEmpty(webView.getUrl())
                                && !"about:blank".equals(webView.getUrl())) {
                            webView.loadUrl("about:blank");
                            QLog.info(logTag, "mWebView loadUrl->about:blank");
                        }
                        // When the WebView already holds the same script URL, reload is used so
                        // the script runs again for the new request.
                        if (attachUrl.equals(webView.getUrl())) {
                            QLog.info(logTag, "mWebView reload->" + attachUrl);
                            webView.reload();
                        }
                        else {
                            QLog.info(logTag, "mWebView loadUrl->" + attachUrl);
                            webView.loadUrl(attachUrl);
                        }
                    }
                });
    
                // The timeout is counted from here on the calling thread, so it covers page load
                // as well as script work; its obj is used only for logging.
                Message msg = Message.obtain();
                msg.what = msgTimeout;
                msg.obj = attachUrl;
                handler.sendMessageDelayed(msg, timeoutMs);
            }
        }
        else {
            // 6002: 不支持的域名
            notifyResult(null, -1, -1, -1, true, null, 6002);
        }
    }
    
    /**
     * 提取视频地址的域名，用于查找嗅探配置。
     * @param url 视频页地址
     * @return 主机名的最后两级域名，无法提取时为null
     */
    public static String extractHost(String url) {
        String domain = null;
        try {
            URI uri = URI.create(url);
            if (uri != null) {
                String host = uri.getHost();
                int i = host.lastIndexOf('.');
                if (i != -1) {
                    i = host.substring(0, i).lastIndexOf('.');
                    if (i != -1) {
                        domain = host.substring(i + 1);
                    }
                    else {
                        domain = host;
                    }
                }
            }
        } catch (Exception e) {
        }
        return domain;
    }

    /** 
     * 跟随重定向获取最终地址，最多5次。
     * @param webUrl 原始地址
     * @return 重定向后的地址
     */
    private String resolveRedirects(String webUrl) {
        // Follows up to five redirects by hand so each hop's Location can be read. The WebView's
        // default user agent is sent on every hop.
        String directWebUrl = webUrl;
        HttpGet request = new HttpGet();
        request.addHeader("User-Agent", webUserAgent);
        int maxRedirects = 5;
        int i = 0;
        // The loop also stops when a hop produces a null or empty address.
        while (i < maxRedirects && directWebUrl != null && directWebUrl.length() != 0) {
            int idx = directWebUrl.indexOf('#');
            // The fragment is cut before requesting, because it is never sent to the server; a '#'
            // at index 0 is kept.
            String requestUrl = idx > 0 ? directWebUrl.substring(0, idx) : directWebUrl;
            HttpResponse response;
            try {
                request.setURI(new URI(requestUrl));
                BasicHttpParams httpParams = new BasicHttpParams();
                httpParams.setBooleanParameter(
                        "http.protocol.handle-redirects", false);
                // Automatic redirect handling is turned off so 3xx responses reach this code. A
                // fresh client is built for each hop and shut down in the finally block, which
                // releases its connections.
                DefaultHttpClient client = new DefaultHttpClient(httpParams);
                try {
                    response = client.execute(request);
                }
                finally {
                    client.getConnectionManager().shutdown();
                }
            }
            catch (Throwable t) {
                // On any request failure the address reached so far is returned; for example, if
                // the first request fails, the original address is returned unchanged.
                return directWebUrl;
            }
            // Example: a 302 response replaces the address with its Location value and counts a
            // hop, while a 200 response ends the loop. After five redirects the fifth Location is
            // returned without being requested.
            int sc = response.getStatusLine().getStatusCode();
            if (sc == HttpURLConnection.HTTP_MOVED_TEMP
                    || sc == HttpURLConnection.HTTP_MOVED_PERM
                    || sc == HttpURLConnection.HTTP_SEE_OTHER
                    || sc == 307) {
                directWebUrl = response.getFirstHeader("Location").getValue();
                ++i;
            }
            else {
                break;
            }
        }
        
        return directWebUrl;
    }
    
    /**
     * Delivery happens on the main looper. The check is repeated inside the runnable because a
     * script result and a timeout may both be posted before either runs, and only the first should
     * reach the observer. In the runnable the observer is called first, then pending timeouts are
     * removed, a timeout also clears the web cache, the page is blanked, and finally the sniff is
     * marked complete.
     */
    private void notifyResult(final ArrayList<String> congregation, final int curIndex, final int clarityNum, final int vrType, final boolean allowDownload, final String userAgent, final int sniffCode) {
        if (!sniffCompleted && observer != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (sniffCompleted) {
                        return;
                    }
                    Bundle extra = new Bundle();
                    // Error paths pass -1 for index, clarity count and VR type, true for
                    // allow_download and null for ua; only a parsed script result fills in real
                    // values.
                    extra.putInt("cur_index", curIndex);
                    extra.putInt("clarity_num", clarityNum);
                    extra.putString("req_weburl", webUrl);
                    extra.putInt("vr_type", vrType);
                    extra.putBoolean("allow_download", allowDownload);
                    extra.putString("ua", userAgent);
                    extra.putInt("sniff_code", sniffCode);
                    observer.onSniffCompleted(congregation, extra);
                    handler.removeMessages(msgTimeout);

                    if (sniffCode == 6003) {
                        QLog.error(logTag, "SNIFF_CODE_TIMEOUT, clearCache.");
                        clearWebCache();
                    }
                    // Blanking the page stops the script so it cannot report again, and it leaves
                    // a different URL loaded for the next loadSniffPage.
                    webView.loadUrl("about:blank");
                    sniffCompleted = true;
                }   
            });
        }
        else {
            QLog.error(logTag, "onSniffCompleted, sniffCode=" + sniffCode + ", sniffCompleted=" + sniffCompleted + ", mObserver=" + (observer == null));
            // With no observer, or with the sniff already complete, the result is discarded but
            // the instance is still marked idle so getInstance can hand it out again.
            sniffCompleted = true;
        }
    }

    /** 
     * 清除WebView缓存、表单数据和Cookie。
     */
    @TargetApi(21)
    private void clearWebCache() {
        //清理Webview缓存数据
        try {
            // clearCache(true) also removes files on disk.
            webView.clearCache(true);
            webView.clearFormData();

            // createInstance must run before CookieSyncManager.getInstance on older platform
            // versions. removeAllCookie acts on the process-wide CookieManager, so cookies of
            // every WebView in the app are cleared, not only this one.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and later, flush writes the cookie removal to storage.
                cookieManager.flush();
            }
        }
        catch (Throwable e) {
        }
    }

    /**
     * 销毁资源，仅对非单例实例生效。
     */
    public void destroy() {
        // The shared instance is left alone. The teardown is posted so it runs on the main looper
        // after work that is already queued, and removeCallbacksAndMessages then drops the pending
        // timeout and any later posts. After this, notifyResult finds no observer and only marks
        // the sniff complete.
        if (this != instance) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    QLog.info(logTag, "destroy created VideoSniffer");
                    destroyed = true;
                    extensions = null;
                    if (webView != null) {
                        try {
                            webView.stopLoading();
                            webView.removeJavascriptInterface("x5mtt");
                            webView.removeAllViews();
                            webView.destroy();
                            webView = null;
                        }
                        catch (Throwable t) {
                        }
                    }
                    context = null;
                    observer = null;
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }
    }

    /**
     * A non-static inner class, so it reaches the outer handler, webView and notifyResult. Methods
     * called from page JavaScript run on a WebView background thread, not the main thread, which
     * is why WebView calls and results are posted through the handler.
     */
    class SniffExtensions {

        /** 
         * 从网页JavaScript环境返回视频地址，供外部调用。
         * @param url JSON格式的嗅探结果
         * @return 解析成功返回true
         */
        @JavascriptInterface
        public boolean sniffVideoResult(String url) {
            // The keys "cmd", "urls", "clarityNum" and "curIndex" are required, while vrType
            // (default -1), allowDownload (default true) and userAgent (default null) are
            // optional. A cmd other than "notify" returns true without reporting anything. A
            // non-string element in urls throws ClassCastException, which is logged, and the
            // method returns false.
            try {
                JSONObject result = new JSONObject(url);
                String cmd = result.getString("cmd");
                if ("notify".equals(cmd)) {
                    JSONArray urlArray = result.getJSONArray("urls");
                    int clarityNum = result.getInt("clarityNum");
                    int curIndex = result.getInt("curIndex");
                    int vrType = result.has("vrType") ? result.getInt("vrType") : -1;
                    boolean allowDownload = result.has("allowDownload") ? result.getBoolean("allowDownload") : true;
                    String userAgent = result.has("userAgent") ? result.getString("userAgent") : null;
                    ArrayList<String> videoUrlList = new ArrayList<String>();
                    for (int i = 0; i < urlArray.length(); i++) {
                        // Example: {"cmd":"notify","urls":["u1","u2"],"clarityNum":3,"curIndex":1}
                        // yields the list [u1, u2], index 1 and code 200. An empty urls array
                        // yields a null list, index -1 and code 6005.
                        videoUrlList.add((String) urlArray.get(i));
                    }
                    ArrayList<String> congregation = null;
                    if (videoUrlList.size() == 0) {
                        curIndex = -1;
                    }
                    else {
                        congregation = videoUrlList;
                    }
                    // 200: 成功；6005: 未获取到视频地址
                    notifyResult(congregation, curIndex, clarityNum, vrType, allowDownload, userAgent, congregation != null ? 200 : 6005);
                }
            }
            catch (Exception e) {
                QLog.errorWithThrowable(logTag, "", e);
                return false;
            }
            return true;
        }
        
        @JavascriptInterface
        public String getBrowserSignature(String s) {
            // Returns an empty string whatever the argument.
            return "";
        }
        
        /**
         * 从网页JavaScript环境执行HTTP GET请求，供外部调用。
         * @param url
         * @param refer
         * @param ua
         * @param callback
         */
        @JavascriptInterface
        public void sniffVideoHTTPGet(final String url, final String refer, final String ua, final String callback) {
            // Each request gets its own thread so the JavaScript call returns at once; the answer
            // arrives later through the named callback.
            new Thread("sniffVideoHTTPGet") {
                @Override
                public void run() {
                    doSniffGet(url, refer, ua, callback, null);
                }
            }.start();
        }

        /**
         * 从网页JavaScript环境执行HTTP GET请求，供外部调用。
         * @param options
         */
        @JavascriptInterface
        public void sniffVideoHTTPGet(final String options) {
            // The options JSON carries url, callback, refer, ua and headers; doSniffGet reads
            // them.
            new Thread("sniffVideoHTTPGet") {
                @Override
                public void run() {
                    doSniffGet(null, null, null, null, options);
                }
            }.start();
        }

        /** 
         * 从网页JavaScript环境执行HTTP POST请求，供外部调用。
         * @param url
         * @param refer
         * @param ua
         * @param body
         * @param callback
         */
        @JavascriptInterface
        public void sniffVideoHTTPPost(final String url, final String refer, final String ua, final String body, final String callback) {
            new Thread("doSniffVideoHTTPPost") {
                @Override
                public void run() {
                    doSniffPost(url, refer, ua, body, callback, null);
                }
            }.start();
        }

        /** 
         * 从网页JavaScript环境执行HTTP POST请求，供外部调用。
         * @param options
         */
        @JavascriptInterface
        public void sniffVideoHTTPPost(String options) {
            new Thread("doSniffVideoHTTPPost") {
                @Override
                public void run() {
                    doSniffPost(null, null, null, null, null, options);
                }
            }.start();
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        private void evaluateScriptOnUiThread(final String script) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(script, null);
                        }
                        else {
                            webView.loadUrl(script);
                        }
                    }
                }
            });
        }

        /**
         * 获取编码格式。
         * @param httpConn HttpURLConnection
         * @param defaultCharset 默认编码格式
         * @return 编码格式
         */
        private String getCharset(HttpURLConnection httpConn, String defaultCharset) {
            // Example: the header "text/html; Charset=UTF-8" is lowercased and yields "utf-8".
            // With no header, or no charset parameter, the default is returned.
            String charset = defaultCharset;
            String contentType = httpConn.getHeaderField("Content-Type");
            if (contentType != null) {
                contentType = contentType.toLowerCase();
                Pattern p = Pattern.compile("charset[\\s]*=[\\s]*([\\w-]+)");
                Matcher m = p.matcher(contentType);
                if (m.find() && m.groupCount() >= 1) {
                    charset = m.group(1);
                }
            }
            return charset;
        }

        /**
         * In the options form the url argument is null, so if the options fail to parse, the url
         * stays null and no request or callback happens at all.
         */
        private void doSniffGet(String url, String refer, String ua, String callback, String options) {

            JSONObject requestObj = null;
            if (!TextUtils.isEmpty(options)) {
                try {
                    requestObj = new JSONObject(options);
                    url = requestObj.getString("url");
                } catch (Exception e) {
                    QLog.errorWithThrowable(logTag, "doSniffVideoHttpGet", e);
                }
            }

            if (url != null) {
                int idx = url.indexOf('#');
                // The fragment is stripped for the request, but the reply reports the original
                // url, fragment included, as requestUrl.
                String requestUrl = idx > 0 ? url.substring(0, idx) : url;
                String redirect = requestUrl;
                String responseText = null;

                int status = HttpURLConnection.HTTP_OK;
                // Every failure reports {"status":404}, whatever status the server actually
                // returned.
                JSONObject errResult = new JSONObject();
                try {
                    errResult.put("status", HttpURLConnection.HTTP_NOT_FOUND);
                } catch (JSONException e) {
                    return;
                }

                JSONObject headers = null;
                JSONArray headersKeys = null;

                if (requestObj != null) {
                    try {
                        // The keys are read in order and reading stops at the first missing one.
                        // For example, without "ua", callback and refer are taken from the options
                        // while ua and headers stay null.
                        callback = requestObj.getString("callback");
                        refer = requestObj.getString("refer");
                        ua = requestObj.getString("ua");
                        headers  = requestObj.getJSONObject("headers");
                        headersKeys = headers.names();
                    } catch (Exception e) {
                        QLog.errorWithThrowable(logTag, "doSniffVideoHttpGet", e);
                    }
                }
                // callback is inserted verbatim as a JavaScript expression. Example:
                // "function(r){f(r)}" gives javascript:(function(r){f(r)}).call(this,
                // {"status":404});
                String errScript = "javascript:(" + callback
                        + ")" + ".call(this, " + errResult + ");";

                // 最多请求5次（跟随重定向），仍未获取到资源则回调失败。
                for (int i = 0; i < 5; i++) {
                    // Only a redirect with a Location header goes round again; every other outcome
                    // reaches a break. For example, after five straight redirects the loop ends
                    // with a null responseText and the error callback is sent.
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(redirect).openConnection();

                        // Referer and User-Agent are set on each hop; custom headers are applied
                        // afterwards and replace any with the same name.
                        conn.setRequestProperty("Referer", refer);
                        conn.setRequestProperty("User-Agent", ua);
                        
                        if (headersKeys != null) {
                            try {
                                int size = headersKeys.length();
                                if (size > 0) {
                                    for (int j = 0; j < size; j++) {
                                        String key = (String) headersKeys.get(j);
                                        conn.setRequestProperty(key, headers.getString(key));
                                    }
                                }
                            }catch (Exception e) {
                                QLog.errorWithThrowable(logTag, "doSniffVideoHttpGet", e);
                            }
                        }
                        
                        // setFollowRedirects is static and applies to every HttpURLConnection in
                        // the process. With it on, the connection follows same-protocol redirects
                        // by itself, so the manual branch sees the ones it does not follow, such
                        // as a change between http and https.
                        HttpURLConnection.setFollowRedirects(true);
                        conn.setRequestMethod("GET");
                        conn.setReadTimeout(httpTimeoutMs);
                        conn.setConnectTimeout(httpTimeoutMs);
                        
                        // Starts the query
                        status = conn.getResponseCode();

                        if (status == HttpURLConnection.HTTP_MOVED_TEMP
                                || status == HttpURLConnection.HTTP_MOVED_PERM
                                || status == HttpURLConnection.HTTP_SEE_OTHER
                                || status == 307) {
                            // A redirect without a Location header ends the loop with a null
                            // responseText, which leads to the error callback.
                            redirect = conn.getHeaderField("Location");
                            if (TextUtils.isEmpty(redirect)) {
                                responseText = null;
                                break;
                            }
                            continue;
                        } else if (status == HttpURLConnection.HTTP_OK) {
                            // readLine strips line breaks, so the joined text has none. Reading
                            // stops after the first line that takes the length past 1,048,576
                            // chars, so the text can exceed that size by up to one line.
                            InputStream is = conn.getInputStream();
                            if (is == null) {
                                responseText = null;
                                break;
                            }
                            InputStreamReader isr = null;
                            try {
                                // InputStream -> String
                                isr = new InputStreamReader(is, getCharset(conn, "GB2312"));
                                BufferedReader bufferedReader = new BufferedReader(isr);
                                StringBuffer buffer = new StringBuffer();
                                String line = "";
                                while ((line = bufferedReader.readLine()) != null) {
                                    buffer.append(line);
                                    // 1M最大限制
                                    if (buffer.length() > 1024 * 1024) {
                                        break;
                                    }
                                }
                                responseText = buffer.toString();
                                // The break still runs the inner finally, which closes the
                                // streams, and then the outer finally, which disconnects.
                                break;

                            } catch (Exception e) {
                                // A read failure is logged and falls through to a null
                                // responseText and the final break, so the error callback is sent.
                                QLog.warnWithMessageAndThrowable(logTag, "doSniffVideoHttpGet", e);
                            } catch (java.lang.Error e) {
                                // An Error such as OutOfMemoryError sends the error callback at
                                // once and returns; the outer finally still disconnects.
                                evaluateScriptOnUiThread(errScript);
                                return;
                            } finally {
                                if (isr != null) {
                                    try {
                                        isr.close();
                                    } catch (IOException e) {
                                    }
                                }
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            responseText = null;
                        }
                    } catch (Exception e) {
                        // Failures while connecting or reading the status also end as a null
                        // responseText and the error callback.
                        QLog.errorWithThrowable(logTag, "doSniffVideoHttpGet", e);
                        responseText = null;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // Reached on every path except a followed redirect, so at most one successful
                    // or failed response is processed.
                    break;
                }

                if (responseText == null) {
                    evaluateScriptOnUiThread(errScript);
                    return;
                }
                else {
                    // redirect holds the last requested address: the stripped url, or the final
                    // Location value.
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", status);
                        result.put("responseText", responseText);
                        result.put("requestUrl", url);
                        result.put("redirect", redirect);
                    }catch (JSONException e) {
                        evaluateScriptOnUiThread(errScript);
                        return;
                    }

                    // JSONObject.toString escapes the strings, so the result is embedded as a
                    // JavaScript object literal argument to the callback.
                    String script = "javascript:(" + callback + ")" + ".call(this, " + result + ");";
                    try {
                        evaluateScriptOnUiThread(script);
                    } catch (OutOfMemoryError e) {
                        // 内存不足回退至错误回掉。
                        evaluateScriptOnUiThread(errScript);
                    }
                }
            }
        }

        /**
         * Mirrors doSniffGet, but writes body before reading the status. PrintWriter encodes the
         * body with the platform default charset, and a null body is sent as the text "null".
         */
        private void doSniffPost(String url, String refer, String ua, String body, String callback, String options) {

            JSONObject requestObj = null;
            if (!TextUtils.isEmpty(options)) {
                try {
                    requestObj = new JSONObject(options);
                    url = requestObj.getString("url");
                }
                catch (Exception e) {
                    QLog.errorWithThrowable(logTag, "doSniffVideoHTTPPost", e);
                }
            }

            if (url != null) {
                int idx = url.indexOf('#');
                String requestUrl = idx > 0 ? url.substring(0, idx) : url;
                String redirect = requestUrl;
                String responseText = null;
                int status = HttpURLConnection.HTTP_OK;
                JSONObject errResult = new JSONObject();
                try {
                    errResult.put("status", HttpURLConnection.HTTP_NOT_FOUND);
                }
                catch (JSONException e) {
                    return;
                }

                JSONObject headers = null;
                JSONArray headersKeys = null;
                
                if (requestObj != null) {
                    try {
                        callback = requestObj.getString("callback");
                        refer = requestObj.getString("refer");
                        ua = requestObj.getString("ua");
                        headers  = requestObj.getJSONObject("headers");
                        headersKeys = headers.names();
                    } catch (Exception e) {
                        QLog.errorWithThrowable(logTag, "doSniffVideoHTTPPost", e);
                    }
                }

                String errScript = "javascript:(" + callback + ")" + ".call(this, " + errResult + ");";

                // 最多请求5次（跟随重定向），仍未获取到资源则回调失败。
                for (int i = 0; i < 5; i++) {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(redirect).openConnection();

                        conn.setRequestProperty("Referer", refer);
                        conn.setRequestProperty("User-Agent", ua);
                        // setDoOutput must be set before connecting for the request body to be
                        // sent.
                        conn.setDoOutput(true);
                        conn.setDoInput(true);

                        if (headersKeys != null) {
                            try {
                                int size = headersKeys.length();
                                if (size > 0) {
                                    for (int j = 0; j < size; j++) {
                                        String key = (String) headersKeys.get(j);
                                        conn.setRequestProperty(key, headers.getString(key));
                                    }
                                }
                            }catch (Exception e) {
                                QLog.errorWithThrowable(logTag, "doSniffVideoHTTPPost", e);
                            }
                        }

                        HttpURLConnection.setFollowRedirects(true);
                        conn.setRequestMethod("POST");
                        conn.setReadTimeout(httpTimeoutMs);
                        conn.setConnectTimeout(httpTimeoutMs);

                        // Write POST data
                        PrintWriter out = new PrintWriter(conn.getOutputStream());
                        // The body is written on every hop, so a redirected request is POSTed
                        // again to the Location address.
                        out.print(body);
                        out.flush();

                        // Starts the query
                        status = conn.getResponseCode();

                        // The same redirect rules as the GET path apply: a missing Location gives
                        // the error callback, and five redirects end the loop with nothing read.
                        if (status == HttpURLConnection.HTTP_MOVED_TEMP
                                || status == HttpURLConnection.HTTP_MOVED_PERM
                                || status == HttpURLConnection.HTTP_SEE_OTHER
                                || status == 307) {
                            redirect = conn.getHeaderField("Location");
                            if (TextUtils.isEmpty(redirect)) {
                                responseText = null;
                                break;
                            }
                            continue;
                        } else if (status == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn.getInputStream();
                            if (is == null) {
                                responseText = null;
                                break;
                            }
                            InputStreamReader isr = null;
                            try {
                                // InputStream -> String
                                isr = new InputStreamReader(is, getCharset(conn, "GB2312"));
                                BufferedReader bufferedReader = new BufferedReader(isr);
                                StringBuffer buffer = new StringBuffer();
                                String line = "";
                                while ((line = bufferedReader.readLine()) != null) {
                                    buffer.append(line);
                                    // 1M最大限制
                                    if (buffer.length() > 1024 * 1024) {
                                        break;
                                    }
                                }
                                responseText = buffer.toString();
                                break;

                            } catch (Exception e) {
                                QLog.errorWithThrowable(logTag, "doSniffVideoHTTPPost", e);
                            } catch (java.lang.Error e) {
                                evaluateScriptOnUiThread(errScript);
                                return;
                            } finally {
                                // The input stream is closed here only when the reader was
                                // created. The writer is closed here only on the 200 path; on
                                // other paths the outer finally's disconnect releases the
                                // connection.
                                if (isr != null) {
                                    try {
                                        isr.close();
                                    } catch (IOException e) {
                                    }
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                    }
                                }
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            responseText = null;
                        }

                    } catch (Exception e) {
                        QLog.errorWithThrowable(logTag, "doSniffVideoHTTPPost", e);
                        responseText = null;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // Reached on every path except a followed redirect, as in doSniffGet.
                    break;
                }

                if (responseText == null) {
                    evaluateScriptOnUiThread(errScript);
                    return;
                }
                else {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", status);
                        result.put("responseText", responseText);
                        result.put("requestUrl", url);
                        result.put("redirect", redirect);
                    } catch (JSONException e) {
                        evaluateScriptOnUiThread(errScript);
                        return;
                    }

                    // The reply has the same shape as in doSniffGet: status, responseText, the
                    // original url, and the last requested address.
                    String script = "javascript:(" + callback + ")" + ".call(this, " + result + ");";
                    try {
                        evaluateScriptOnUiThread(script);
                    } catch (OutOfMemoryError e) {
                        // 内存不足回退至错误回掉。
                        evaluateScriptOnUiThread(errScript);
                    }
                }
            }
        }
    }
}
