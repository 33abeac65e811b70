/*
 * Sends download-state events from the event bus on to UI listeners registered for each video id.
 * Each listener is held by a weak reference tied to a shared reference queue, so registering does
 * not keep the listener reachable. handleUIEvent maps known event codes to a DownloadState.
 * notifyListeners then calls each listener for that id that has not been collected, on the thread
 * that delivered the event. References to collected listeners are pruned when a later listener is
 * added.
 */
package com.tencent.qvrplay.downloader;

import android.text.TextUtils;

import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo.DownloadState;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoDownloadUIProxy {

    private static final String TAG = "VideoDownloadUIProxy";

    private static VideoDownloadUIProxy instance = null;

    /**
     * Registering on the default EventBus here means the first getInstance call also starts event
     * delivery.
     */
    private VideoDownloadUIProxy() {
        EventBus.getDefault().register(this);
        listenersByVideoId = new ConcurrentHashMap<>();
        referenceQueue = new ReferenceQueue<>();

    }

    public static synchronized VideoDownloadUIProxy getInstance() {
        if (instance == null) {
            instance = new VideoDownloadUIProxy();
        }
        return instance;
    }

    public interface UIStateListener {
        void onStateChanged(String videoId, DownloadState state);
    }

    /**
     * Maps a video id to a list of weak references. The lists are plain ArrayLists, changed in
     * addListener only while holding the lock on this map.
     */
    private ConcurrentHashMap<String, ArrayList<WeakReference<UIStateListener>>> listenersByVideoId = null;
    protected ReferenceQueue<UIStateListener> referenceQueue;

    /**
     * A null listener or an empty id is ignored. The same listener object is registered only once
     * per id, even if it is added again.
     */
    public void addListener(String videoId, UIStateListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        synchronized (listenersByVideoId) {
            // drop references to listeners that have been garbage collected
            Iterator<String> iterator = listenersByVideoId.keySet().iterator();
            while (true) {
                Reference<? extends UIStateListener> lib = referenceQueue.poll();
                if (lib == null) {
                    break;
                }
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ArrayList<WeakReference<UIStateListener>> lals = listenersByVideoId.get(key);
                    // Iterates a copy so that removing from lals does not disturb the loop over
                    // it.
                    ArrayList<WeakReference<UIStateListener>> copy = new ArrayList<WeakReference<UIStateListener>>();
                    copy.addAll(lals);
                    Iterator<WeakReference<UIStateListener>> it = copy.iterator();
                    while (it.hasNext()) {
                        WeakReference<UIStateListener> item = it.next();
                        // Compares reference identity, because the queue hands back the same
                        // WeakReference object that was registered.
                        if (item == lib) {
                            lals.remove(item);
                        }
                    }
                    // An id whose list has become empty is removed, so the map does not keep ids
                    // with no listeners.
                    if (lals.size() == 0) {
                        listenersByVideoId.remove(key);
                    }
                }
            }

            if (listenersByVideoId.containsKey(videoId)) {
                Iterator<WeakReference<UIStateListener>> listenerIterator = listenersByVideoId.get(videoId).iterator();
                while (listenerIterator.hasNext()) {
                    // A collected entry yields null here and never matches, so it cannot block a
                    // new registration.
                    UIStateListener l = listenerIterator.next().get();
                    if (l == listener) {
                        return;
                    }
                }
                WeakReference<UIStateListener> weakRefListener = new WeakReference<UIStateListener>(listener, referenceQueue);
                ArrayList<WeakReference<UIStateListener>> allListeners = listenersByVideoId.get(videoId);
                if (allListeners != null) {
                    allListeners.add(weakRefListener);
                } else {
                    allListeners = new ArrayList<WeakReference<UIStateListener>>();
                    allListeners.add(weakRefListener);
                    listenersByVideoId.put(videoId, allListeners);
                }
            } else {
                WeakReference<UIStateListener> weakRefListener = new WeakReference<UIStateListener>(listener, referenceQueue);
                ArrayList<WeakReference<UIStateListener>> allListeners = new ArrayList<WeakReference<UIStateListener>>();
                allListeners.add(weakRefListener);
                listenersByVideoId.put(videoId, allListeners);
            }

        }
    }

    /**
     * Codes 1061, 1066 and 1070 map to COMPLETE; 1062 and 1063 map to DOWNLOADING; 1065 maps to
     * PAUSED and 1068 to QUEUING. 1067 maps to FAIL and is also what VideoDownloadMiddleResolver
     * posts once retries run out. A non-String or empty payload, or any other code, is ignored.
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher event) {
        String videoId = "";
        if (event.getPayload() instanceof String) {
            videoId = (String) event.getPayload();
        }
        if (!TextUtils.isEmpty(videoId)) {
            QLog.debug(TAG, "videoId=" + videoId + ",msg=" + event.getEventCode());
            switch (event.getEventCode()) {
                case 1061:
                    notifyStateChanged(videoId, DownloadState.COMPLETE);
                    break;
                case 1062:
                case 1063:
                    notifyStateChanged(videoId, DownloadState.DOWNLOADING);
                    break;
                case 1065:
                    notifyStateChanged(videoId, DownloadState.PAUSED);
                    break;
                case 1066:
                case 1070:
                    notifyStateChanged(videoId, DownloadState.COMPLETE);
                    break;
                case 1067:
                    notifyStateChanged(videoId, DownloadState.FAIL);
                    break;
                case 1068:
                    notifyStateChanged(videoId, DownloadState.QUEUING);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Resolves every weak reference into a new list before calling anyone. A listener that
     * registers another during its callback therefore does not change the list being walked, and
     * collected entries come through as null and are skipped.
     */
    private void notifyListeners(final String videoId, final DownloadState state, final String desc) {
        if (listenersByVideoId != null && listenersByVideoId.size() > 0) {
            ArrayList<WeakReference<UIStateListener>> strfList = listenersByVideoId.get(videoId);
            if (strfList != null) {
                ArrayList<UIStateListener> list = new ArrayList<UIStateListener>();
                for (WeakReference<UIStateListener> listenerWeakReference : strfList) {
                    list.add(listenerWeakReference.get());
                }
                for (UIStateListener l : list) {
                    if (l != null) {
                        l.onStateChanged(videoId, state);
                    }
                }
            }

        }
    }

    /**
     * Passes no description through to notifyListeners.
     */
    private void notifyStateChanged(final String videoId, final DownloadState state) {
        notifyListeners(videoId, state, null);
    }
}
