package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;

/**
 * Told on the main thread how one ImageRequest ends: loaded, failed (the worker gave up) or
 * cancelled.
 */
public interface ImageLoaderCallback {
    void onCancel();

    void onLoadFailed();

    void onBitmapLoaded(Bitmap bitmap);
}
