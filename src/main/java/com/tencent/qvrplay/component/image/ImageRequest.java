/*
 * Builds one image load for a Group and avoids duplicate work by keying each source on the MD5 of
 * its URL or Uri string, reusing any worker already queued under that key. A caller chains options
 * such as placeholder, transition and callback, then calls into with an ImageView or a listener.
 * That call cancels an older request for the same target and runs startLoad, which answers at once
 * from the group's memory cache or registers the request with the group and worker and starts the
 * worker. The worker returns the bitmap through the accept methods, which post the request to one
 * main-looper handler so applyResult runs on the UI thread. The finished flag makes applyResult
 * act at most once, and never after cancel or release.
 */
package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.tencent.qvrplay.component.image.transition.DataSource;
import com.tencent.qvrplay.component.image.transition.TransitionFactory;
import com.tencent.qvrplay.utils.CommonUtil;

import java.lang.ref.WeakReference;

public class ImageRequest<TranscodeType> implements WorkerCallback {
    private static final int MSG_DISPLAY_RESULT = 1;
    private static final int MSG_LOAD_RESULT = 2;
    /**
     * Shared by every request whose source hashes to the same key, so several targets can wait on
     * one decode or download.
     */
    public ImageWorker worker;
    private ImageWorker placeholderWorker;

    public Bitmap bitmap;
    public Bitmap placeholderBitmap;

    /**
     * Held weakly so a pending request does not keep a discarded view alive; view updates are
     * skipped once it is cleared.
     */
    public WeakReference<ImageView> mVTarget;

    /**
     * One handler for all requests, bound to the main looper, so results posted from any thread
     * are applied on the UI thread.
     */
    private static CallbackHandler mainHandler = new CallbackHandler();

    private ImageLoaderCallback callback;
    public Group group;

    public RequestConfig config;
    public int placeholderResId;

    /**
     * Set by cancel, release or the first applyResult; once true, later results for this request
     * are ignored.
     */
    private boolean finished = false;

    private TransitionOptions<?, ? super TranscodeType> transitionOptions = null;
    private TransitionFactory<? super TranscodeType> transitionFactory = null;
    /**
     * Records which tier supplied the bitmap; startLoad and the accept methods overwrite it, and
     * applyResult passes it to the transition factory.
     */
    private DataSource dataSource = DataSource.REMOTE;

    private BitmapInterpolator interpolator;

    public ImageLoadListener listener;

    public ImageRequest() {

    }

    public ImageRequest(Group group, Uri uri) {
        this.group = group;
        // Identical Uri strings give identical keys, so a second request for the same image joins
        // the queued worker instead of decoding again.
        String key = CommonUtil.md5(uri.toString());
        ImageLoader.logDebug("try get " + uri + " key is " + key);
        ImageWorker worker = ImageWorkerQueue.getInstance().getWorker(key);
        if (worker == null) {
            this.worker = new ImageUriWorker(key, group, uri);
            ImageWorkerQueue.getInstance().addWorker(this.worker);
            this.worker.key = key;
        } else {
            this.worker = worker;
        }
        // Uri sources use the compact config, while URL sources below use the default one.
        this.config = RequestConfig.createCompact();
    }

    public ImageRequest(Group group, String url) {
        this.group = group;
        String key = CommonUtil.md5(url);
        ImageLoader.logDebug("try get " + url + " key is " + key);
        ImageWorker worker = ImageWorkerQueue.getInstance().getWorker(key);
        if (worker == null) {
            this.worker = new ImageUrlWorker(key, group, url);
            ImageWorkerQueue.getInstance().addWorker(this.worker);
        } else {
            this.worker = worker;
        }
        this.config = RequestConfig.createDefault();

    }

    public ImageRequest(Group group, int resId) {
        // Resource ids become a resource Uri, so they load through ImageUriWorker and share its
        // keying.
        this(group, CommonUtil.getResourceUri(resId));
    }

    public ImageRequest placeholder(int resId) {
        this.placeholderResId = resId;
        // Placeholders are keyed and deduplicated like the main image, and the worker is only
        // created here; showPlaceholder or applyResult start it on a cache miss. Call this before
        // into, because startLoad reads placeholderWorker immediately.
        String key = CommonUtil.md5(CommonUtil.getResourceUri(resId).toString());
        ImageWorker worker = ImageWorkerQueue.getInstance().getWorker(key);
        if (worker == null) {
            this.placeholderWorker = new ImagePlaceHolderWorker(key, group, resId);
            ImageWorkerQueue.getInstance().addWorker(this.placeholderWorker);
        } else {
            this.placeholderWorker = worker;
        }

        return this;
    }

