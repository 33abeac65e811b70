/*
 * Stand-in for the browser SDK's WebViewClient: the page callbacks that the SDK's WebView stand-in
 * hands on from android.webkit.WebViewClient. The defaults do what android.webkit's do.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
