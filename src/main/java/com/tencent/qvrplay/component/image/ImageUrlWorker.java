/*
 * Loads an image from a URL, preferring its file in the group's disk cache and otherwise
 * downloading to a file and decoding that. Flags merged from the requests through setConfig choose
 * which path may run and the pixel format. The bitmap is offered to the requests as source bit 2
 * or 8, matching ImageRequest.acceptFromFile and acceptFromUrl.
 */
package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageUrlWorker extends ImageWorker {

    private String url;

    public ImageUrlWorker(String key, Group group, String url) {
        super(key, group);
        this.url = url;
    }

    @Override
    public void setConfig(RequestConfig config) {
        // Flags accumulate by OR, so one request allowing disk (2) and another allowing network
        // (8) leave this worker with 0xa and both paths open; this method never clears a bit.
        this.config.flags = this.config.flags | config.flags;
    }

    @Override
    public synchronized void cancelIfUnused() {
        // Adds only this worker's monitor around the base behaviour.
        super.cancelIfUnused();
    }

    @Override
    protected Bitmap decode() {
        Bitmap bitmap = null;

        InputStream inputStream = null;
        File file = group.getDiskCache().get(key);

        BitmapFactory.Options options = new BitmapFactory.Options();
        if((config.flags & 0x100) != 0){
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }else{
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        try {

            // The disk file is used only with bit 2; if it exists but bit 2 is off, the network
            // branch runs when bit 8 is set.
            if (file != null && ((config.flags & 2) != 0)) {
                inputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (interpolator != null) {
                    bitmap = interpolator.interpolate(bitmap);
                }
                // A cached file that fails to decode gives null here, and this call does not fall
                // back to the network.
                if (bitmap != null) {
                    if (notifyRequests(bitmap, 2)) {
                        return bitmap;
                    }
                }
            } else if ((config.flags & 8) != 0) {
                URL netUrl = new URL(url);
                URLConnection urlConnection = netUrl.openConnection();
                //响应头为 no-cache 时清除缓存标志
                String cacheRequestLine = urlConnection.getHeaderField("Cache-Control");
                // TextUtils.equals is an exact match, so a header such as no-cache, no-store does
                // not clear the bits.
                if (TextUtils.equals("no-cache", cacheRequestLine)) {
                    config.flags = config.flags & ~0x10;
                    config.flags = config.flags & ~0x20;
                }
                inputStream = urlConnection.getInputStream();
                int contentLength = urlConnection.getContentLength();
                File outFile = downloadToFile(contentLength, inputStream);
                if (outFile != null) {
                    // The download is decoded from the written file rather than from the network
                    // stream, which has already been consumed.
                    inputStream = new FileInputStream(outFile);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    if (interpolator != null) {
                        bitmap = interpolator.interpolate(bitmap);
                    }

                    if (bitmap != null) {
                        if (notifyRequests(bitmap, 8)) {
                            return bitmap;
                        }
                    }
                }
            }

        } catch (FileNotFoundException e) {
            onError();
            e.printStackTrace();
        } catch (MalformedURLException e) {
            onError();
            e.printStackTrace();
        } catch (IOException e) {
            onError();
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after a caught exception, when neither bit 2 nor bit 8 applies, when decoding
        // fails, or when no request accepted the bitmap.
        return null;
    }
}
