/*
 * Holds a list of media, guarded by one lock object, and a list of event listeners.
 * notifyMediaPrepared marks a media item as prepared and then calls onMediaAdded on each listener
 * in the order they were registered. updateMediaState sets the selected flag from its argument and
 * then calls each listener's onMediaRemoved. Listener add, remove and dispatch do not take the
 * lock.
 */
package com.tencent.qbvr.extension.vrmedia;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VRMediaManager
{
    private Context context;
    private List<VRMedia> mediaList = new ArrayList<VRMedia>();
    private Object lock = new Object();
    private List<IVRMediaEventListener> listeners = new ArrayList<IVRMediaEventListener>();

    public VRMediaManager(Context context)
    {
        // Keeps the application context so that holding the manager does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 添加VRMedia事件的监听器
     * @param listener 要添加的事件监听者
     */
    public void addListener(IVRMediaEventListener listener)
    {
        // The listener is added only if an equal one is not already registered, so each listener
        // gets each event once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 删除VRMedia事件的监听器
     * @param listener 要删除的事件监听器
     */
    public void removeListener(IVRMediaEventListener listener)
    {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    public void addMedia(VRMedia media)
    {
        synchronized (lock) {
            mediaList.add(media);
        }
    }

    public void removeMedia(VRMedia media)
    {
        synchronized (lock) {
            mediaList.remove(media);
        }
    }

    /**
     * 清空媒体列表
     */
    public void clearMedia()
    {
        synchronized (lock) {
            mediaList.clear();
        }
    }

    public int getMediaCount(int state)
    {
        synchronized (lock) {
            return mediaList.size();
        }
    }

    public VRMedia getMedia(int position)
    {
        synchronized (lock) {
            // An out-of-range position throws IndexOutOfBoundsException inside the lock.
            return mediaList.get(position);
        }
    }

    public void notifyMediaPrepared(VRMedia media)
    {
        // The flag is set before the callbacks run, so listeners already see isPrepared() as true.
        media.setPrepared(true);
        // The size is read once, so a listener added during dispatch is not called in this round.
        final int size = this.listeners.size();
        for (int i = 0; i < size; i++) {
            this.listeners.get(i).onMediaAdded(media);
        }
    }

    public void updateMediaState(VRMedia media, boolean state)
    {
        media.setSelected(state);
        final int size = this.listeners.size();
        for (int i = 0; i < size; i++) {
            this.listeners.get(i).onMediaRemoved(media);
        }
    }
}
