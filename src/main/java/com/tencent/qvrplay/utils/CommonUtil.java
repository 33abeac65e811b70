/*
 * Static helpers used across the app: parsing integers with fallbacks, turning durations, counts
 * and timestamps into display strings, building resource URIs, hashing to hex, guessing a media
 * URL's extension and launching other apps. The formatting methods read localized unit and
 * relative-time strings from the Context passed in, while getResourceUri and launchApp go through
 * the application singleton. formatDuration and formatSeconds feed into formatTimeMillis, md5 into
 * bytesToHex, and hasMultiTouchApi into getSdkVersion.
 */
package com.tencent.qvrplay.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * description：通用相关类，公用一些常用的函数
 */
public class CommonUtil {
    protected static int sequence = 0;
    private static int cachedValue = -1;

    /**
     * Synchronized so concurrent callers never get the same number; returns the value before
     * incrementing, so the first call yields 0.
     */
    public static synchronized int nextSequence() {
        return sequence++;
    }

    public static int parseIntOrZero(String str) {
        return parseIntOrDefault(str, 0);
    }

    /**
     * Any exception, including a null or non-numeric string, is caught and the default is
     * returned, e.g. "12a" gives defaultValue.
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static Uri getResourceUri(int resourceId) {
        Resources resources = QQVRBrowserApp.getInstance().getResources();
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resourceId))
                .appendPath(resources.getResourceTypeName(resourceId))
                .appendPath(resources.getResourceEntryName(resourceId)).build();
    }

    /**
     * Parses the legacy string SDK field and returns 0 if it is not a number.
     */
    public static int getSdkVersion() {
        int ret = 0;
        try {
            ret = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * 将毫秒时长格式化为 HH:mm:ss 或 mm:ss
     *
     * @param timeMillis 需要格式化的时长（毫秒）
     * @return 格式化后的时长字符串
     */
    public static String formatTimeMillis(long timeMillis) {
        Calendar timeCalendar;
        SimpleDateFormat timeFormat;
        // The calendar is in GMT, so the duration is read as an offset from the epoch and its
        // fields are the hours, minutes and seconds of the duration with no time-zone shift; the
        // hour comes from HOUR_OF_DAY and therefore stays within 0 to 23.
        timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        timeCalendar.setTimeInMillis(timeMillis);
        // 如果时间小于一个小时  显示分钟
        if (timeCalendar.get(Calendar.HOUR_OF_DAY) > 0) {
            // For example 3,725,000 ms gives "01:02:05", while 125,000 ms has hour 0 and falls to
            // the mm:ss branch, giving "02:05".
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        } else {
            timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        }
        // The formatter must also use GMT, otherwise the device zone offset would be added to the
        // printed time.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return timeFormat.format(timeCalendar.getTimeInMillis());
    }

    public static String formatDuration(int seconds) {
        return formatSeconds(seconds);
    }

    public static String formatSeconds(int seconds) {
        // The multiplication uses a long literal so large second counts do not overflow int before
        // conversion.
        return formatTimeMillis(seconds * 1000L);
    }

    public static String formatCount(Context context, int largeNum) {
        return formatLargeNumber(context, largeNum);
    }

    public static String formatLargeNumber(Context context, long largeNum) {
        // 超过一万时以万或亿为单位显示
        String res;
        if (largeNum < 10000) {
            res = String.valueOf(largeNum);
        } else {
            // Integer division truncates: 12,345 becomes 1 plus the ten-thousand unit string, and
            // 123,456,789 gives 12,345 here, which is then divided again to 1 plus the
            // hundred-million unit string.
            long value = largeNum / 10000;
            if (value < 10000) {
                res = value + context.getString(R.string._10000);
            } else {
                res = value / 10000 + context.getString(R.string._100000000);
            }
        }
        return res;
    }

    public static String formatRelativeTime(Context context, long timeSeconds) {

        // The input is in seconds, so it is scaled to milliseconds before comparing with the
        // clock.
        long timeMillis = 1000 * timeSeconds;
        long currentTime = System.currentTimeMillis();

        final int minute = (int) ((currentTime - timeMillis) / ((long) 1000 * 60));
        final int hour = (int) ((currentTime - timeMillis) / ((long) 1000 * 60 * 60));
        final int day = (int) ((currentTime - timeMillis) / ((long) 1000 * 60 * 60 * 24));

        String time = "";
        // Timestamps in the future produce negative differences and so also land in the just-now
        // case; 90 seconds ago gives minute 1 and hour 0, hence the minutes-before text with 1.
        if (minute < 1) {
            time = context.getString(R.string.time_just_now);
        } else if (hour < 1) {
            time = String.format(context.getString(R.string.time_minutes_before), minute);
        } else if (day < 1) {
            time = String.format(context.getString(R.string.time_hours_before), hour);
        } else if (day < 7) {
            time = String.format(context.getString(R.string.time_days_before), day);
        } else {
            // Anything a week or older is shown as an absolute date instead of a relative phrase.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            time = fmt.format(timeMillis);
        }

        return time;
    }

    public static String getMediaFileExtension(String url) {
        // Falls back to mp4 when the path is empty, the URL cannot be parsed, or no extension is
        // found and the path does not mention m3u8.
        String extension = "mp4";
        try {
            URL playUrl = new URL(url);
            String path = playUrl.getPath();
            if (!TextUtils.isEmpty(path)) {
                extension = FileUtil.getFileExtension(path);
            } else {
                extension = "mp4";
            }

            if (extension == null) {
                if (!TextUtils.isEmpty(path) && path.contains("m3u8")) {
                    extension = "m3u8";
                } else {
                    extension = "mp4";
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extension;
    }

	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// Uses the platform default charset to turn the string into bytes before hashing.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			return bytesToHex(messageDigest);
		} catch (NoSuchAlgorithmException e) {
		}
		// Reached only when MD5 is unavailable, returning the decimal hashCode instead of a hex
		// digest.
		return String.valueOf(s.hashCode());
	}
	
	public static String bytesToHex(byte[] b) {
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps negative bytes to 0 to 255, so byte -1 gives "ff"; single
			// digits are zero-padded so byte 10 gives "0a", keeping two characters per byte.
			String h = Integer.toHexString(0xFF & b[i]);
			if (h.length() == 1) {
				hexString.append('0');
			}
			hexString.append(h);
		}
		return hexString.toString();
	}
    
    // 拉起指定包名的应用，可附带额外参数
    public static boolean launchApp(final String packageName, final Bundle extras) {
        try {
            Intent intent = QQVRBrowserApp.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                // When the package has no launcher entry but is installed, an Intent whose action
                // is the package name is built; getPackageInfo throws for an unknown package,
                // which the catch turns into false.
                if (QQVRBrowserApp.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null) {
                    intent = new Intent(packageName);
                }
            }

            if (intent != null) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                // NEW_TASK is needed because the activity is started from the application context
                // rather than an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                QQVRBrowserApp.getInstance().startActivity(intent);
                return true;
            }
        } catch (Exception ee) {
        }

        return false;
    }

    public static boolean hasMultiTouchApi() {
        boolean hasPointerCount = false;
        boolean hasGetPointerId = false;

        Method[] methods;
        methods = MotionEvent.class.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals("getPointerCount")) {
                hasPointerCount = true;
            }

            if (method.getName().equals("getPointerId")) {
                hasGetPointerId = true;
            }
        }

        // Reports multi-touch unless the SDK is below 7 and MotionEvent lacks either pointer
        // method, found by reflecting over its declared methods.
        if (getSdkVersion() < 7 &&
                (!hasPointerCount || !hasGetPointerId)) {
            return false;
        } else {
            return true;
        }
    }

    public static int lastValue = -1;
    public static int lastCount = -1;
    public static int lastIndex = -1;
    public static int lastSize = -1;

}
