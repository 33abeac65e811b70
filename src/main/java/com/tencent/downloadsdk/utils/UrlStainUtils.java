package com.tencent.downloadsdk.utils;

import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * "Stains" a download URL with the device's QIMEI and the task and segment it serves, so that the
 * CDN's logs can be matched with the engine's reports. Only done while a QIMEI is known, and only
 * once per URL.
 */
public class UrlStainUtils {

    private static final String KEY_QIMEI = "dl_qimei";

    public static boolean needStain(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http") && !url.contains(KEY_QIMEI + "=")
                && !TextUtils.isEmpty(DownloadSDKConfig.getQimei());
    }

    public static String stainUrl(String url, String qimei, String taskId, String segId) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        sb.append(KEY_QIMEI).append('=').append(URLEncoder.encode(qimei, "UTF-8"));
        sb.append("&dl_task=").append(URLEncoder.encode(taskId, "UTF-8"));
        sb.append("&dl_seg=").append(URLEncoder.encode(segId, "UTF-8"));
        return sb.toString();
    }
}
