/*
 * A named set of image requests that share one MemoryCache and DiskCache. The newRequest and
 * newUnityRequest factories bind each request to this group. Requests registered through
 * addRequest can later be found by their target ImageView or by their listener, as
 * ImageLoader.cancel does.
 */
package com.tencent.qvrplay.component.image;

import android.net.Uri;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分组的缓存
 */
public class Group {
    private String name;
    /**
     * Every access to the list synchronizes on it.
     */
    private final List<ImageRequest> requests = new ArrayList<>();
    private MemoryCache memoryCache;
    private DiskCache diskCache;

    public Group(String name, MemoryCache memoryCache, DiskCache diskCache) {
        this.name = name;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }

    public ImageRequest newRequest(String uri) {
        return new ImageRequest(this, uri);
    }

    public ImageRequest newRequest(Uri uri) {
        return new ImageRequest(this, uri);
    }

    public ImageRequest newRequest(int resId) {
        return new ImageRequest(this, resId);
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    /**
     * Returns the first registered request whose mVTarget yields this view, or null; requests with
     * no mVTarget are skipped.
     */
    public ImageRequest findRequestByView(ImageView imageView) {
        synchronized (requests) {
            for (ImageRequest request : requests) {
                if (request.mVTarget != null && request.mVTarget.get() == imageView) {
                    return request;
                }
            }
        }

        return null;
    }

    /**
     * Compares listeners with == and returns the first match or null.
     */
    public ImageRequest findRequestByListener(ImageLoadListener listener) {
        synchronized (requests) {
            for (ImageRequest request : requests) {
                if (request.listener == listener) {
                    return request;
                }
            }
        }

        return null;
    }

    public void addRequest(ImageRequest request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    /**
     * Removing an unregistered request does nothing.
     */
    public void removeRequest(ImageRequest request) {
        synchronized (requests) {
            requests.remove(request);
        }
    }

    public ImageUnityRequest newUnityRequest(String uri) {
        return new ImageUnityRequest(this, uri);
    }
}
