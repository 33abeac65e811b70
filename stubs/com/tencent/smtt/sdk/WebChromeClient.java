/*
 * Stand-in for the browser SDK's WebChromeClient: the page callbacks that the SDK's WebView
 * stand-in hands on from android.webkit.WebChromeClient. The defaults do what android.webkit's do.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
