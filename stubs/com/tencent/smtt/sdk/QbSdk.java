package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the browser SDK's entry point: no browser core is installed on this machine, so
 * its version is 0 and the players fall back to Android's own.
 */
public class QbSdk {

    public static int getTbsVersion(Context context) {
        return 0;
    }
}
