/*
 * Gathers static helpers for the VR player: reading a video frame and its dimensions through
 * MediaMetadataRetriever, loading bitmaps from assets, and formatting millisecond times as clock
 * strings. Each retriever helper makes its own retriever, logs any runtime failure and returns
 * null or 0 instead, and releases the retriever in finally.
 */
package com.tencent.qbvr.extension.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Always false, so debug-guarded logging in callers never runs.
     */
    public static boolean isDebug()
    {
        return false;
    }

    /**
     * time is in milliseconds here, converted to microseconds. OpencvUtils.getThumbnail takes
     * seconds instead.
     */
    public static Bitmap getVideoFrame(Context context, long time, Uri uri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(context, uri);
            // getFrameAtTime takes microseconds, e.g. 2,500 ms becomes 2,500,000; the one-argument
            // form picks a sync frame near that time, not necessarily the exact one.
            bitmap = mmr.getFrameAtTime(time * 1000);
        } catch (RuntimeException ex) {
            MyLog.debug("QBVRE", "getThumbnail", ex);
        } finally {
            // Release sits in its own guard, so a failure there cannot throw away a frame that was
            // already read.
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }

        return bitmap;
    }

    /**
     * Missing metadata makes parseInt throw NumberFormatException, which is caught here, so the
     * result is 0. The same holds for width.
     */
    public static int getVideoHeight(Context context, Uri uri) {
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A source that cannot be opened throws a runtime exception too, so it also ends in 0.
            retriever.setDataSource(context, uri);
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException ex) {
            MyLog.debug("QBVRE", "getVideoHeight", ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return height;
    }

    public static int getVideoWidth(Context context, Uri uri) {
        int width = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // Same path as the height: an unreadable source or a missing key leaves 0.
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (RuntimeException ex) {
            MyLog.debug("QBVRE", "getVideoWidth", ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return width;
    }

    /**
     * Returns null if the asset cannot be opened or decoded. The stream is closed in every case.
     */
    public static Bitmap loadAssetBitmap(Context context, String name)
    {
        Bitmap bmp = null;
        AssetManager am = context.getAssets();
        InputStream in = null;
        try {
            in = am.open(name);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // ARGB_8888 asks for full 32-bit colour with alpha rather than a smaller decoding
            // format.
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Data that cannot be decoded gives null here without an exception.
            bmp = BitmapFactory.decodeStream(in, null, opt);
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(in != null)
            {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }
    /**
     * Hours are not wrapped, e.g. 3,725,000 ms → "01:02:05".
     */
    public static String formatHms(final long millis)
    {
        long hs,ms,ss;
        // Negative input gives negative fields, e.g. -5,000 ms becomes 00:00:-5.
        ss=(millis/1000)%60;
        ms=(millis/1000/60)%60;
        hs=(millis/1000/60/60);
        return String.format("%02d:%02d:%02d",hs,ms,ss);
    }

    /**
     * Minutes are not wrapped at 60, e.g. 3,725,000 ms → "62:05".
     */
    public static String formatProgress(final long position,final long duration)
    {
        // Position and duration are split the same way and truncated to whole seconds, e.g. 65,000
        // and 3,725,000 ms give 01:05 / 62:05.
        long pss=(position/1000)%60;
        long pms=(position/1000/60);
        long dss=(duration/1000)%60;
        long dms=(duration/1000/60);
        return String.format("%02d:%02d / %02d:%02d",pms,pss,dms,dss);
    }

    /**
     * Minutes are not wrapped, e.g. 3,725,000 ms → "62:05".
     */
    public static String formatMs(final long millis)
    {
        // Partial seconds are dropped, e.g. 59,999 ms gives 00:59.
        long ss=(millis/1000)%60;
        long ms=(millis/1000/60);
        return String.format("%02d:%02d",ms,ss);
    }
}
