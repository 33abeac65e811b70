/*
 * Shows the about page in a WebView and exposes a JsBridge to its JavaScript under the name jsvr.
 * The page calls postClick with an index: 5 opens params as a URI in an external browsable
 * activity, 0 to 4 copy params to the clipboard and show a toast, and other indices do nothing.
 * Back handling steps through WebView history first, without cache, then calls goBackOrFinish.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.utils.EventUtil;

public class ContactUsActivity extends BaseActivity {

    private static final String TAG = "ContactUsActivity";
    private static final String ABOUT_URL = "http://site.example/about.html";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initViews();
    }

    private void initViews() {
        webView = (WebView)findViewById(R.id.contact_us_webView);
        
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(getResources().getColor(R.color.game_detail_bg_color));
        toolbar  = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.getSettings().setCacheMode(
                            WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    goBackOrFinish();
                }
            }
        });

        JsBridge jsBridge = new JsBridge();

        // If any setting throws, the rest of the block is skipped and only a warning is logged,
        // yet the page still loads.
        try {
            // Registered before loadUrl, so the loaded page can reach it.
            webView.addJavascriptInterface(jsBridge,"jsvr");
            webView.getSettings().setJavaScriptEnabled(true);
            // File access is allowed, but pages loaded from file: URLs may not read other files or
            // other origins.
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Throwable e) {
            QLog.warnWithMessageAndThrowable(TAG, "setupWebView", e);
        }
        webView.loadUrl(ABOUT_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class JsBridge {

        /**
         * Called from page script on a WebView background thread, not the main thread.
         */
        @JavascriptInterface
        public void postClick(int index, String params) {
            switch (index) {
                case 5: {
                    QLog.info(TAG, "postClick 5 =" + params);
                    Uri uri = Uri.parse(params);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves the system to resolve the intent only
                    // by action, category and data.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    break;
                }
                case 0:
                case 1:
                case 2:
                case 3:
                case 4: {
                    QLog.info(TAG, "copy info =" + params);
                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(params);
                    EventUtil.showToast(ContactUsActivity.this,R.string.toast_contact_us_copy_info);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
