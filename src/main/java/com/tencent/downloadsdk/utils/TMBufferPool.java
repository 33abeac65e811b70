package com.tencent.downloadsdk.utils;

import java.util.ArrayList;

/**
 * Reuses the read buffers that segments fill and the writer thread drains. A buffer handed back
 * with recycle is given out again by obtain when its size fits; at most MAX_POOLED are kept.
 */
public class TMBufferPool {

    private static final int MAX_POOLED = 64;
    private static TMBufferPool instance;
    private final ArrayList<byte[]> pool = new ArrayList<byte[]>();

    public static synchronized TMBufferPool getInstance() {
        if (instance == null) {
            instance = new TMBufferPool();
        }
        return instance;
    }

    public synchronized byte[] obtain(int size) {
        for (int i = pool.size() - 1; i >= 0; i--) {
            if (pool.get(i).length == size) {
                return pool.remove(i);
            }
        }
        return new byte[size];
    }

    public synchronized void recycle(byte[] buffer) {
        if (buffer != null && pool.size() < MAX_POOLED) {
            pool.add(buffer);
        }
    }
}
