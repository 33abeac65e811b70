/*
 * The process-wide entry point for image loading. init must run with the Application before any
 * static load, cancel or cache call, because those calls use the context, caches and default group
 * it creates. It builds a memory cache sized from the device and a 40 MB disk cache and wraps both
 * in a default Group. The static load methods hand out requests on that group or start
 * ImageUnityRequest and NativeImageUnityRequest loads.
 */
package com.tencent.qvrplay.component.image;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.qvrplay.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    private MemoryCache memoryCache;
    private DiskCache diskCache;

    private List<Group> groups;
    private Group defaultGroup;

    private static ImageLoader instance;
    public Context context;
    public static boolean debugEnabled = false;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int computeMemoryCacheSize(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int maxMemory = am.getMemoryClass() * 1024 * 1024;
        boolean isLowRamDevice = sdkInt >= Build.VERSION_CODES.KITKAT && am.isLowRamDevice();
        float ratio = isLowRamDevice ? 0.33f : 0.4f;
        int maxSize = Math.round(ratio * maxMemory);
        int screenSize = displayMetrics.widthPixels * displayMetrics.heightPixels * 32;
        return Math.min(maxSize, screenSize);
    }

    /**
     * Lazily creates the singleton with double-checked locking; init is separate and is not called
     * here.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }

    public ImageLoader init(Application application) {
        context = application;
        groups = new ArrayList<>();
        memoryCache = new MemoryCache(computeMemoryCacheSize(context));
        diskCache = DiskCache.create(FileUtil.getImageCacheDir(), 40 * 1024 * 1024);

        defaultGroup = new Group("default_group", memoryCache, diskCache);
        groups.add(defaultGroup);

        // Returns the singleton rather than this; the two are the same object when called as
        // getInstance().init(...).
        return instance;
    }

    public static ImageRequest load(Uri uri) {
        return getInstance().defaultGroup.newRequest(uri);
    }

    public static ImageRequest load(int resId) {
        return getInstance().defaultGroup.newRequest(resId);
    }

    public static ImageRequest load(String uri) {
        return getInstance().defaultGroup.newRequest(uri);
    }

    public static void load(String url, final ImageUnityCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            ImageUnityRequest ir = getInstance().defaultGroup.newUnityRequest(url);
            ir.loadWithCallback(callback);
        }
    }

    /**
     * Loads the picture into a GL texture shared with the calling thread's EGL context; the
     * callback gets its id, or -1. A null or empty url is ignored.
     */
    public static void loadNativeImage(String url, final ImageUnityCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            new NativeImageUnityRequest(getInstance().defaultGroup, url).fetch(callback);
        }
    }

    /**
     * Cancels the request that waits for this listener, if any.
     */
    public static void cancel(ImageLoadListener listener) {
        ImageRequest request = getInstance().defaultGroup.findRequestByListener(listener);
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Applies to every group in groups, not only the default one.
     */
    public static void clearMemoryCaches() {
        for (Group group : getInstance().groups) {
            group.getMemoryCache().clear();
        }
    }

    public static void trimMemoryCaches(int level) {
        for (Group group : getInstance().groups) {
            group.getMemoryCache().trimMemory(level);
        }
    }

    static void logDebug(String s) {
        if (debugEnabled) {
            Log.i("Image", s);
        }
    }
}
