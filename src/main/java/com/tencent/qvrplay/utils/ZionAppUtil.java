/*
 * Launches the VR player activity with a Zion profile built from viewer optics and the phone's
 * physical screen size in meters. startVrActivity gets the size from getScreenSizeMeters. That
 * method prefers a server-supplied size from shared preferences and otherwise measures the
 * display. The profile is packed as a float array into the intent, together with the caller's play
 * bundle.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.ZionProfile;
import com.tencent.qvrplay.ui.activity.ZionGearVRActivity;
import com.tencent.qvrplay.ui.activity.ZionGenericVRActivity;

public class ZionAppUtil {

    private static final String LOG_TAG = "ZionAppUtil";
	/**
	 * Pixels divided by dpi give inches, which this factor turns into meters.
	 */
	public static final float INCHES_TO_METERS = 0.0254f;
	public static final float SCREEN_OFFSET_METERS = 0.003f;
	public static final String PROFILE_EXTRA = "Profile";

	/**
	 * Returns 0 when the package info cannot be read, because any Throwable is caught and logged.
	 */
	public static int getVersionCode(Context context) {
        int version = 0;
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pkgInfo.versionCode;
		} catch (Throwable t) {
            Log.e(LOG_TAG, "can't get app version code.", t);
		}
		return version;
	}

	public static float[] getScreenSizeMeters(Context context) {
		// 优先使用server下发值
		float[] serverConfig = SharedPreferencesHelper.getScreenSize(context);
		if (serverConfig != null) {
            QLog.debug(LOG_TAG, "getScreenMeterSize, use server-config, "
                    + "w=" + serverConfig[0] + ", h=" + serverConfig[1]);
			return serverConfig;
		}

		DisplayMetrics metrics;
		// From API 17, getRealMetrics reports the full physical display including system bars;
		// older versions fall back to the resource metrics.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			metrics = context.getResources().getDisplayMetrics();
		} else {
		    // (Re-)Query actual metrics from hardware
			metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getRealMetrics(metrics);
		}
		// compute size in meters
		int w = metrics.widthPixels > metrics.heightPixels ?
                metrics.widthPixels : metrics.heightPixels;
		// The longer side is always taken as width, so the result does not depend on the current
		// orientation.
		int h = metrics.widthPixels > metrics.heightPixels ?
                metrics.heightPixels : metrics.widthPixels;
		// Example: 2560 pixels at an xdpi of 534 gives 2560 / 534 * 0.0254 ≈ 0.122 m.
		float[] screenRect = new float[] {
				w / metrics.xdpi * INCHES_TO_METERS,
				h / metrics.ydpi * INCHES_TO_METERS };

		QLog.debug(LOG_TAG, "getScreenMeterSize, use default, "
                + "w=" + screenRect[0] + ", h=" + screenRect[1]);
		return screenRect;
	}

	public static void startVrActivity(Context context, boolean isGearVR, ZionProfile.Viewer viewer, Bundle bundle) {
		// assemble Zion profile
		ZionProfile profile = new ZionProfile();
		profile.viewer = viewer;

		float[] size = getScreenSizeMeters(context);
		profile.screen.width = size[0];
		profile.screen.height = size[1];
		profile.screen.offset = SCREEN_OFFSET_METERS;

		// Both activities receive the profile under PROFILE_EXTRA and the play bundle under
		// video_play_para_bundle.
		Intent viewerIntent = new Intent(context,
                isGearVR ? ZionGearVRActivity.class : ZionGenericVRActivity.class);
		viewerIntent.putExtra(PROFILE_EXTRA, profile.toFloatArray());
		viewerIntent.putExtra("video_play_para_bundle", bundle);
		context.startActivity(viewerIntent);
	}
}
