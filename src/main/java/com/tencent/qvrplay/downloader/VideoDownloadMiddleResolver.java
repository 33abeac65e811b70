/*
 * Sits between UI requests and VideoDownloadProxy for video downloads. A start or pause that
 * repeats the last accepted request for the same id within 500 ms is dropped, and accepted
 * requests are posted to the download handler. Event 1070 from the event bus is checked off the
 * caller's thread. A COMPLETE record is saved and its file added to the local file cache. Any
 * other state goes to retryDownload, which restarts the download up to two times per id before
 * posting event 1067. One instance is created lazily and registers itself on the default EventBus
 * when constructed.
 */
package com.tencent.qvrplay.downloader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.fastscanner.cache.CacheManager;
import com.tencent.qvrplay.component.fastscanner.cache.FileOperationLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo.DownloadState;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoDownloadMiddleResolver {
    private static final String TAG = "VideoDownloadTag";
    /**
     * Created only inside the synchronized getInstance, so concurrent first calls build one
     * instance.
     */
    static VideoDownloadMiddleResolver instance = null;
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Static and keyed by video id string; it counts the retries started for each id. Entries are
     * removed only through clearFailCount.
     */
    private static ConcurrentHashMap<String, Integer> failCounts = new ConcurrentHashMap();
    private Context context;
    private Handler handler = null;
    /**
     * Last accepted action for each id, read and replaced by shouldProceed to throttle repeated
     * requests.
     */
    public ConcurrentHashMap<String, DownloadAction> pendingActions = new ConcurrentHashMap();

    /**
     * Equality compares id and type only, not timestamp, so a start and a pause for the same id
     * never match. Two actions with empty ids never match either.
     */
    private class DownloadAction {
        public static final int ACTION_START = 1;
        public static final int ACTION_PAUSE = 2;
        public static final long MIN_INTERVAL_MS = 500;
        private long timestamp;
        private String downloadId;
        private int type;

        public DownloadAction(String downloadId, int type) {
            this.downloadId = downloadId;
            this.type = type;
            this.timestamp = System.currentTimeMillis();
        }

        @Override
        public boolean equals(Object object) {
            if (object != null && getClass() == object.getClass()) {
                VideoDownloadMiddleResolver.DownloadAction action = (VideoDownloadMiddleResolver.DownloadAction) object;
                if (!TextUtils.isEmpty(this.downloadId) && !TextUtils.isEmpty(action.downloadId) && this.downloadId.equals(action.downloadId) && this.type == action.type) {
                    return true;
                }
                return false;
            }
            return false;
        }

        public long getTimestamp() {
            return this.timestamp;
        }
    }

    private VideoDownloadMiddleResolver(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to a short-lived context.
        this.context = context.getApplicationContext();
        // Accepted actions are posted to this handler and run there in the order they were
        // accepted.
        handler = DownloadHandleProvider.getHandler();
        EventBus.getDefault().register(this);
    }

    public static synchronized VideoDownloadMiddleResolver getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDownloadMiddleResolver(context);
        }
        return instance;
    }

    /**
     * Marks the record FAIL and restarts it while fewer than two retries have run. Calls 1 and 2
     * for an id restart it and raise its count to 1 and then 2. Call 3 posts event 1067 with the
     * id instead and returns false. Returns false without effect when the proxy has no
     * record.
     */
    public synchronized boolean retryDownload(String videoId) {
        VideoDownloadInfo videoDownloadInfo = VideoDownloadProxy.getInstance(this.context).getVideoDownloadInfo(videoId);
        if (videoDownloadInfo != null) {
            if (!failCounts.containsKey(videoId)) {
                failCounts.put(videoId, 0);
            }
            // The state is set to FAIL before the limit check, so a record that is out of retries
            // is still marked FAIL in memory. It is saved only on the retry path.
            videoDownloadInfo.setState(DownloadState.FAIL);
            // The key was ensured just above, so this unboxing never meets a null.
            int retryCount = failCounts.get(videoId);
            if (retryCount < MAX_RETRY_COUNT) {
                VideoDownloadProxy.getInstance(this.context).updateDownloadInfo(videoDownloadInfo);
                VideoDownloadProxy.getInstance(this.context).startDownload(videoDownloadInfo);
                failCounts.put(videoId, retryCount + 1);
                return true;
            }
            EventBus.getDefault().post(new EventDispatcher(1067, -1, -1, "" + videoDownloadInfo.getVideoId()));
        }
        return false;
    }

    /**
     * True once an id's count has reached MAX_RETRY_COUNT. An empty or unknown id gives false.
     */
    public boolean isRetryExhausted(String videoId) {
        if (TextUtils.isEmpty(videoId) || !failCounts.containsKey(videoId) || failCounts.get(videoId) < MAX_RETRY_COUNT) {
            return false;
        }
        return true;
    }

    public void clearFailCount(String videoId) {
        if (!TextUtils.isEmpty(videoId) && failCounts.containsKey(videoId)) {
            failCounts.remove(videoId);
        }
    }

    /**
     * Saves the record before starting it directly. startDownload instead hands the record to
     * scheduleDownload.
     */
    public void reDownload(final VideoDownloadInfo videoDownloadInfo) {
        if (shouldProceed(videoDownloadInfo.getVideoId() + "", DownloadAction.ACTION_START)) {
            this.handler.post(new Runnable() {
                public void run() {
                    VideoDownloadProxy.getInstance(context).updateDownloadInfo(videoDownloadInfo);
                    VideoDownloadProxy.getInstance(context).startDownload(videoDownloadInfo);
                }
            });
        }
    }

    public void pauseDownload(final String id) {
        if (shouldProceed(id, DownloadAction.ACTION_PAUSE)) {
            this.handler.post(new Runnable() {
                public void run() {
                    VideoDownloadProxy.getInstance(context).pauseDownload(id);
                }
            });
        }
    }

    public void startDownload(final VideoDownloadInfo videoDownloadInfo) {
        if (shouldProceed(videoDownloadInfo.getVideoId() + "", DownloadAction.ACTION_START)) {
            this.handler.post(new Runnable() {
                public void run() {
                    VideoDownloadProxy.getInstance(context).scheduleDownload(videoDownloadInfo);
                }
            });
        }
    }

    /**
     * Only event 1070 with a String payload holding a video id does anything here; every other
     * code is ignored.
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher msg) {
        String payload;
        if (msg.getPayload() instanceof String) {
            payload = (String) msg.getPayload();
        } else {
            payload = "";
        }
        QLog.debug("VideoDownloadTag", "DownloadMiddle handleUIEvent=event:" + msg.getEventCode() + ",msg=" + msg.getPayload());
        switch (msg.getEventCode()) {
            case 1070:
                if (!TextUtils.isEmpty(payload)) {
                    final String videoId = payload;
                    // The proxy lookup and the cache work run on TemporaryThreadManager instead of
                    // the thread that delivered the event.
                    TemporaryThreadManager.getInstance().submit(new Runnable() {
                        public void run() {
                            if (!TextUtils.isEmpty(videoId)) {
                                VideoDownloadInfo videoDownloadInfo = VideoDownloadProxy.getInstance(context).getVideoDownloadInfo(videoId);
                                if (videoDownloadInfo != null) {
                                    // A COMPLETE record is saved and cached. Any other state
                                    // counts as a failed attempt and goes to retryDownload.
                                    if (videoDownloadInfo.getState() == DownloadState.COMPLETE) {
                                        VideoDownloadProxy.getInstance(context).updateDownloadInfo(videoDownloadInfo);
                                        VideoDownloadMiddleResolver.this.addToCache(videoDownloadInfo);
                                        if (Global.isDev()) {
                                            QLog.debug("VideoDownloadTag", "middle resolver after make file downloadstate:" + videoDownloadInfo.getState() + ",ticket:" + videoDownloadInfo.getVideoId() + ",name:" + videoDownloadInfo.getVideoName());
                                            return;
                                        }
                                        return;
                                    }
                                    VideoDownloadMiddleResolver.this.retryDownload(videoId);
                                }
                            }
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing unless the file exists on disk. The single file is wrapped in a list because
     * FileOperationLoader.addFiles takes a list, and the step is skipped when no cache manager is
     * available.
     */
    private void addToCache(VideoDownloadInfo downloadInfo) {
        if (downloadInfo != null && FileUtil.fileExists(downloadInfo.getFilePath())) {
            File file = new File(downloadInfo.getFilePath());
            List<File> fileList = new ArrayList();
            fileList.add(file);
            CacheManager cm = QQVRBrowserApp.getInstance().getCacheController().getCacheManager();
            if (cm != null) {
                new FileOperationLoader(cm).addFiles(fileList);
                QLog.debug("VideoDownloadTag", "Video download success!!! name=" + downloadInfo.getVideoName() + ",path=" + downloadInfo.getFilePath());
            }
        }
    }

    /**
     * Trace for id "42": a first start is stored and allowed. A second start 200 ms later matches
     * and is under 500 ms, so it is refused, and the stored entry keeps its first timestamp. A
     * start 600 ms after the first is allowed and removes the entry, so the next start is stored
     * fresh. A pause in between does not match, so it replaces the entry and is allowed.
     */
    private boolean shouldProceed(String downloadTicket, int type) {
        DownloadAction newAction = new DownloadAction(downloadTicket, type);
        DownloadAction oldAction = null;
        if (this.pendingActions.containsKey(downloadTicket)) {
            oldAction = this.pendingActions.get(downloadTicket);
        }
        if (oldAction == null || !oldAction.equals(newAction)) {
            this.pendingActions.put(downloadTicket, newAction);
            return true;
        } else if (!isIntervalElapsed(newAction.getTimestamp(), this.pendingActions.get(downloadTicket).getTimestamp())) {
            return false;
        } else {
            this.pendingActions.remove(downloadTicket);
            return true;
        }
    }

    /**
     * t1 is the newer action's time and t2 the stored one's. Exactly 500 ms apart counts as
     * elapsed.
     */
    private boolean isIntervalElapsed(long t1, long t2) {
        return t1 - t2 >= DownloadAction.MIN_INTERVAL_MS;
    }
}
