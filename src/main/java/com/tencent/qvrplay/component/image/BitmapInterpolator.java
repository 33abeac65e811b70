/*
 * Maps a bitmap to the bitmap that should be used in its place.
 */
package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;

public interface BitmapInterpolator {
    Bitmap interpolate(Bitmap bitmap);
}