    public ImageRequest transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        if (null == transitionOptions) {
            throw new NullPointerException();
        }
        this.transitionOptions = transitionOptions;
        // The factory is captured once here; applyResult needs both it and the options to be
        // non-null before it fades in.
        this.transitionFactory = this.transitionOptions.getFactory();
        return this;
    }

    public ImageRequest callback(ImageLoaderCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageWorker into(ImageView target) {

        this.mVTarget = new WeakReference<ImageView>(target);
        // If the old request targets the same view and the same key, the new request is dropped
        // and the old one keeps loading. Otherwise the old one is cancelled so its late result
        // cannot overwrite this view.
        ImageRequest oldRequest = group.findRequestByView(target);
        if (oldRequest != null) {
            if (oldRequest.mVTarget != null && oldRequest.mVTarget.get() == mVTarget.get() &&
                    worker.key.equals(oldRequest.worker.key)) {
                // This fires the new request's own onCancel callback and marks it finished.
                cancel();
                return worker;
            }
            oldRequest.cancel();
        }
        return startLoad();
    }

    public ImageWorker into(ImageLoadListener listener) {
        this.listener = listener;
        // Same rule as the view overload, matched by listener identity instead of by view.
        ImageRequest oldRequest = group.findRequestByListener(listener);
        if (oldRequest != null) {
            if (oldRequest.listener != null && oldRequest.listener == listener &&
                    worker.key.equals(oldRequest.worker.key)) {
                cancel();
                return worker;
            }
            oldRequest.cancel();
        }
        return startLoad();
    }

    private ImageWorker startLoad() {
        ImageWorker result = null;
        // A memory hit is applied synchronously with no fade, the queued worker is removed from
        // the queue, and the method returns null.
        bitmap = group.getMemoryCache().get(worker.key);
        if (bitmap != null) {
            ImageLoader.logDebug("from memory " + worker.key);
            dataSource = DataSource.MEMORY_CACHE;
            ImageWorkerQueue.getInstance().removeWorker(worker);
            applyResult(false);
        } else {
            showPlaceholder();
            // A worker that has already finished is returned without registering this request, so
            // this call shows only the placeholder.
            if (worker.isFinished()) {
                result = worker;
            } else if ((config.flags & 0xe) != 0) {
                group.addRequest(this);
                worker.addRequest(this);
                worker.setInterpolator(interpolator);
                worker.execute();
                result = worker;
            }
        }

        return result;
    }

    private void showPlaceholder() {
        if (placeholderWorker != null) {
            placeholderBitmap = group.getMemoryCache().get(placeholderWorker.key);
            if (placeholderBitmap != null) {
                //占位图已在内存中，直接显示
                ImageWorkerQueue.getInstance().removeWorker(placeholderWorker);
                if (null != mVTarget && mVTarget.get() != null) {
                    mVTarget.get().setImageBitmap(placeholderBitmap);
                }
            } else {
                // On a placeholder cache miss the resource is set directly so something shows at
                // once, while the placeholder worker is started.
                placeholderWorker.execute();
                if (null != mVTarget && mVTarget.get() != null) {
                    mVTarget.get().setImageResource(placeholderResId);
                }
            }
        } else {
            // The view gets placeholderResId, which is 0 unless placeholder or a caller assigned
            // it.
            placeholderBitmap = null;
            if (null != mVTarget && null != mVTarget.get()) {
                mVTarget.get().setImageResource(placeholderResId);
            }
        }
    }

    public ImageRequest preferArgb8888() {
        // Sets bit 0x100, the bit the workers test to decode ARGB_8888 rather than RGB_565.
        this.config.flags = config.flags | 1 << 8;
        return this;
    }

    public ImageRequest interpolator(BitmapInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    private ImageRequest withConfig(int flags) {
        // Replaces the config outright instead of merging, so earlier flags such as the ARGB bit
        // are lost.
        this.config = new RequestConfig();
        this.config.flags = flags;
        return this;
    }

    /**
     * Removes this request from both the group and the shared worker, and marks it finished so a
     * result already posted to the handler is ignored.
     */
    public void cancel() {
        if (callback != null) {
            callback.onCancel();
        }
        group.removeRequest(this);
        if (worker != null) {
            worker.removeRequest(this);
        }
        finished = true;
    }

    /**
     * Unlike cancel, this reports a failure and leaves the request registered with the worker;
     * finished still blocks any later applyResult.
     */
    public void release() {
        if (callback != null) {
            callback.onLoadFailed();
        }
        group.removeRequest(this);
        finished = true;
    }

    /**
     * Takes a bitmap the worker read from its disk file, only when this request's config has bit
     * 2, and returns whether it was accepted.
     */
    @Override
    public boolean acceptFromFile(Bitmap bitmap) {
        boolean accept = false;
        if ((config.flags & 2) != 0) {
            this.bitmap = bitmap;
            dataSource = DataSource.DATA_DISK_CACHE;
            deliverResult();
            ImageLoader.logDebug("from disk " + worker.key);
            accept = true;
        }
        return accept;
    }

    /**
     * Same as acceptFromFile for bitmaps decoded from a Uri, gated by bit 4.
     */
    @Override
    public boolean acceptFromCache(Bitmap bitmap) {
        boolean accept = false;
        if ((config.flags & 4) != 0) {
            this.bitmap = bitmap;
            dataSource = DataSource.RESOURCE_DISK_CACHE;
            deliverResult();
            ImageLoader.logDebug("from uri " + worker.key);
            accept = true;
        }
        return accept;
    }

    /**
     * Same for bitmaps downloaded from a URL, gated by bit 8.
     */
    @Override
    public boolean acceptFromUrl(Bitmap bitmap) {
        boolean accept = false;
        if ((config.flags & 8) != 0) {
            this.bitmap = bitmap;
            dataSource = DataSource.REMOTE;
            deliverResult();
            ImageLoader.logDebug("from http " + worker.key);
            accept = true;
        }
        return accept;
    }

    private void deliverResult() {
        // Posting to the main-looper handler makes applyResult run on the UI thread whichever
        // thread the worker called from; the handler passes true, so a fade is allowed.
        Message message = mainHandler.obtainMessage(MSG_DISPLAY_RESULT);
        message.obj = this;
        mainHandler.sendMessage(message);
    }

    public void applyResult(boolean hasFadeIn) {
        // Checking and setting the flag makes the result apply at most once, and not at all after
        // cancel or release.
        if (!finished) {
            finished = true;
            group.removeRequest(this);
            if (null != mVTarget && null != mVTarget.get()) {
                if (null != bitmap && !bitmap.isRecycled()) {
                    // The fade runs only for results posted through the handler and only when
                    // transition was called; memory-cache hits pass false and are set directly.
                    if (hasFadeIn && transitionOptions != null && transitionFactory != null) {
                        Drawable placeholderDrawable = null;
                        if (placeholderWorker != null) {
                            // The placeholder is set first so the transition fades from it: a
                            // cached placeholder bitmap, otherwise the resource when its id is
                            // positive, otherwise a transparent colour.
                            placeholderBitmap = group.getMemoryCache()
                                    .get(placeholderWorker.key);
                            if (placeholderBitmap != null) {
                                placeholderDrawable = new BitmapDrawable(placeholderBitmap);
                            } else {
                                placeholderWorker.execute();
                                placeholderDrawable = placeholderResId > 0 ? mVTarget.get().getResources()
                                        .getDrawable(placeholderResId) : new ColorDrawable(0x0);
                            }
                        } else {
                            placeholderBitmap = null;
                            placeholderDrawable = placeholderResId > 0 ? mVTarget.get().getResources()
                                    .getDrawable(placeholderResId) : new ColorDrawable(0x0);
                        }

                        mVTarget.get().setImageDrawable(placeholderDrawable);

                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        transitionFactory.build(dataSource, true)
                                .transition((TranscodeType) drawable, mVTarget.get());
                    } else {
                        mVTarget.get().setImageBitmap(bitmap);
                    }
                }
            } else if (listener != null) {
                listener.onImageLoaded(bitmap);
            }
            // The callback gets the bitmap even when the view was gone or the bitmap was recycled.
            if (callback != null) {
                callback.onBitmapLoaded(bitmap);
            }
        }
    }


    public static class CallbackHandler extends Handler {
        public CallbackHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            // Only MSG_DISPLAY_RESULT is handled; message.obj is the request posted by
            // deliverResult.
            if (message.what == MSG_DISPLAY_RESULT) {
                ImageRequest request = (ImageRequest) message.obj;
                request.applyResult(true);
            }
        }
    }
}
