package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a placeholder resource into the memory cache, where ImageRequest looks for it. A
 * resource that is no bitmap (a color) decodes to null and the view shows the resource itself.
 */
public class ImagePlaceHolderWorker extends ImageWorker {
    private int resId;

    public ImagePlaceHolderWorker(String key, Group group, int resId) {
        super(key, group);
        this.resId = resId;
        this.config = RequestConfig.createCompact();
    }

    @Override
    public void setConfig(RequestConfig config) {
    }

    @Override
    protected Bitmap decode() {
        Bitmap bitmap = BitmapFactory.decodeResource(ImageLoader.getInstance().context.getResources(), resId);
        if (bitmap != null) {
            notifyRequests(bitmap, 4);
        }
        return bitmap;
    }
}
