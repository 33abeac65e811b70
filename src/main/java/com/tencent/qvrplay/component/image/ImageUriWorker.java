/*
 * Decodes a content or resource Uri through the loader's ContentResolver and offers the bitmap to
 * its requests as source bit 4, which ImageRequest.acceptFromCache takes.
 */
package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageUriWorker extends ImageWorker {
    private Uri uri;

    public ImageUriWorker(String key, Group group, Uri uri) {
        super(key, group);
        this.uri = uri;
        // setConfig ignores request configs, so this compact config alone decides the pixel
        // format.
        this.config = RequestConfig.createCompact();
    }

    @Override
    public void setConfig(RequestConfig config) {

    }

    @Override
    protected Bitmap decode() {
        InputStream inputStream = null;
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if((config.flags & 0x100) != 0){
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }else{
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        try {
            inputStream = ImageLoader.getInstance().context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (interpolator != null) {
                bitmap = interpolator.interpolate(bitmap);
            }
            if(bitmap != null){
                // The bitmap is returned only when some request accepted it; a null decode or an
                // unaccepted bitmap returns null without onError.
                if (notifyRequests(bitmap, 4)) {
                    return bitmap;
                }
            }
        } catch (FileNotFoundException e) {
            onError();
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
