/*
 * Base for loaders that fill the cache and report changes to an ICacheChangedListener; subclasses
 * override loadAll and loadType, which do nothing here. All loaders share one lazily created
 * thread pool, and groupByItemType splits a video list into buckets keyed by item type.
 */
package com.tencent.qvrplay.component.fastscanner.cache;

import android.os.Build;
import android.util.SparseArray;

import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.utils.DeviceUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseDataLoader {

    private static ThreadPoolExecutor threadPool = null;
    protected int loadType;
    protected ICacheChangedListener listener;
    private static final String TAG = "BaseDataLoader";

    protected void loadAll() {

    }

    protected void loadType(int type) {

    }

    public interface ICacheChangedListener {
        void onTypeChanged(int type);

        void onPathChanged(String dir, int type);

        void onListLoaded(String dir, List<LocalVideo> modeFiles, int type, int scanCategory,
                boolean isPrompt);

        void onVideosRemoved(List<LocalVideo> locals, int type);

        void onVideosUpdated(List<LocalVideo> locals, int type, int status);

        void onTypeRemoved(int type);

        void onRangeChanged(int start, int count);

        void onRangeRemoved(int start, int count);
    }

    public BaseDataLoader(ICacheChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Being static and synchronized, this creates only one pool. With 2 CPUs it gets 4 core
     * threads and 8 maximum; with 8 CPUs, 8 and 16. Extra threads start only once the 48-slot
     * queue is full. After that, DiscardOldestPolicy silently drops the oldest queued task. Idle
     * threads, core threads included, exit after 300 seconds.
     */
    protected static synchronized ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            int processors = DeviceUtils.getCpuCount();
            if (processors <= 2) {
                processors = processors * 2;
            }
            threadPool = new ThreadPoolExecutor(processors, 2 * processors, 300L,
                    TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(48), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "Commands Thread Pool");
                }
            },
                    new ThreadPoolExecutor.DiscardOldestPolicy());
            // allowCoreThreadTimeOut exists only from API level 9.
            if (Build.VERSION.SDK_INT >= 9) {
                threadPool.allowCoreThreadTimeOut(true);
            }
        }

        return threadPool;
    }

    /**
     * A null list gives null and an empty list gives an empty array. Input order is kept within
     * each bucket; for example, items of types [1,2,1] give key 1 → [first, third] and key 2 →
     * [second].
     */
    protected SparseArray<List<LocalVideo>> groupByItemType(List<LocalVideo> list) {
        if (list == null) {
            return null;
        }
        SparseArray<List<LocalVideo>> videos = new SparseArray<>();
        int type;
        List<LocalVideo> value = null;
        for (LocalVideo mod : list) {
            type = mod.getItemType();
            if (videos.get(type) == null) {
                value = new LinkedList<>();
                videos.put(type, value);
                value.add(mod);
            } else {
                videos.get(type).add(mod);
            }
        }
        return videos;
    }

    public static final int TYPE_NONE = -1;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_NETWORK = 2;
    public static final int TYPE_ALL = -2;
}
