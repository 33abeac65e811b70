/*
 * Holds decoded bitmaps in a byte-budgeted LRU map, with a soft-reference second tier behind it.
 * get moves a hit to the tail of the map, and put adds bytes and then trims from the head. Entries
 * evicted by trimTo or dropped by remove go to SoftBitmapCache, and get can promote them back from
 * there. currentSize is the sum of getByteCount over the strong entries, and trimMemory shrinks or
 * clears them under system memory pressure.
 */
package com.tencent.qvrplay.component.image;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存缓存
 *
 */
public class MemoryCache implements Cache<String, Bitmap> {
    private int currentSize;
    private int maxSize;
    private boolean trimDisabled;
    private final Map<String, Bitmap> entries;

    private SoftBitmapCache softCache;

    public MemoryCache(int maxSize) {
        this(maxSize, false);
    }

    public MemoryCache(int maxSize, boolean trimDisabled) {
        // Only half of the given size becomes the strong budget. The soft tier gets an entry count
        // of maxSize/1024/512: 64 MiB (67108864) gives 65536 and then 128 entries, and any size
        // below 512 KiB gives 0.
        this.maxSize = maxSize / 2;
        this.trimDisabled = trimDisabled;
        entries = new LinkedHashMap<>();

        softCache = new SoftBitmapCache(maxSize / 1024/ 512);
    }

    @Override
    public synchronized Bitmap get(String key) {
        if (key != null) {
            Bitmap result = entries.get(key);
            // Removing a hit and putting it back moves it to the tail of the insertion-ordered
            // map, so trimTo evicts it last; currentSize does not change.
            entries.remove(key);
            if (result != null) {
                ImageLoader.logDebug("memory from cache");
                entries.put(key, result);
                return result;
            } else {
                result = softCache.get(key);
                if (result != null) {
                    ImageLoader.logDebug("memory from soft");
                    // A soft hit is promoted back to the strong map and its bytes are counted
                    // again without a trim, so the budget is next enforced on put.
                    entries.put(key, result);
                    currentSize = currentSize + result.getByteCount();
                    softCache.remove(key);
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public void put(String key, Bitmap value) {
        if (!TextUtils.isEmpty(key) && value != null && !value.isRecycled()) {
            synchronized (this) {
                // Replacing a key subtracts the bytes of the old bitmap first, so each key is
                // counted once; the key keeps its old position in the map.
                Bitmap old = entries.put(key, value);
                if (old != null) {
                    currentSize = currentSize - old.getByteCount();
                }
                currentSize = currentSize + value.getByteCount();
            }
            trimTo(maxSize);
        }
    }

    @Override
    public void remove(String key) {
        if (key != null) {
            synchronized (this) {
                Bitmap ctx = entries.remove(key);
                if (ctx != null) {
                    currentSize = currentSize - ctx.getByteCount();
                    // A removed bitmap moves to the soft tier instead of being dropped.
                    softCache.put(key, ctx);
                }
            }
        }
    }

    @Override
    public void trimTo(long maxSize) {
        ImageLoader.logDebug("memory trim from " + currentSize + " to " + maxSize + " map count " + entries.size());
        while (true) {
            synchronized (this) {
                if (currentSize > maxSize && !entries.isEmpty()) {
                    // Evicts from the head, the least recently used end, and moves each victim to
                    // the soft tier until the total fits or the map is empty; the lock is taken
                    // per step.
                    Map.Entry<String, Bitmap> toEvict = entries.entrySet().iterator().next();
                    String key = toEvict.getKey();
                    Bitmap value = toEvict.getValue();
                    entries.remove(key);
                    if (value != null) {
                        currentSize = currentSize - value.getByteCount();
                        softCache.put(key, value);
                    }
                } else {
                    break;
                }
            }
        }
    }

    public void trimMemory(int level) {
        ImageLoader.logDebug("memory trim called level : " + level);

        if (!trimDisabled) {
            // TRIM_MEMORY_BACKGROUND and above empty the strong map. Levels from UI_HIDDEN up to
            // that recount and halve the total, so 10 MB cached trims to 5 MB. The soft tier is
            // left as it is in both cases.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                clear();
            } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                recalculateSize();
                trimTo(currentSize / 2);
            }
        }
    }

    public synchronized void recalculateSize() {
        // Rebuilds the total from the bitmaps present and drops keys mapped to null.
        currentSize = 0;
        List<String> removingList = new ArrayList<>();
        for (Map.Entry<String, Bitmap> entity : entries.entrySet()) {
            String key = entity.getKey();
            Bitmap value = entity.getValue();
            if (value != null) {
                currentSize += value.getByteCount();
            } else {
                removingList.add(key);
            }
        }
        for (int i = 0; i < removingList.size(); i++) {
            entries.remove(removingList.get(i));
        }
    }

    @Override
    public synchronized void clear() {
        ImageLoader.logDebug("clean when memory low");
        entries.clear();
        currentSize = 0;
    }

    @Override
    public synchronized int size() {
        return currentSize;
    }

    @Override
    public synchronized int maxSize() {
        return maxSize;
    }

    public synchronized void setMaxSize(int maxSize) {
        // The new budget applies as given, without the halving done in the constructor.
        this.maxSize = maxSize;
        trimTo(maxSize);
    }
}
