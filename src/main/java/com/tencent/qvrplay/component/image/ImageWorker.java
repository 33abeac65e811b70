/*
 * Runs one image load per key on a shared low-priority thread pool and passes the result to each
 * ImageRequest waiting on that key. A subclass supplies decode(); execute() submits a FutureTask
 * wrapping this worker, whose call() runs getBitmap() and then decode(). Requests join through
 * addRequest and leave through removeRequest, and the task is cancelled once a removal leaves
 * none. When the task completes, throws or is cancelled, onFinished drops the worker from
 * ImageWorkerQueue and marks it finished. onError additionally purges the key from the memory and
 * disk caches and releases all requests, while flag bits in config gate disk (0x10) and memory
 * (0x20) caching.
 */
package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ImageWorker implements Callable<Bitmap> {

    private static final int keepAliveSeconds = 30;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core threads are cpuCount - 1, capped at 3, so 4 CPUs give 3 core threads and a maximum of
     * 9; because the work queue below is unbounded, ThreadPoolExecutor queues extra tasks rather
     * than starting threads beyond the core size.
     */
    private static final int corePoolSize = Math.min(cpuCount - 1, 3);
    private static final int maximumPoolSize = cpuCount * 2 + 1;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "ImageWorker #" + counter.getAndIncrement());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };

    private static ThreadPoolExecutor poolExecutor;

    static {
        poolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
        // Idle core threads also exit after 30 seconds, so the pool can shrink to no threads while
        // nothing is loading.
        poolExecutor.allowCoreThreadTimeOut(true);
    }

    protected String key;

    /**
     * Guarded by its own monitor on every access, because callers add and remove requests while
     * the pool thread notifies them.
     */
    protected final List<ImageRequest> requests = new ArrayList<>();
    protected Group group;

    RequestConfig config;

    BitmapInterpolator interpolator;
    FutureTask<Bitmap> task;
    private boolean finished;

    @Override
    public Bitmap call() throws Exception {
        return getBitmap();
    }

    public ImageWorker(String key, Group group) {
        this.key = key;
        this.      group = group;
        // The FutureTask calls back into call(); its done() hook runs on normal completion, on an
        // exception and on cancel, so the worker is unregistered whenever the task ends.
        task = new FutureTask<Bitmap>(this) {
            @Override
            protected void done() {
                super.done();
                onFinished();
            }
        };
        config = new RequestConfig();
    }

    public void setInterpolator(BitmapInterpolator interpolator) {
        // Only the first interpolator assigned is kept; later calls are ignored while one is set.
        if (this.interpolator == null) {
            this.interpolator = interpolator;
        }
    }

    public abstract void setConfig(RequestConfig config);

    public void addRequest(ImageRequest request) {
        synchronized (requests) {
            // A request already present by equals is ignored; each newly added one passes its
            // config to setConfig so the subclass can merge it.
            if (!requests.contains(request)) {
                requests.add(request);
                setConfig(request.config);
            }
        }
    }

    public void removeRequest(ImageRequest request) {
        synchronized (requests) {
            requests.remove(request);
        }
        // Runs after the lock is released; with no requests left the task is cancelled without
        // interrupting a decode that is already running.
        cancelIfUnused();
    }

    public void execute() {
        poolExecutor.execute(task);
    }

    public void cancel(boolean mayInterruptIfRunning) {
        task.cancel(mayInterruptIfRunning);
        // purge removes the cancelled FutureTask from the pool queue instead of leaving it there
        // until a thread reaches it.
        poolExecutor.purge();
    }

    public synchronized void cancelIfUnused() {
        if (requests.size() == 0) {
            cancel(false);
        }
    }

    public Bitmap getBitmap() throws Exception {
        return decode();
    }

    protected abstract Bitmap decode();

    protected void onError() {
        // Removes the memory entry, the disk file and the disk index entry for the key, so a
        // failed load is not served later. Each request is released while the lock is held; for
        // NativeImageUnityRequest that reports texture id -1 to its callback.
        ImageLoader.logDebug("error " + key);
        group.getMemoryCache().remove(key);
        File cacheFile = group.getDiskCache().get(key);
        if (cacheFile != null) {
            cacheFile.delete();
        }
        group.getDiskCache().remove(key);
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                requests.get(i).release();
            }
            requests.clear();
        }

        // Unregisters this worker so a later request for the same key creates a new one.
        onFinished();
    }

    protected void onFinished() {
        ImageWorkerQueue.getInstance().removeWorker(this);
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    protected boolean notifyRequests(Bitmap bitmap, int from) {
        List<ImageRequest> removingList = new ArrayList<>();
        List<ImageRequest> snapshot;
        // The list is copied under the lock so the accept callbacks run unlocked.
        synchronized (requests) {
            snapshot = new ArrayList<>(requests);
        }
        // from selects the source: 2 is file, 4 is cache and 8 is url. Each accepting request is
        // collected for removal, and the bitmap is offered to the memory cache; any other value
        // notifies nobody and caches nothing.
        switch (from) {
            case 2:
                for (ImageRequest request : snapshot) {
                    if (request.acceptFromFile(bitmap)) {
                        removingList.add(request);
                    }
                }
                cacheInMemory(bitmap);
                break;
            case 4:
                for (ImageRequest request : snapshot) {
                    if (request.acceptFromCache(bitmap)) {
                        removingList.add(request);
                    }
                }
                cacheInMemory(bitmap);
                break;
            case 8:
                for (ImageRequest request : snapshot) {
                    if (request.acceptFromUrl(bitmap)) {
                        removingList.add(request);
                    }
                }
                cacheInMemory(bitmap);
                break;
        }
        synchronized (requests) {
            requests.removeAll(removingList);
            // True when no request is still waiting; for example, if both of two requests accept,
            // the list ends empty.
            return requests.size() == 0;
        }
    }

    /**
     * Writes to a temp path first. If flag 0x10 is clear, the temp file is returned and never
     * registered. If it is set, the file is kept only when its length equals contentLength. When
     * the server sends no length, contentLength is -1 and the length check is skipped.
     */
    protected File downloadToFile(int contentLength, InputStream in) {
        //确保文件写完整
        File result = null;
        OutputStream out = null;
        File disk;
        File temp = new File(group.getDiskCache().getTempPath(key));
        try {
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }

            if ((config.flags & 0x10) == 0) {
                result = temp;
            } else if (contentLength >= 0 && temp.length() != contentLength) {
                temp.delete();
            } else {
                disk = new File(group.getDiskCache().getEntryPath(key, System.currentTimeMillis()));
                // The entry path includes the current time; the file is moved there before it is
                // registered under key.
                temp.renameTo(disk);
                temp = disk;
                group.getDiskCache().put(key, disk);
                result = disk;
            }
        } catch (Exception e) {
            // On failure the caches and requests for this key are cleared, the partial temp file
            // is deleted and null is returned.
            onError();
            e.printStackTrace();

            temp.delete();
        } finally {
            // The input stream is closed here even on success, so callers must open a new stream
            // on the returned file.
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void saveToDisk(Bitmap bitmap) {
        // Runs only with disk caching (0x10) on; PNG is lossless, so the quality of 100 does not
        // change the output, and the file is registered only after compress and flush return.
        if ((config.flags & 0x10) != 0) {
            File disk = new File(group.getDiskCache().getEntryPath(key, System.currentTimeMillis()));
            OutputStream os = null;
            try {
                os = new FileOutputStream(disk);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                group.getDiskCache().put(key, disk);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void cacheInMemory(Bitmap bitmap){
        // Gated by flag 0x20, which NativeImageUnityWorker clears on a no-cache response.
        if ((config.flags & 0x20) != 0) {
            group.getMemoryCache().put(key, bitmap);
        }
    }

}
