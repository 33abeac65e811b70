/*
 * Keeps listeners only through weak references and fans a call out to each one still alive.
 * register and unregister edit the list and dispatch walks it, while dispatchAsync and
 * dispatchDelayed post that same walk to the handler from HandlerUtils.getMainHandler(). All of
 * them lock on the callbacks list. Since only weak references are stored, a listener that nothing
 * else keeps alive drops out after collection without an unregister call.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.utils.HandlerUtils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CallbackHelper<ICallback extends ActionCallback> {
    /**
     * The collector enqueues cleared references here, and register drains the queue to prune dead
     * entries.
     */
    protected ReferenceQueue<ICallback> referenceQueue = new ReferenceQueue<ICallback>();
    protected ArrayList<WeakReference<ICallback>> callbacks = new ArrayList<WeakReference<ICallback>>();

    public void register(ICallback callback) {
        if (callback != null) {
            synchronized (callbacks) {
                Reference<? extends ICallback> reference;
                // Each polled reference has been cleared; WeakReference does not override equals,
                // so remove matches that exact list entry.
                while ((reference = referenceQueue.poll()) != null) {
                    callbacks.remove(reference);
                }
                for (WeakReference<ICallback> weakReference : callbacks) {
                    // Compares by identity, so registering the same object twice leaves one entry.
                    if (weakReference.get() == callback) {
                        return;
                    }
                }
                WeakReference<ICallback> weakReference = new WeakReference<ICallback>(callback, referenceQueue);
                callbacks.add(weakReference);
            }
        }
    }

    public void unregister(ICallback callback) {
        if (callback != null) {
            synchronized (callbacks) {
                for (WeakReference<ICallback> weakReference : callbacks) {
                    if (weakReference.get() == callback) {
                        // Returning right after the remove ends the loop before its iterator steps
                        // over the changed list.
                        callbacks.remove(weakReference);
                        return;
                    }
                }
            }
        }
    }

    public void clear() {
        synchronized (callbacks) {
            callbacks.clear();
        }
    }

    public void dispatch(Caller<ICallback> caller) {
        synchronized (callbacks) {

            for (WeakReference<ICallback> weakReference : callbacks) {
                ICallback callback = weakReference.get();
                if (callback != null) {
                    // A listener that throws is logged and skipped, so the remaining listeners
                    // still receive the call.
                    try {
                        caller.invoke(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void dispatchAsync(final Caller<ICallback> caller) {
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatch(caller);
            }
        });
    }

    public void dispatchDelayed(final Caller<ICallback> caller, long delay) {
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatch(caller);
            }
        }, delay);
    }

    public interface Caller<T> {
        void invoke(T t);
    }

}
