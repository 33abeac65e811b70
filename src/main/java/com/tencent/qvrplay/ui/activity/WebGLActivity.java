package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.webgl.WebVRView;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.ui.view.WebViewProgressBar;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.URI;

public class WebGLActivity extends VREntranceActivity implements View.OnClickListener, WebVRView.WebViewStateListener {

    private static final String LOG_TAG = "WebGLActivity";
    private ViewGroup container;
    private WebVRView webView;

    private Button vrButton;
    private Button fullscreenBackButton;
    private String url;

    private VideoInfo videoInfo;
    private int categoryId;
    private WebViewProgressBar progressBar;
    private int videoId;
    private long loadStartTime;

    /**
     * Created when the activity is constructed, so it posts to that thread's looper; the VR enter
     * and exit callbacks use it so the toolbar and window changes run there, whatever thread the
     * callback arrives on.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QLog.debug(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_gl);

        // Precondition: the intent carries the page URL ("video_play_url"), because initViews
        // reads url right after this.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("video_info");
        url = getIntent().getStringExtra(JumpUtil.VIDEO_PLAY_URL_EXTRA);
        if (videoInfo != null) {
            videoId = videoInfo.getIId();
        }
        // Defaults to -1 when the extra is absent; the value is passed on in buildLaunchBundle.
        categoryId = getIntent().getIntExtra("video_category_id", -1);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reads the same extras as onCreate, but the URL and videoId are refreshed only when video
        // info is present; otherwise the previous url stays and is loaded again below.
        videoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
        if (videoInfo != null) {
            url = intent.getStringExtra(JumpUtil.VIDEO_PLAY_URL_EXTRA);
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            videoId = videoInfo.getIId();
        }
        categoryId = intent.getIntExtra("video_category_id", -1);

        if (videoInfo != null)
            setToolbarTitle(videoInfo.getSName());

        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is removed from its container before destroy, and the field is nulled so the
        // null guards in onResume and onPause skip it afterwards.
        super.onDestroy();
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private void initViews() {
        container = (ViewGroup) findViewById(R.id.webView_container);

        // The progress bar wraps the layout's ProgressBar; the page listener checks it for null
        // because finish releases and clears it.
        progressBar = new WebViewProgressBar((ProgressBar) findViewById(R.id.webview_progressbar));
        webView = (WebVRView) findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.panorama_view_place_holder));
        bindListeners();
        if (videoInfo != null)
            setToolbarTitle(videoInfo.getSName());
        vrButton = (Button) findViewById(R.id.toolbar_btn_vr);
        vrButton.setOnClickListener(this);
        fullscreenBackButton = (Button) findViewById(R.id.fullscreen_back_btn);
        fullscreenBackButton.setOnClickListener(this);
        // Must run before loadUrl and before any URI.create(url) in onStatusChanged, so the stored
        // url always carries a scheme and a host can be parsed from it.
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        QLog.debug(LOG_TAG, "initViews mUrl = " + url);

        webView.loadUrl(url);
    }

    private void bindListeners() {
        webView.setPageProgressListener(new WebPageProgressListener());
        webView.setWebViewStateListener(this);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // Turning the cache off makes the previous page load fresh instead of from the cache;
            // the setting stays on the web view for later loads too.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
    }


    private void setVRFullscreen(boolean fullscreen) {
        QLog.debug(LOG_TAG, "setFullscreen fullscreen = " + fullscreen);
        // Starts from the current flags and only adds or removes the three immersive bits, so any
        // other system UI flags are left as they were.
        int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (fullscreen) {
            uiVisibility =
                    uiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            toolbar.setVisibility(View.GONE);
            fullscreenBackButton.setVisibility(View.VISIBLE);
        } else {
            uiVisibility =
                    uiVisibility & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                            & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            toolbar.setVisibility(View.VISIBLE);
            fullscreenBackButton.setVisibility(View.GONE);
        }
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
    }

    @Override
    public void onStatusChanged(int statusCode) {
        QLog.debug(LOG_TAG, "onWebvrInit");
        long now = System.currentTimeMillis();
        BeaconActionUtil.reportWebVRInit(URI.create(url).getHost(), statusCode, now - loadStartTime);
    }

    @Override
    public void onEnterVR() {
        QLog.debug(LOG_TAG, "onEnterVR");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVRFullscreen(true);
            }
        });
    }

    @Override
    public void onExitVR() {
        QLog.debug(LOG_TAG, "onExitVR");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVRFullscreen(false);
            }
        });
    }

    /**
     * Only asks the view to leave VR; the toolbar and system bars come back when the view calls
     * onExitVR, which is the only place setVRFullscreen(false) is called.
     */
    public void exitVRMode() {
        QLog.debug(LOG_TAG, "exitVRMode");
        webView.onExitVRMode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_btn_vr:
                QLog.debug(LOG_TAG, "mToolBarVRBtn clicked mVideoInfo = " + videoInfo);
                launchVr();
                break;
            case R.id.fullscreen_back_btn:
                QLog.debug(LOG_TAG, "fullscreen_back_btn clicked ");
                exitVRMode();
                break;
            default:
                break;
        }
    }

    @Override
    protected Bundle buildLaunchBundle() {
        Bundle extras = new Bundle();
        // categoryId is -1 here when the opening intent had no category extra.
        String entranceParams = EntranceUnityPataUtil.getInstance().buildEntrancePara(0, 2, categoryId);
        extras.putString("entrance_unity_para", entranceParams);
        extras.putBoolean("video_direct", true);
        return extras;
    }

    @Override
    protected void onBackToAndroid(Intent intent) {
        super.onBackToAndroid(intent);
        // Both values default to -1 when the returning intent lacks them.
        JumpUtil.jumpByType(this, intent.getIntExtra("activity_type", -1), intent.getIntExtra("activity_value", -1));
    }

    /**
     * Forwards page progress to the progress bar and uses the activity's current url to recognize
     * the main page.
     */
    private class WebPageProgressListener implements WebVRView.PageProgressListener {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.start();
            }

            // Uses a suffix match, so a started URL counts as the main page when it equals the
            // stored url or ends with it; that resets the timer used by onStatusChanged.
            if (url.endsWith(WebGLActivity.this.url)) {
                loadStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // An exact match is required here, unlike the endsWith check in onPageStarted.
            // Clearing history once the main page finishes makes Back from it leave the activity.
            if (url.equals(WebGLActivity.this.url)) {
                UserEventReportEngine.init().reportEvent(0, videoId);
                WebGLActivity.this.webView.clearHistory();
            }
        }
    }
}
