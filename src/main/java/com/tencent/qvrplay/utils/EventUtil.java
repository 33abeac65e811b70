package com.tencent.qvrplay.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;

/**
 * Short messages for the user: plain toasts, and toasts built from the custom toast layout.
 * Messages and warnings are shown as toasts too.
 */
public class EventUtil {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null text falls back to the string resource. The toast sits at gravity with yOffset
     * pixels of offset.
     */
    public static void showToast(Context context, String text, int resId, int gravity, int yOffset) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(),
                text != null ? text : context.getString(resId), Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }

    /**
     * A toast with the custom toast layout, its layout params taken from container when the
     * screen has one.
     */
    public static void showToast(Activity activity, ViewGroup container, String text) {
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = makeCustomToast(activity, container, text);
        toast.show();
    }

    public static void showCustomToast(Activity activity, ViewGroup container, int resId, int gravity, int yOffset) {
        if (activity == null) {
            return;
        }
        Toast toast = makeCustomToast(activity, container, activity.getString(resId));
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }

    private static Toast makeCustomToast(Activity activity, ViewGroup container, String text) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_custom_toast, container, false);
        ((TextView) layout.findViewById(R.id.tv_toast_text)).setText(text);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        return toast;
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showWarning(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
