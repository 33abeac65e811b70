/*
 * Keeps one worker per key in a process-wide singleton so that requests for the same key share a
 * single load. Request constructors look a worker up with getWorker and register a new one with
 * addWorker. Workers remove themselves through removeWorker when their task ends, and cancelWorker
 * cancels a worker and drops it early.
 */
package com.tencent.qvrplay.component.image;

import android.os.AsyncTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageWorkerQueue {
    private static volatile ImageWorkerQueue instance;
    private Map<String, ImageWorker> workers = new LinkedHashMap<>();

    private ImageWorkerQueue() {
    }

    static ImageWorkerQueue getInstance() {
        // Double-checked locking on the volatile field creates the instance once.
        if (instance == null) {
            synchronized (ImageWorkerQueue.class) {
                if (instance == null) {
                    instance = new ImageWorkerQueue();
                }
            }
        }
        return instance;
    }

    synchronized ImageWorker getWorker(String key) {
        return workers.get(key);
    }

    synchronized ImageWorker addWorker(ImageWorker worker) {
        // A worker with the same key replaces the previous entry.
        workers.put(worker.key, worker);
        return worker;
    }

    void cancelWorker(String key) {
        synchronized (this) {
            ImageWorker worker = workers.get(key);
            if (worker != null) {
                worker.cancel(false);
                workers.remove(key);
            }
        }
    }

    synchronized void removeWorker(ImageWorker worker) {
        workers.remove(worker.key);
    }

    void shutdown(){
        // This stops the shared executor of AsyncTask, not the pool that ImageWorker submits to.
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        threadPoolExecutor.shutdownNow();
    }


}
