/*
 * Runs background work on one shared, lazily created pool of ten threads. Every thread runs at
 * minimum priority, so the scheduler favors other threads. getInstance creates the pool on the
 * first call, and submit hands tasks straight to it.
 */
package com.tencent.qvrplay.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 临时的线程管理器
 * 异步任务统一置于优先级较低的线程池中
 */
public class TemporaryThreadManager {

    static final int POOL_SIZE = 10;
    private ExecutorService executor;

    private static TemporaryThreadManager instance;

    private TemporaryThreadManager() {
        executor = Executors.newFixedThreadPool(POOL_SIZE, new LowThreadFactory());
    }

    /**
     * synchronized so that concurrent first calls still create only one pool.
     */
    public static synchronized TemporaryThreadManager getInstance() {
        if (instance == null) {
            instance = new TemporaryThreadManager();
        }

        return instance;
    }

    /**
     * 提交一个Runnable任务
     */
    public void submit(Runnable task) {
        // The Future is discarded, so the task's result and any exception it throws are not
        // visible to the caller.
        executor.submit(task);
    }

    /**
     * 提交一个Callable任务
     */
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    // 用于创建优先级较低的线程
    private static class LowThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        LowThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // Threads are named like pool-1-temporary-thread-1, pool-1-temporary-thread-2; the
            // pool number grows with each factory created.
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-temporary-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the platform. Daemon status and priority
            // are then forced to non-daemon and minimum, whatever the creating thread had.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.MIN_PRIORITY)
                t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }
}
