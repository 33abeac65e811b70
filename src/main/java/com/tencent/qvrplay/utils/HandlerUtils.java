/*
 * Hands out Android Handlers: three download threads started once at class load and shared
 * round-robin, a lazily built main-thread handler, and a fresh thread per createHandler call.
 */
package com.tencent.qvrplay.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自己创建的handler用来运行runable
 */
public class HandlerUtils {

    private static Handler mainHandler;
    private static final int THREAD_COUNT = 3;
    private static Object lock = new Object();
    private static final AtomicInteger counter = new AtomicInteger(0);
    private static Handler[] threadHandlers = new Handler[THREAD_COUNT];

    static {
        for (int i = 0; i < THREAD_COUNT; i++) {
            HandlerThread thread = new HandlerThread("download-handler-thread-" + i);
            thread.start();
            try {
                // getLooper waits until the started thread has its looper; on an exception
                // construction is tried once more, and a second failure leaves that slot null.
                threadHandlers[i] = new Handler(thread.getLooper());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    threadHandlers[i] = new Handler(thread.getLooper());
                } catch (Exception e1) {
                }
            }
        }
    }

    public static Handler getMainHandler() {
        // Checked again under the lock so concurrent first callers build only one Handler.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static Handler createHandler(final String threadName) {
        String tName = "default-thread";
        if (!TextUtils.isEmpty(threadName)) {
            tName = threadName;
        }
        HandlerThread loadOnlyThread = new HandlerThread(tName);
        loadOnlyThread.start();
        Looper looper = loadOnlyThread.getLooper();
        // Null only if the thread is no longer alive, and then null is returned.
        if (looper != null) {
            return new Handler(looper);
        }
        return null;
    }

    public static Handler getDownloadHandler() {
        // Round-robin over the shared threads: counter values 0, 1, 2, 3, 4 give indexes 0, 1, 2,
        // 0, 1.
        int index = counter.getAndIncrement() % THREAD_COUNT;
        return threadHandlers[index];
    }

    public static Handler createDefaultHandler() {
        return createHandler(null);
    }

}
