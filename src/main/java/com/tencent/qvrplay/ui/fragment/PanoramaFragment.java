/*
 * Shows one panorama image in a VrPanoramaView and reports progress as a LOADING, SUCCESS or FAIL
 * status to an optional callback. loadImage takes a bitmap from a three-entry least-recently-used
 * cache keyed by URL, or fetches it through ImageLoader, and hands it to the view. The view's
 * event listener then sets SUCCESS and hides the mask, or sets FAIL. Rendering pauses and resumes
 * with the fragment, and onDestroy cancels the fetch, shuts the view down and recycles every
 * cached bitmap. initErrorContainer must run before loadImage or the lifecycle methods, since they
 * use panoramaView.
 */
package com.tencent.qvrplay.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evvaro.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.evvaro.vr.sdk.widgets.pano.VrPanoramaView;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.image.ImageLoadListener;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.ImageLoaderCallback;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.utils.EventUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class PanoramaFragment extends BaseFragment {
    private static final String TAG = "PanoramaFragment";

    public interface OnClickListener {
        public void onPanoramaClick();
    }

    public enum PanoramaStatus {
        LOADING, SUCCESS, FAIL
    }

    public interface PanoramaStatusCallback {
        public void onStatusChanged(PanoramaStatus status);
    }

    // Keeps at most maxSize bitmaps, evicting and recycling the least recently used
    private class FixedSizeCache {
        int maxSize;
        /**
         * Kept in insertion order, so the first entry is the oldest insertion; get re-inserts a
         * hit to move it to the end.
         */
        final LinkedHashMap<String, Bitmap> cacheMap;

        FixedSizeCache(int maxSize) {
            this.maxSize = maxSize;
            cacheMap = new LinkedHashMap<>(maxSize);
        }

        public void put(String key, Bitmap value) {
            cacheMap.put(key, value);
            trimTo(maxSize);
        }

        /**
         * A hit is removed and put back so it moves to the end. Example with maxSize 3: after A,
         * B, C, get(A) gives the order B, C, A, and a put of D evicts and recycles B.
         */
        public Bitmap get(String key) {
            Bitmap value = cacheMap.get(key);
            if (value != null) {
                cacheMap.remove(key);
                cacheMap.put(key, value);
            }
            return value;
        }

        public void clear() {
            trimTo(0);
        }

        /**
         * Evicts from the head until at most trimmedCacheSize entries remain, recycling each
         * evicted bitmap; trimTo(0) empties the cache.
         */
        private void trimTo(int trimmedCacheSize) {
            while (cacheMap.size() > trimmedCacheSize) {
                Map.Entry<String, Bitmap> toEvict = cacheMap.entrySet()
                        .iterator().next();
                cacheMap.remove(toEvict.getKey());
                toEvict.getValue().recycle();
            }
        }
    }

    private class PanoramaEventListener
            extends VrPanoramaEventListener {

        @Override
        public void onLoadSuccess() {
            // The mask covers the panorama until the view reports a successful load.
            maskView.setVisibility(View.GONE);
            QLog.debug(TAG, "ActivityEventListener onLoadSuccess ");
            status = PanoramaStatus.SUCCESS;
            notifyStatus();
        }

        @Override
        public void onLoadError(String errorMessage) {
            // The view's error message is shown to the user and logged, and the status becomes
            // FAIL.
            Toast.makeText(context, "Error loading pano: " + errorMessage,
                    Toast.LENGTH_LONG).show();
            QLog.error(TAG, "Error loading pano: " + errorMessage);
            status = PanoramaStatus.FAIL;
            notifyStatus();
        }

        @Override
        public void onClick() {
            super.onClick();
            if (clickListener != null) {
                clickListener.onPanoramaClick();
            }
        }
    }

    private PanoramaStatus status;
    private VrPanoramaView panoramaView;
    private View maskView;
    private FixedSizeCache bitmapCache;
    private PanoramaStatusCallback statusCallback;
    private OnClickListener clickListener;
    private ImageLoadListener imageListener = new PanoramaImageListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapCache = new FixedSizeCache(3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_panorama;
    }

    @Override
    protected void initErrorContainer(View v) {
        super.initErrorContainer(v);
        panoramaView = (VrPanoramaView) v.findViewById(R.id.panorama_view);
        maskView = v.findViewById(R.id.mask);

        // Turns off the widget's built-in fullscreen, info and stereo buttons.
        panoramaView.setFullscreenButtonEnabled(false);
        panoramaView.setInfoButtonEnabled(false);
        panoramaView.setStereoModeButtonEnabled(false);
        panoramaView.setEventListener(new PanoramaEventListener());

        status = PanoramaStatus.LOADING;
    }

    @Override
    public void onPause() {
        QLog.debug(TAG, "PanoramaFragment pauseRendering");
        panoramaView.pauseRendering();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        panoramaView.resumeRendering();
        QLog.debug(TAG, "PanoramaFragment resumeRendering");
    }

    @Override
    public void onDestroy() {
        QLog.debug(TAG, "PanoramaFragment onDestroy");
        ImageLoader.cancel(imageListener);
        panoramaView.shutdown();
        bitmapCache.clear();
        super.onDestroy();
    }

    public void setStatusCallback(PanoramaStatusCallback callback) {
        statusCallback = callback;
    }

    public PanoramaStatus getStatus() {
        return status;
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void loadImage(final String url) {
        // LOADING is reported before any lookup, so callers see it even on a cache hit; SUCCESS
        // arrives only later from PanoramaEventListener once the view has shown the bitmap.
        status = PanoramaStatus.LOADING;
        notifyStatus();
        Bitmap bitmap = bitmapCache.get(url);
        if (bitmap != null) {
            // Both branches first call ImageLoader.cancel on the shared imageListener, the same
            // handle every fetch is started with.
            ImageLoader.cancel(imageListener);
            panoramaView.loadImageFromBitmap(bitmap, null);
        } else {
            ImageLoader.cancel(imageListener);
            ImageLoader.load(url)
                    .callback(new ImageLoaderCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onLoadFailed() {
                            QLog.error(TAG, "load failed");
                            EventUtil.showToast(context,
                                    getResources().getString(R.string.panorama_load_fail_toast));
                            status = PanoramaStatus.FAIL;
                            notifyStatus();
                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap) {
                            panoramaView.loadImageFromBitmap(
                                    bitmap, null);
                            // The fetched bitmap is cached after the view gets it; a fourth
                            // distinct URL evicts the least recently used entry.
                            bitmapCache.put(url, bitmap);
                        }
                    })
                    .into(imageListener);
        }
    }

    private void notifyStatus() {
        if (statusCallback != null) {
            statusCallback.onStatusChanged(status);
        }
    }

    /**
     * Empty listener that serves only as the handle passed to into and to cancel.
     */
    private static class PanoramaImageListener implements ImageLoadListener {
        @Override
        public void onImageLoaded(Bitmap bitmap) {

        }
    }

    /**
     * Returns a width-by-height ARGB_8888 bitmap filled with one color by drawing a rectangle over
     * its whole area.
     */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint rectPaint = new Paint();
        rectPaint.setColor(color);
        canvas.drawRect(0, 0, width, height, rectPaint);

        return bitmap;
    }
}
