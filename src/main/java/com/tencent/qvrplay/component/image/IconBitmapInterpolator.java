/*
 * Reframes an icon bitmap: DisposeIcon measures the icon's bounds and draws it with a frame, using
 * the context and resources of the application instance, which are fetched again on each call.
 */
package com.tencent.qvrplay.component.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.utils.DisposeIcon;

public class IconBitmapInterpolator implements BitmapInterpolator {
    private Context context;
    private Resources resources;
    private DisposeIcon disposeIcon;

    @Override
    public Bitmap interpolate(Bitmap bitmap) {
        context = QQVRBrowserApp.getInstance();
        resources = QQVRBrowserApp.getInstance().getResources();
        disposeIcon = DisposeIcon.getInstance(context, resources);
        DisposeIcon.IconAnalyzedResult analyzedResult = DisposeIcon.analyzeIconBounds(bitmap);
        Bitmap ret = disposeIcon.drawIconWithFrame(bitmap, analyzedResult);
        // The input is recycled once ret is drawn, so callers must use only the returned bitmap
        // and never the one they passed in.
        if (bitmap != null && !bitmap.isRecycled()) {
            Log.d("IconBitmapInterpolator", "isRecycled isRecycled");
            bitmap.recycle();
        }
        Log.d("IconBitmapInterpolator", "modify icon to fit view");
        return ret;
    }
}
