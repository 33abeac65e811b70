/*
 * Only the event name, success flag, channel and params reach the log: context, elapse, size and
 * the upload flags are ignored, and onUserAction always returns true, where the real Beacon SDK
 * reports events to its server.
 */
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Beacon analytics SDK (not rebuilt). Events go to the Android log when logging
 * is on and are sent nowhere; the device id is made up once per process.
 */
public class UserAction {
    private static final String TAG = "UserAction";
    private static boolean logAble;
    private static String channelId;
    private static String qimei;

    public static void initUserAction(Context context) {
        initUserAction(context, false);
    }

    public static void initUserAction(Context context, boolean immediatelyUpload) {
        getQIMEI();
    }

    public static synchronized String getQIMEI() {
        if (qimei == null) {
            qimei = UUID.randomUUID().toString().replace("-", "");
        }
        return qimei;
    }

    public static void setLogAble(boolean enable, boolean detail) {
        logAble = enable;
    }

    public static void setChannelID(String channel) {
        channelId = channel;
    }

    public static boolean onUserAction(String eventName, boolean isSuccess, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime) {
        return onUserAction(eventName, isSuccess, elapse, size, params, isRealTime, false);
    }

    public static boolean onUserAction(String eventName, boolean isSuccess, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime,
                                       boolean immediatelyUpload) {
        if (logAble) {
            Log.d(TAG, eventName + " success=" + isSuccess + " channel=" + channelId + " " + params);
        }
        return true;
    }
}
