/*
 * Stand-in for the browser SDK's ConsoleMessage: wraps the android.webkit.ConsoleMessage that the
 * WebView stand-in receives.
 */
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {

    private final android.webkit.ConsoleMessage mMessage;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        mMessage = message;
    }

    public android.webkit.ConsoleMessage.MessageLevel messageLevel() {
        return mMessage.messageLevel();
    }

    public String message() {
        return mMessage.message();
    }
}
