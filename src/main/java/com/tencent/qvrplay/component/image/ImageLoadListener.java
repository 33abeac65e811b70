package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;

/**
 * Group matches requests against it by identity.
 */
public interface ImageLoadListener {
    void onImageLoaded(Bitmap bitmap);
}
