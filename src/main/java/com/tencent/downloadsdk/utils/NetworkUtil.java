/*
 * Classifies and tests the current network connection through the ConnectivityManager of the
 * context that DownloadManager holds. refreshNetworkInfo writes one of NO_NETWORK, WIFI or UNKNOWN
 * into a shared static field, and getApn returns that field. The connectivity checks query the
 * active network on every call. The two speed checks read a download setting instead.
 */
package com.tencent.downloadsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.DownloadSettingInfo;
import com.tencent.qvrplay.component.net.APN;

/**
 * The engine's view of the network, read through the context given to DownloadManager.init (the
 * app's component.net.NetworkUtil reads the Application instance instead). getApn is cached until
 * refreshNetworkInfo; the other checks read the current state.
 */
public class NetworkUtil {

    /**
     * Volatile so a classification written on one thread is seen by getApn on another; UN_DETECT
     * means no refresh has run yet.
     */
    private static volatile APN apn = APN.UN_DETECT;

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static NetworkInfo activeNetwork() {
        return getActiveNetworkInfo(DownloadManager.getInstance().getContext());
    }

    public static void refreshNetworkInfo() {
        NetworkInfo ni = activeNetwork();
        if (ni == null || !ni.isConnected()) {
            apn = APN.NO_NETWORK;
        } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            apn = APN.WIFI;
        } else {
            // Any connected network that is not Wi-Fi, mobile included, lands here.
            apn = APN.UNKNOWN;
        }
    }

    public static APN getApn() {
        // Once a refresh has run, apn never returns to UN_DETECT, so later calls skip this
        // refresh.
        if (apn == APN.UN_DETECT) {
            refreshNetworkInfo();
        }
        return apn;
    }

    public static boolean isNetworkActive() {
        NetworkInfo ni = activeNetwork();
        return ni != null && ni.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo ni = activeNetwork();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        NetworkInfo ni = activeNetwork();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** 3G. */
    public static boolean isSlowNetwork() {
        // Compares against the configured network type, not the live connection.
        return DownloadSettingInfo.getNetworkType() == DownloadSettingInfo.DownloadSetting_NetWorkType_3G;
    }

    /** 2G. */
    public static boolean isVerySlowNetwork() {
        return DownloadSettingInfo.getNetworkType() == DownloadSettingInfo.DownloadSetting_NetWorkType_2G;
    }
}
