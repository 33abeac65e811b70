package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qbvr.extension.utils.VRVideoUtils;

/**
 * Stand-in for the browser SDK's video utilities. The SDK's video core is not here; its players
 * (TbsVideo, TbsMediaPlayer) hand on to Android's MediaPlayer, so initialising always succeeds
 * (0), the decoder is Android's own, and a video's attributes (its VR layout under "type") come
 * from the app's own frame detector through VRVideoUtils.
 */
public class TbsVideoUtils {

    public static int init(Context context) {
        return 0;
    }

    public static String getCurWDPDecodeType(Context context) {
        return "android.media.MediaPlayer";
    }

    public static Bundle getVideoAttribute(Context context, String url, Bundle params) {
        return VRVideoUtils.getVideoAttribute(context, url, params);
    }
}
