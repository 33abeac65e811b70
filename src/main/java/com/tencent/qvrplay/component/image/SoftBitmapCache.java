/*
 * Keeps bitmaps behind SoftReference so the garbage collector can reclaim them; this is the tier
 * that MemoryCache demotes entries into. The map keeps insertion order, and its removeEldestEntry
 * hook drops the oldest insertion whenever the entry count exceeds capacity. get discards entries
 * whose referent was cleared or recycled, and trimTo sweeps out cleared references.
 */
package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 软引用缓存
 *
 */
public class SoftBitmapCache implements Cache<String, Bitmap> {
    private int capacity;
    private final Map<String, SoftReference<Bitmap>> cache;

    public SoftBitmapCache(int capacity) {
        this.capacity = capacity;
        // capacity is also the initial table size. With capacity 128, the 129th distinct put
        // evicts the first key inserted; with capacity 0, each put is evicted at once because a
        // size of 1 already exceeds 0.
        this.cache = new LinkedHashMap<String, SoftReference<Bitmap>>(capacity) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                return size() > SoftBitmapCache.this.maxSize();
            }
        };
    }

    @Override
    public synchronized Bitmap get(String key) {
        if (key != null) {
            SoftReference<Bitmap> value = cache.get(key);
            if (value != null) {
                Bitmap wanted = value.get();
                if (wanted != null && !wanted.isRecycled()) {
                    return wanted;
                }
            }
            // Missing, cleared and recycled entries all end here and are removed; remove re-enters
            // the same monitor, which Java allows.
            remove(key);
        }
        return null;
    }

    @Override
    public void put(String key, Bitmap value) {
        if (!TextUtils.isEmpty(key) && value != null && !value.isRecycled()) {
            synchronized (this) {
                // Putting an existing key again replaces its reference but keeps its original
                // insertion position for eviction.
                cache.put(key, new SoftReference<>(value));
            }
            trimTo(capacity);
            ImageLoader.logDebug("soft memory size is " + cache.size());
        }
    }

    @Override
    public void remove(String key) {
        if (key != null) {
            synchronized (this) {
                cache.remove(key);
            }
        }
    }

    @Override
    public void trimTo(long capacity) {
        ImageLoader.logDebug("soft memory trim from " + size() + " to " + capacity + " map count " + cache.size());
        // Removes only entries whose referent the collector has cleared; the count bound comes
        // from removeEldestEntry.
        synchronized (this) {
            Set<Map.Entry<String, SoftReference<Bitmap>>> entrySet = cache.entrySet();
            List<String> removingList = new ArrayList<>();
            for (Map.Entry<String, SoftReference<Bitmap>> entity : entrySet) {
                String key = entity.getKey();
                SoftReference<Bitmap> value = entity.getValue();
                if (value == null || value.get() == null) {
                    removingList.add(key);
                }
            }
            for (String key : removingList) {
                cache.remove(key);
            }
        }
    }

    public void trimMemory(int level) {
        ImageLoader.logDebug("soft trim called level : " + level);
        // Drops every entry whatever the level.
        clear();
    }

    @Override
    public synchronized void clear() {
        ImageLoader.logDebug("soft clean when memory low");
        cache.clear();
    }

    @Override
    public synchronized int size() {
        return cache == null ? 0 : cache.size();
    }

    @Override
    public synchronized int maxSize() {
        return capacity;
    }
}
