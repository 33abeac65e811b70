/*
 * Shows the service or privacy agreement page in a WebView chosen by the agreement_type extra,
 * with a matching toolbar title. Long presses are consumed, so the WebView's own long-press
 * handling does not run. Toolbar navigation and the back key step back through WebView history,
 * reloading without cache, and otherwise go back or finish.
 */
package com.tencent.qvrplay.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.log.QLog;

public class AgreementActivity extends BaseActivity {

    private static final String TAG = "AgreementActivity";
    private static final String COPYRIGHT_URL = "http://site.example/copyright.html";
    private static final String PRIVACY_URL = "http://site.example/privacy.html";
    private int agreementType;
    private String pageUrl;
    private WebView webView;
    public static final int SERVICE_AGREEMENT_TYPE=4001;
    public static final int PRIVACY_AGREEMENT_TYPE=4002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        agreementType=getIntent().getIntExtra("agreement_type",0);
        initViews();
    }

    private void initViews() {
        webView=(WebView) findViewById(R.id.agreement_webView);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(getResources().getColor(R.color.game_detail_bg_color));
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        toolbar  = (Toolbar) findViewById(R.id.toolbar);
        // Any value other than SERVICE_AGREEMENT_TYPE, including a missing extra read as 0, shows
        // the privacy page.
        if(agreementType==SERVICE_AGREEMENT_TYPE){
            setToolbarTitle(getResources().getString(R.string.text_service_agreement));
            pageUrl=COPYRIGHT_URL;
        }else{
            setToolbarTitle(getResources().getString(R.string.text_privacy_agreement));
            pageUrl=PRIVACY_URL;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    // LOAD_NO_CACHE stays set after going back, so later loads in this WebView
                    // also skip the cache.
                    webView.getSettings().setCacheMode(
                            WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    goBackOrFinish();
                }
            }
        });

        // A failure here is only logged; the page is still loaded.
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Throwable e) {
            QLog.warnWithMessageAndThrowable(TAG, "setupWebView", e);
        }
        webView.loadUrl(pageUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when the WebView can go back; otherwise the activity's normal
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
