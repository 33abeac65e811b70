package com.tencent.qbvr.extension.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0..255 scale of the system setting. Changes apply to the activity's
 * window only, not to the system setting.
 */
public final class ScreenBrightnessManager {

    /** The system brightness setting, 255 if it cannot be read. */
    public static float getBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** The window's own brightness if one is set, else the system brightness. */
    public static float getScreenBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        return value >= 0 ? value * 255 : getBrightness(activity);
    }

    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
