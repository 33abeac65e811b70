/*
 * An LRU file cache for images: each entry is one file in dir named key-timestamp, and entries
 * maps the key to that timestamp in LinkedHashMap insertion order, oldest use first. get renames
 * the file to the current time and moves its key to the end. put registers a file already written
 * under an entry name, and trimTo deletes from the front until the byte total fits. create
 * rebuilds the order from the file names on disk, so recency survives restarts.
 */
package com.tencent.qvrplay.component.image;

import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiskCache implements Cache<String, File> {
    private Map<String, Long> entries = new LinkedHashMap<>();

    private File dir;
    /**
     * Both are byte counts. put, trimTo and remove keep currentSize in step with the files of
     * tracked entries.
     */
    private int maxSize;
    private int currentSize;

    private DiskCache() {

    }

    public static DiskCache create(File dir, int maxSize) {
        DiskCache cache = new DiskCache();
        cache.dir = dir;
        cache.maxSize = maxSize;
        cache.loadEntries();
        return cache;
    }

    private synchronized void loadEntries() {
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String[] fs = dir.list();

        if (fs != null && fs.length != 0) {
            List<Pair<String, Long>> entries = new ArrayList<>(dir.list().length);
            for (String s : fs) {
                // Only names of 32 characters from [0-9a-z], a dash and a 13-digit timestamp are
                // kept. Other files are deleted, including leftover temp files from getTempPath,
                // whose leading underscore fails the pattern.
                if (s.matches("[0-9a-z]{32}-[0-9]{13}")) {
                    String[] items = s.split("-");
                    entries.add(new Pair<>(items[0], Long.parseLong(items[1])));
                    currentSize += new File(dir, s).length();
                } else {
                    new File(dir, s).delete();
                }
            }

            // Sorting by ascending timestamp puts the least recently used entry first, which is
            // the order trimTo evicts in.
            Collections.sort(entries, new Comparator<Pair<String, Long>>() {
                @Override
                public int compare(Pair<String, Long> o1, Pair<String, Long> o2) {
                    return Long.compare(o1.second, o2.second);
                }
            });

            for (Pair<String, Long> entry : entries) {
                ImageLoader.logDebug(entry.first + "-" + entry.second);
                this.entries.put(entry.first, entry.second);
            }

            ImageLoader.logDebug("load disk cache " + currentSize + " " + this.entries.size());
        }
    }

    public String getTempPath(String k) {
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, "_" + k).getPath();
    }

    public String getEntryPath(String key, long timestamp) {
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, key + "-" + timestamp).getPath();
    }

    public void trimTo(long toSize) {
        ImageLoader.logDebug("disk trim from " + currentSize + " to " + toSize + " map count " + entries.size());
        while (true) {
            // The lock is taken for each eviction, so other threads can get or put between
            // deletions. The emptiness check ends the loop even if currentSize never drops to
            // toSize.
            synchronized (DiskCache.this) {
                if (currentSize <= toSize || entries.isEmpty()) {
                    break;
                }
                Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
                String oldKey = iterator.next().getKey();
                Long oldValue = entries.remove(oldKey);
                File entryFile = new File(getEntryPath(oldKey, oldValue));
                currentSize -= entryFile.length();
                entryFile.delete();
            }
        }
    }

    public void put(String key, File value) {
        synchronized (DiskCache.this) {
            String[] items = value.getName().split("-");
            // The file name must contain a dash followed by a parsable timestamp, as getEntryPath
            // produces, or this throws.
            Long timestamp = Long.parseLong(items[1]);
            Long oldTimestamp = entries.remove(key);
            if (oldTimestamp != null) {
                File oldFile = new File(getEntryPath(key, oldTimestamp));
                currentSize -= oldFile.length();
                // A matching timestamp means value is the old file itself, so it is kept and only
                // its size is recounted below.
                if (!oldTimestamp.equals(timestamp)) {
                    oldFile.delete();
                }
            }
            entries.put(key, timestamp);
            currentSize += value.length();
        }

        // Trimming runs after the lock is released. A put with a file larger than maxSize ends
        // with every entry evicted, including this one.
        trimTo(maxSize);
    }

    public synchronized File get(String key) {
        Long timestamp = entries.get(key);
        Long newTimestamp = System.currentTimeMillis();
        File entryFile;
        if (timestamp == null) {
            entryFile = null;
        } else {
            entryFile = new File(getEntryPath(key, timestamp));
            File newEntryFile = new File(getEntryPath(key, newTimestamp));
            // If the rename fails, the old file is returned and its place in the eviction order
            // stays the same.
            if (entryFile.renameTo(newEntryFile)) {
                entryFile = newEntryFile;
                entries.remove(key);
                entries.put(key, newTimestamp);
            }
        }

        return entryFile;
    }

    public void clear() {
        trimTo(0);
    }

    public int size() {
        return currentSize;
    }

    public int maxSize() {
        return maxSize;
    }

    public void remove(String key) {
        synchronized (this) {
            Long timestamp = entries.remove(key);
            if (timestamp == null) {
                return;
            }
            File entryFile = new File(getEntryPath(key, timestamp));
            currentSize -= entryFile.length();
            entryFile.delete();
        }
    }
}
