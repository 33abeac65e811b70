package com.tencent.qvrplay.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.log.QLog;

public class AdActivity extends BaseActivity{

    private static final String TAG = "AdActivity";
    private WebView webView;
    private String adUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        initViews();
    }

    private void initViews() {
        webView=(WebView) findViewById(R.id.ad_webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            // Any failure removing the interface is ignored, so the page still loads.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Throwable e) {
        }
        // toolbar is a field of BaseActivity, assigned here before use.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        adUrl = (String) getIntent().getSerializableExtra("ad_url");
        QLog.info(TAG, "mUrl is " + adUrl);
        if(!adUrl.startsWith("http://") && !adUrl.startsWith("https://")){
            adUrl="http://" + adUrl;
        }
        webView.loadUrl(adUrl);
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

}
