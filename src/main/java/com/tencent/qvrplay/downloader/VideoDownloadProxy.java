/*
 * Keeps the app's list of video downloads in memory, mirrors every change to a download table, and
 * runs the actual transfers through TbsVideoCacheTask objects. The constructor registers for
 * network events and loads the saved records on a background thread; isInitialized turns true once
 * that pass ends. Records sit in infoContainer keyed by the video id as a decimal string. The same
 * string is the task id handed to each cache task, so the task callbacks can find their record
 * again. A new transfer starts only while fewer than two records are DOWNLOADING, and the rest
 * wait as QUEUING until a pause or a completion calls resumeQueuedDownloads. Losing the network
 * marks running work FAIL, a return to wifi retries it, and each state change is posted on the
 * default EventBus.
 */
package com.tencent.qvrplay.downloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.component.net.NetworkUtil;
import com.tencent.qvrplay.downloader.model.DownloadInfoContainer;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.model.db.table.VideoDownloadTable;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.notification.StatusBarManager;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.FileScanHelper;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.MimeTypeHelper;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.utils.TemporaryThreadManager;
import com.tencent.qvrplay.utils.TextUtil;
import com.tencent.smtt.sdk.ITbsVideoDownloadListener;
import com.tencent.smtt.sdk.TbsVideoCacheTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * A single instance is both the network listener and the listener passed to every
 * TbsVideoCacheTask, so all task callbacks land here and share its maps.
 */
public class VideoDownloadProxy implements NetworkMonitor.ConnectivityChangeListener,
        ITbsVideoDownloadListener {

    /**
     * Keys of the Bundle built by buildTaskBundle and passed to each TbsVideoCacheTask;
     * KEY_REFERER is only put when the record has a refer url.
     */
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_URL = "url";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_FOLDER_PATH = "folderPath";
    public static final String KEY_REFERER = "Referer";

    private static final String TAG = "VideoDownloadProxy";

    /**
     * Created lazily by the synchronized getInstance and never cleared.
     */
    private static VideoDownloadProxy sInstance = null;

    /**
     * Holds the application context, because the instance lives as long as the process and must
     * not keep an Activity alive.
     */
    private Context context;

    /**
     * In-memory records keyed by String.valueOf(videoId); every query method below scans its keys
     * instead of the table.
     */
    private DownloadInfoContainer infoContainer;
    private VideoDownloadTable downloadTable;
    /**
     * Volatile because loadDownloadInfos sets it on a pool thread while UI code polls
     * isInitialized.
     */
    private volatile boolean initialized;
    /**
     * Plain HashMap with at most one task per id; every read and write goes through the
     * synchronized methods queryTask, startDownloadingTask and deleteDownloadingTask.
     */
    private HashMap<String, TbsVideoCacheTask> taskMap;
    private boolean enabled;
    /**
     * Last progress sample per task id, used by calculateSpeed to work out a rate; both maps are
     * cleared for an id on completion.
     */
    ConcurrentHashMap<String, Long> lastDownloadedSizes;
    ConcurrentHashMap<String, Long> lastDownloadTimes;
    /**
     * Network seen at the last disconnect. It starts as NO_NETWORK, is set by onApnDisconnected,
     * and decides in onApnConnected whether failed downloads are retried.
     */
    private APN currentApn;

    /**
     * Fields are set before the listener is registered and the load is submitted, so callbacks and
     * the loader never see null maps.
     */
    private VideoDownloadProxy(Context context) {
        infoContainer = new DownloadInfoContainer();
        taskMap = new HashMap<>();
        initialized = false;
        enabled = true;
        lastDownloadedSizes = new ConcurrentHashMap<>();
        lastDownloadTimes = new ConcurrentHashMap<>();
        currentApn = APN.NO_NETWORK;
        this.context = context.getApplicationContext();
        downloadTable = new VideoDownloadTable();
        SystemEventManager.getInstance().addNetworkListener(this);

        // The table read runs off the caller's thread; until it finishes, the query methods see an
        // empty or partly filled container.
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                loadDownloadInfos();
            }
        });
    }

    /**
     * Synchronized so two threads cannot build two instances; the context argument is only used on
     * the first call.
     */
    public synchronized static VideoDownloadProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoDownloadProxy(context);
        }
        return sInstance;
    }

    /**
     * Rebuilds the container from the table at startup, setting each saved record to a state that
     * matches a process with no live tasks. It posts event 1071 once per record and event 1072
     * once at the end.
     */
    public void loadDownloadInfos() {

        ArrayList<VideoDownloadInfo> videoInfoList = downloadTable.getAll();

        // A null list means nothing to load; the flag is still set, but event 1072 is not posted
        // on this path.
        if (videoInfoList == null) {
            this.initialized = true;
            return;
        }

        try {

            // Orders records by state in enum declaration order, with the newest dateModified
            // first inside each state.
            Collections.sort(videoInfoList, new VideoDownloadInfoComparator());

            VideoDownloadInfo info;

            for (int i = 0; i < videoInfoList.size(); i++) {

                info = videoInfoList.get(i);

                // Records with no response or a non-positive fake progress get a random percent
                // from DownloadInfo.getRandomPercent.
                if (info.response == null || info.response.fakeProgress <= 0) {
                    if (info.response == null) {
                        info.response = new DownloadInfo.DownloadResponse();
                    }
                    info.response.fakeProgress = DownloadInfo.getRandomPercent(info);
                }

                boolean needSave = false;

                //初始化伪进度值
                if (info.response == null || info.response.fakeProgress <= 0) {
                    if (info.response == null) {
                        info.response = new DownloadInfo.DownloadResponse();
                    }
                    info.response.fakeProgress = DownloadInfo.getRandomPercent(info);
                    needSave = true;
                }

                //先把排队、下载中和失败的下载任务设置为暂停状态
                if (info.getState() == SimpleDownloadInfo.DownloadState.QUEUING ||
                        info.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING ||
                        info.getState() == SimpleDownloadInfo.DownloadState.FAIL) {
                    // taskMap is empty after a restart, so no saved record still has a running
                    // transfer; anything that was running, waiting or failed is shown as PAUSED
                    // until the user acts.
                    info.setState(SimpleDownloadInfo.DownloadState.PAUSED);
                }

                //未完成或文件不存在时进度设置为0；如果状态是完成，设置为暂停
                boolean fileExists = isFileExists(info);
                // isFileExists is true only for COMPLETE records whose file is on disk, so every
                // other record restarts from zero bytes. A COMPLETE record whose file was deleted,
                // for example, gets 0 bytes and drops back to PAUSED.
                if (!fileExists) {
                    info.response.downloadedBytes = 0;
                    if (info.getState() == SimpleDownloadInfo.DownloadState.COMPLETE) {
                        info.setState(SimpleDownloadInfo.DownloadState.PAUSED);
                    }
                }

                // The key matches the "" + id form used elsewhere, so later lookups by task id
                // find this object.
                infoContainer.putInfo(String.valueOf(info.getVideoId()), info);
                Log.d(TAG, "onVideoDownloadInit:initDownloadProxy=" + info);
                EventBus.getDefault().post(new EventDispatcher(1071, -1, -1, null));

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if one record throws. The remaining records are then skipped, but
            // initialized still turns true and listeners still get event 1072.
            initialized = true;
            EventBus.getDefault().post(new EventDispatcher(1072, -1, -1, null));
        }

    }

    /**
     * Returns true only for a COMPLETE record with a non-empty path that exists on disk. A partial
     * file of an unfinished record counts as not existing.
     */
    public boolean isFileExists(VideoDownloadInfo info) {
        boolean isExist = false;
        if (info != null && info.getState() == SimpleDownloadInfo.DownloadState.COMPLETE) {
            String path = info.getFilePath();
            Log.d(TAG, "onVideoDownloadInit:isValidate=" + path);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    /**
     * Avoids a file name clash. When the table already holds records with this name and the record
     * is in one of the listed states, it appends "_" plus that count and rebuilds the path. Two
     * existing "clip" records, for example, turn the name into "clip_2" and the path into
     * <videoDir>/clip_2.<ext>. Returns false only for null.
     */
    private boolean checkDownloadTaskValidate(VideoDownloadInfo info) {
        if (info != null) {
            boolean shouldAdd = false;
            String name = info.getVideoName();
            ArrayList<VideoDownloadInfo> list = getInfosByVideoName(name);
            if (info.getState() == SimpleDownloadInfo.DownloadState.START
                    || info.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING
                    || info.getState() == SimpleDownloadInfo.DownloadState.PAUSED
                    || info.getState() == SimpleDownloadInfo.DownloadState.QUEUING
                    || info.getState() == SimpleDownloadInfo.DownloadState.COMPLETE
                    || info.getState() == SimpleDownloadInfo.DownloadState.SUCC) {
                shouldAdd = true;
            }
            if (list != null && list.size() > 0 && shouldAdd) {
                name = name + "_" + list.size();
                String path = FileUtil.getVideoDir() + File.separator + name + "." +
                        CommonUtil.getMediaFileExtension(info.getVideoUrl());
                info.setVideoName(name);
                info.setFilePath(path);
            }
            QLog.debug(TAG, "checkDownloadTaskValidate:" + info);
        } else {
            return false;
        }
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns true only when the id was absent and this object was added. If a different object is
     * already stored under the id, only downloadedBytes is copied into it and the passed object is
     * not stored. A NullPointerException, such as one from a null info, is swallowed and reported
     * as false.
     */
    private boolean saveDownloadInfo(VideoDownloadInfo info) {

        boolean newAdd = false;

        try {
            if (infoContainer.containsInfo("" + info.getVideoId())) {
                DownloadInfo oldInfo = infoContainer.getInfo("" + info.getVideoId());
                if (oldInfo != info) {
                    if (oldInfo.response != null && info.response != null) {
                        oldInfo.response.downloadedBytes = info.response.downloadedBytes;
                    }
                }
            } else {
                newAdd = true;
                infoContainer.putInfo("" + info.getVideoId(), info);
            }
        } catch (NullPointerException np) {

        }

        return newAdd;
    }

    /**
     * Uses removeInfo, so looking the id up also takes it out of the container. The result is null
     * when the id is absent or the entry is not a VideoDownloadInfo.
     */
    private VideoDownloadInfo findDownloadInfo(String videoId) {
        VideoDownloadInfo info = null;
        try {
            DownloadInfo downloadInfo = infoContainer.removeInfo(videoId);
            if (downloadInfo instanceof VideoDownloadInfo) {
                info = (VideoDownloadInfo) downloadInfo;
            }
        } catch (NullPointerException np) {

        }
        return info;
    }

    /**
     * Synchronized with the other state-changing methods, so the check of the two-download limit
     * and the state change happen as one step. The record ends DOWNLOADING with a task, QUEUING,
     * or unchanged when its file already exists.
     */
    public synchronized void startDownload(final VideoDownloadInfo info) {

        if (info == null) {
            return;
        }

        if (TextUtils.isEmpty("" + info.getVideoId())) {
            return;
        }

        //初始下载
        int completeValue = info.checkCurrentDownloadComplete();
        if (completeValue > 0) {
            updateDownloadInfo(info);
            notifyStateChanged(info, SimpleDownloadInfo.DownloadState.COMPLETE);
            return;
        } else if (completeValue == 0) {
            if (info.getState() == SimpleDownloadInfo.DownloadState.COMPLETE) {
                if (info.response != null) {
                    info.response.downloadedBytes = 0;
                }
            }
        }
        info.initStartDownload();

        QLog.debug(TAG, "startDownload=" + info);

        boolean valid = true;

        //文件已经存在，直接返回
        boolean isComplete = isFileExists(info);
        if (isComplete) {
            valid = false;
            QLog.debug(TAG, "startDownload:isComplete!");
            saveDownloadInfo(info);
        } else {
            // Limit of two concurrent DOWNLOADING records, also gated by SystemUtils.canDownload.
            // With two already running, a third goes to QUEUING and waits for
            // resumeQueuedDownloads.
            boolean notMax = getDownloadingCount() < 2;
            QLog.debug(TAG, "startDownload:notExceedMaxTask=" + notMax);
            if (notMax && SystemUtils.canDownload()) {
                // The state must be set before startDownloadingTask, which does nothing for
                // records not in DOWNLOADING.
                info.setState(SimpleDownloadInfo.DownloadState.DOWNLOADING);
                notifyStateChanged(info, SimpleDownloadInfo.DownloadState.DOWNLOADING);
                startDownloadingTask(info);
            } else {
                info.setState(SimpleDownloadInfo.DownloadState.QUEUING);
                notifyStateChanged(info, SimpleDownloadInfo.DownloadState.QUEUING);
            }
        }
        if (valid) {
            // Event 1071 with the record is posted only for an id new to the container.
            if (saveDownloadInfo(info)) {
                EventBus.getDefault().post(new EventDispatcher(1071, -1, -1, info));
            }
            // The table write runs on the pool, so the call returns before the row is saved.
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    downloadTable.save(info);
                }
            });
        }
    }

    /**
     * Takes a snapshot of the DOWNLOADING records whose isUiTypeWiseDownload is true, then pauses
     * their tasks on a pool thread. The record states and the table are left as they are.
     */
    private void pauseDownloadingInfos(VideoDownloadInfo excludeInfo) {
        List<VideoDownloadInfo> allDownloadInfoList = getDownloadingInfos();
        if (allDownloadInfoList != null) {
            final List<VideoDownloadInfo> downloadingList = new ArrayList<>();
            for (final VideoDownloadInfo t : allDownloadInfoList) {
                if (t != null) {
                    if (t.isUiTypeWiseDownload()) {
                        if (t.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING
                                || t.getState() == SimpleDownloadInfo.DownloadState.QUEUING) {
                            downloadingList.add(t);
                        }
                    }
                }
            }
            if (downloadingList.size() > 0) {
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        for (final VideoDownloadInfo t : downloadingList) {
                            pauseDownloadingTask(t);
                        }
                    }
                });
            }
        }
    }

    /**
     * A non-forced pause, so a FAIL record is left as it is.
     */
    public boolean pauseDownload(String videoId) {
        return pauseDownloadTask(videoId, false);
    }

    /**
     * Pauses a DOWNLOADING or QUEUING record, or a FAIL one when forced. It clears the error code
     * and saves on the calling thread. Whenever the record exists it also calls
     * resumeQueuedDownloads so a freed slot goes to a waiting record. Returns false only for an
     * empty or unknown id.
     */
    private synchronized boolean pauseDownloadTask(String videoId, boolean isForce) {

        if (TextUtils.isEmpty(videoId)) return false;

        VideoDownloadInfo info = getVideoDownloadInfo(videoId);
        if (info != null) {

            QLog.debug(TAG, "info.getState == " + info.getState());

            if ((info.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING)
                    || info.getState() == SimpleDownloadInfo.DownloadState.QUEUING
                    || (isForce && info.getState() == SimpleDownloadInfo.DownloadState.FAIL)) {
                pauseDownloadingTask(info);
                info.setState(SimpleDownloadInfo.DownloadState.PAUSED);
                info.errorCode = 0;//清空错误
                notifyStateChanged(info, SimpleDownloadInfo.DownloadState.PAUSED);
                downloadTable.save(info);
            }
            resumeQueuedDownloads();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Does nothing while SystemUtils.canDownload is false, so the record keeps its current state.
     * Below the limit, a record with no task goes through startDownload, and one with a paused
     * task is resumed after START and then DOWNLOADING are posted. At the limit the record is set
     * to QUEUING.
     */
    public synchronized void scheduleDownload(final VideoDownloadInfo info) {

        if (info == null) {
            return;
        }

        boolean notMax = getDownloadingCount() < 2;

        if (SystemUtils.canDownload()) {
            if (notMax) {
                if (queryTask(info) == null) {
                    startDownload(info);
                } else {
                    info.setState(SimpleDownloadInfo.DownloadState.DOWNLOADING);
                    notifyStateChanged(info, SimpleDownloadInfo.DownloadState.START);
                    notifyStateChanged(info, SimpleDownloadInfo.DownloadState.DOWNLOADING);
                    resumeDownloadingTask(info);
                    TemporaryThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            downloadTable.save(info);
                        }
                    });
                }
            } else {
                info.setState(SimpleDownloadInfo.DownloadState.QUEUING);
                notifyStateChanged(info, SimpleDownloadInfo.DownloadState.QUEUING);
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        downloadTable.save(info);
                    }
                });
            }
        }
    }

    /**
     * Runs on the pool and walks a snapshot of the QUEUING records, newest dateModified first,
     * through startDownload. That method applies the limit itself. With one free slot and queued
     * records A (modified later) and B, for example, A starts and B goes back to QUEUING. Always
     * returns true.
     */
    public boolean resumeQueuedDownloads() {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoDownloadInfo> allQueuingInfoList = getQueuingInfos();
                if (allQueuingInfoList != null && allQueuingInfoList.size() > 0) {
                    Collections.sort(allQueuingInfoList, new DownloadModifyTimeComparator());
                    for (VideoDownloadInfo queuedInfo : allQueuingInfoList) {
                        startDownload(queuedInfo);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Non-forced delete: for a COMPLETE record only the entry and its row go away and the file
     * stays. Exceptions are logged and swallowed.
     */
    public void deleteDownload(final String videoId) {
        try {
            if (!TextUtils.isEmpty(videoId) && getVideoDownloadInfo(videoId) != null) {
                deleteDownloadForce(videoId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteDownloadForce(final String videoId, final boolean isForce) {
        try {
            if (!TextUtils.isEmpty(videoId) && getVideoDownloadInfo(videoId) != null) {
                deleteDownloadInfo(videoId, isForce, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the record out of the container, stops its task and deletes its row, in that order.
     * Files are removed only when forced or when the record is not COMPLETE. Event 1069 carrying
     * the record is posted at the end.
     */
    public void deleteDownloadInfo(final String videoId, boolean isForce,
            boolean isBatchDelete) {
        QLog.debug(TAG, "deleteDownloadInfo videoId = " + videoId + " force = " + isForce);
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        VideoDownloadInfo info = findDownloadInfo(videoId);
        if (info != null) {
            infoContainer.removeInfo(videoId);
            cancelDownloadingTask(info);
            downloadTable.deleteByVideoId(info.getVideoId());
            // A COMPLETE record that is not forced keeps its task entry and its file.
            if (isForce || info.getState() != SimpleDownloadInfo.DownloadState.COMPLETE) {
                // Forced task removal also drops the task from taskMap before the file deletes
                // run.
                deleteDownloadingTask(info, true);
                deleteDownloadPath(info);
                FileScanHelper.deleteVideo(info.getFilePath(), info.getVideoId());
                deleteDownloadFile(info);
            }
            EventBus.getDefault().post(new EventDispatcher(1069, -1, -1, info));
        }
    }

    /**
     * Deletes the single file at the record's path; whether the delete succeeds is not checked.
     */
    private void deleteDownloadFile(VideoDownloadInfo info) {
        if (info != null) {
            String filePath = info.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes the record's path through FileUtil.deleteRecursively, so the path is removed even
     * when it is a directory.
     */
    private void deleteDownloadPath(VideoDownloadInfo info) {
        if (info != null) {
            FileUtil.deleteRecursively(info.getFilePath());
        }
    }

    /**
     * Replaces whatever object is stored under the id and writes the row on the calling thread.
     * Null records and empty ids are ignored.
     */
    public void updateDownloadInfo(VideoDownloadInfo info) {

        if (info == null) {
            return;
        }

        if (TextUtils.isEmpty("" + info.getVideoId())) {
            return;
        }

        infoContainer.putInfo("" + info.getVideoId(), info);
        downloadTable.save(info);
    }

    /**
     * Returns a new list each call, but its elements are the container's own objects, so changing
     * them changes shared state.
     */
    public ArrayList<VideoDownloadInfo> getAllDownloadInfos() {
        ArrayList<VideoDownloadInfo> videoInfoList = new ArrayList<>();
        for (String key : infoContainer.getKeys()) {
            if (!TextUtils.isEmpty((key))) {
                DownloadInfo info = infoContainer.getInfo(key);
                if (info != null && info instanceof VideoDownloadInfo) {
                    videoInfoList.add((VideoDownloadInfo) info);
                }
            }
        }
        return videoInfoList;
    }

    /**
     * Sorts by state in enum declaration order, then newest dateModified first. With equal states
     * and dates 200 and 100, for example, 100.compareTo(200) is -1, so the record dated 200 comes
     * first. Elements must be VideoDownloadInfo or the casts throw.
     */
    public static class VideoDownloadInfoComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareInfos((VideoDownloadInfo) arg0, (VideoDownloadInfo) arg1);
        }

        public int compareInfos(VideoDownloadInfo arg0, VideoDownloadInfo arg1) {
            final int state = arg0.getState().compareTo(arg1.getState());
            final Long value0 = arg0.getDateModified();
            final Long value1 = arg1.getDateModified();
            final int time = value1.compareTo(value0);
            return ((state != 0)) ? state : time;
        }
    }

    /**
     * Sorts the list in place with the same state-then-newest-date order as
     * VideoDownloadInfoComparator.
     */
    private static void sortDownloadInfos(List<VideoDownloadInfo> localEntryList) {
        Collections.sort(localEntryList, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                return compareInfos((VideoDownloadInfo) arg0, (VideoDownloadInfo) arg1);
            }

            public int compareInfos(VideoDownloadInfo arg0, VideoDownloadInfo arg1) {
                final int state = arg0.getState().compareTo(arg1.getState());
                final Long value0 = arg0.getDateModified();
                final Long value1 = arg1.getDateModified();
                final int time = value1.compareTo(value0);
                return ((state != 0)) ? state : time;
            }
        });
    }

    /**
     * Counts four states as finished; PAUSED, QUEUING, DOWNLOADING and FAIL are not among them.
     */
    public static boolean isDownloadFinished(VideoDownloadInfo info) {
        return (info.getState() == SimpleDownloadInfo.DownloadState.INSTALLED
                || info.getState() == SimpleDownloadInfo.DownloadState.COMPLETE
                || info.getState() == SimpleDownloadInfo.DownloadState.SUCC
                || info.getState() == SimpleDownloadInfo.DownloadState.INSTALLING);
    }

    /**
     * Equal states sort newest createTime first. For different states, the state order is used
     * only when the record whose state comes earlier in the enum is unfinished and the other is
     * finished. Every other pair falls back to newest createTime first, so two unfinished records
     * in different states sort by creation time.
     */
    static class VideoInfoComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            final VideoDownloadInfo info0 = (VideoDownloadInfo) arg0;
            final VideoDownloadInfo info1 = (VideoDownloadInfo) arg1;
            final int state = info0.getState().compareTo(info1.getState());
            if (state == 0) { // the states are the same
                return Long.valueOf(info1.getCreateTime()).compareTo(info0.getCreateTime());
            } else {
                if (state < 0) {
                    if (isDownloadFinished(info1) && !isDownloadFinished(info0))
                    // info0 is ahead of info1
                    {
                        return info0.getState().compareTo(info1.getState());
                    } else {
                        return Long.valueOf(info1.getCreateTime()).compareTo(info0.getCreateTime());
                    }
                } else {
                    if (isDownloadFinished(info0) && !isDownloadFinished(info1))
                    // info1 is ahead of info0
                    {
                        return info0.getState().compareTo(info1.getState());
                    } else {
                        return Long.valueOf(info1.getCreateTime()).compareTo(info0.getCreateTime());
                    }
                }
            }
        }

    }

    /**
     * Fresh list of QUEUING records in the container's key order.
     */
    public ArrayList<VideoDownloadInfo> getQueuingInfos() {

        ArrayList<VideoDownloadInfo> queuingVideoInfoList = new ArrayList<>();

        for (String key : infoContainer.getKeys()) {
            if (!TextUtils.isEmpty((key))) {
                DownloadInfo info = infoContainer.getInfo(key);
                if (info != null && info instanceof VideoDownloadInfo) {
                    VideoDownloadInfo appInfo = (VideoDownloadInfo) info;
                    if (appInfo.getState() == SimpleDownloadInfo.DownloadState.QUEUING) {
                        queuingVideoInfoList.add(appInfo);
                    }
                }
            }
        }

        return queuingVideoInfoList;
    }

    /**
     * Counts FAIL records by scanning every key.
     */
    public int getFailedCount() {
        int count = 0;
        for (String key : infoContainer.getKeys()) {
            if (!TextUtils.isEmpty((key))) {
                DownloadInfo info = infoContainer.getInfo(key);
                if (info != null && info instanceof VideoDownloadInfo) {
                    VideoDownloadInfo appInfo = (VideoDownloadInfo) info;
                    if (appInfo.getState() == SimpleDownloadInfo.DownloadState.FAIL) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Builds the full DOWNLOADING list just to count it. QUEUING records do not count toward the
     * limit of two.
     */
    public int getDownloadingCount() {
        return getDownloadingInfos().size();
    }

    public ArrayList<VideoDownloadInfo> getDownloadingInfos() {

        ArrayList<VideoDownloadInfo> downloadingVideoInfoList = new ArrayList<>();

        for (String key : infoContainer.getKeys()) {
            if (!TextUtils.isEmpty((key))) {
                DownloadInfo info = infoContainer.getInfo(key);
                if (info != null && info instanceof VideoDownloadInfo) {
                    VideoDownloadInfo appInfo = (VideoDownloadInfo) info;
                    if (appInfo.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                        downloadingVideoInfoList.add(appInfo);
                    }
                }
            }
        }

        return downloadingVideoInfoList;
    }

    /**
     * Active means DOWNLOADING or QUEUING; paused and failed records are left out.
     */
    public ArrayList<VideoDownloadInfo> getActiveInfos() {

        ArrayList<VideoDownloadInfo> activeVideoInfoList = new ArrayList<>();

        for (String key : infoContainer.getKeys()) {
            if (!TextUtils.isEmpty((key))) {
                DownloadInfo info = infoContainer.getInfo(key);
                if (info != null && info instanceof VideoDownloadInfo) {
                    VideoDownloadInfo appInfo = (VideoDownloadInfo) info;
                    if (appInfo.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING
                            || appInfo.getState() == SimpleDownloadInfo.DownloadState.QUEUING) {
                        activeVideoInfoList.add(appInfo);
                    }
                }
            }
        }
        return activeVideoInfoList;
    }

    /**
     * Only COMPLETE counts here; SUCC and INSTALLED records are not included.
     */
    public ArrayList<VideoDownloadInfo> getCompletedInfos() {

        ArrayList<VideoDownloadInfo> completedInfos = new ArrayList<>();

        for (String key : infoContainer.getKeys()) {
            if (!TextUtils.isEmpty((key))) {
                DownloadInfo info = infoContainer.getInfo(key);
                if (info != null && info instanceof VideoDownloadInfo) {
                    VideoDownloadInfo appInfo = (VideoDownloadInfo) info;
                    if (appInfo.getState() == SimpleDownloadInfo.DownloadState.COMPLETE) {
                        completedInfos.add(appInfo);
                    }
                }
            }
        }

        return completedInfos;
    }

    /**
     * A lookup that leaves the entry in place, unlike findDownloadInfo. Returns null for an empty
     * id or a non-video entry.
     */
    public VideoDownloadInfo getVideoDownloadInfo(String videoId) {

        if (!TextUtils.isEmpty(videoId)) {
            DownloadInfo info = infoContainer.getInfo(videoId);
            if (info != null && info instanceof VideoDownloadInfo) {
                return (VideoDownloadInfo) info;
            }
        }

        return null;
    }

    /**
     * Reads the table directly, so the result is not necessarily the object held in infoContainer.
     */
    public VideoDownloadInfo queryDownloadInfo(String filePath) {
        return downloadTable == null ? null : downloadTable.getByFilePath(filePath);
    }

    /**
     * Table lookup used by checkDownloadTaskValidate; returns null when the table is missing.
     */
    public ArrayList<VideoDownloadInfo> getInfosByVideoName(String videoName) {
        if (downloadTable == null) {
            QLog.error(TAG, "getDownloadInfoByVideoName, cache is null!");
            return null;
        }
        return downloadTable.getByName(videoName);
    }

    /**
     * Runs on the pool. Only records that are DOWNLOADING or QUEUING change, because failDownload
     * skips every other state.
     */
    public void failAllDownloads() {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<VideoDownloadInfo> infos = getAllDownloadInfos();
                for (VideoDownloadInfo info : infos) {
                    failDownload("" + info.getVideoId());
                }
            }
        });
    }

    /**
     * The state is set to FAIL before the task is paused. The task stays in taskMap, so a later
     * scheduleDownload resumes it instead of building a new one. Returns true only when the state
     * changed.
     */
    public synchronized boolean failDownload(final String videoId) {

        if (!TextUtils.isEmpty(videoId)) {

            VideoDownloadInfo info = getVideoDownloadInfo(videoId);
            if (info != null) {
                if (info.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING ||
                        info.getState() == SimpleDownloadInfo.DownloadState.QUEUING) {
                    info.setState(SimpleDownloadInfo.DownloadState.FAIL);
                    pauseDownloadingTask(info);
                    notifyStateChanged(info, SimpleDownloadInfo.DownloadState.FAIL);
                    downloadTable.save(info);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs on the pool. Each FAIL record, newest dateModified first, gets the downloading status
     * bar and goes through scheduleDownload. If SystemUtils.canDownload is false the record stays
     * FAIL but is still saved. Always returns true.
     */
    public boolean resumeFailedDownloads() {
        QLog.debug(TAG, "continue all fail app download task async");
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoDownloadInfo> allInfos = getAllDownloadInfos();
                Collections.sort(allInfos, new DownloadModifyTimeComparator());
                for (VideoDownloadInfo i : allInfos) {
                    if (i.getState() == SimpleDownloadInfo.DownloadState.FAIL) {
                        StatusBarManager.getInstance().addDownloadingStatusBar(true);
                        scheduleDownload(i);
                        downloadTable.save(i);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Builds a new INIT record from the detail. The icon comes from the VideoInfo when one is
     * given, otherwise from the detail. The path is <videoDir>/<name>.<ext> with the extension
     * taken from the url, and the mime type is derived from that path. Returns null only when
     * videoDetail is null.
     */
    public static VideoDownloadInfo createDownloadInfo(VideoDetail videoDetail, VideoInfo info, String url) {

        if (videoDetail == null) {
            return null;
        }
        VideoDownloadInfo videoInfo = new VideoDownloadInfo();

        videoInfo.setVideoId(videoDetail.getIId());
        videoInfo.setVideoName(videoDetail.getSName());
        if (info == null) {
            videoInfo.setVideoIconUrl(videoDetail.getSPreviewPicUrl());
        } else {
            videoInfo.setVideoIconUrl(info.getSPreviewPicUrl());
        }
        videoInfo.setVideoBrief(videoDetail.getSBrief());
        videoInfo.setVideoDuration(videoDetail.getIDuration());
        videoInfo.setVideoType(videoDetail.getIVideoVRType());
        videoInfo.setCreateTime(System.currentTimeMillis());
        videoInfo.setDateModified(System.currentTimeMillis());

        if (videoDetail.stVideoSource != null
                && !TextUtils.isEmpty(videoDetail.stVideoSource.sUrl)) {
            videoInfo.setReferUrl(videoDetail.stVideoSource.sUrl);
        }
        String filePath =
                FileUtil.getVideoDir() + File.separator + videoInfo.getVideoName() + "." +
                        CommonUtil.getMediaFileExtension(url);
        videoInfo.setFilePath(filePath);
        videoInfo.setState(SimpleDownloadInfo.DownloadState.INIT);
        videoInfo.setFileSize(0L);
        videoInfo.setFileReceivedLength(0L);
        videoInfo.setFileTotalLength(0L);
        videoInfo.setFileMd5("0");
        videoInfo.setVideoLabel("");
        videoInfo.setVideoPlayProgress(0);
        videoInfo.setVideoQuality(1);
        videoInfo.setVideoUrl(url);
        videoInfo.setMimeType(MimeTypeHelper.getMimeTypeFromPath(QQVRBrowserApp.getInstance()
                .getApplicationContext(), videoInfo.getFilePath()));
        return videoInfo;
    }

    /**
     * The task id is the decimal video id. The callbacks look records up with task.getTaskID(), so
     * it must match the container key. The file name is rebuilt from the current video name and
     * the url's extension.
     */
    private Bundle buildTaskBundle(VideoDownloadInfo info) {
        String localPath = FileUtil.getVideoDir();
        String identifier = info.getVideoName();
        String url = info.getVideoUrl();
        String referrer = info.getReferUrl();
        String filename = identifier + "." + CommonUtil.getMediaFileExtension(url);

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TASK_ID, "" + info.getVideoId());
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_FOLDER_PATH, localPath);
        bundle.putString(KEY_FILENAME, filename);
        if (!TextUtils.isEmpty(referrer)) {
            bundle.putString(KEY_REFERER, referrer);
        }
        QLog.debug(TAG, "download2TaskBundle=" + bundle.toString());

        return bundle;
    }

    /**
     * Maps a state to its event code; each carries the id as a String. Any other state posts
     * nothing.
     */
    private void notifyStateChanged(VideoDownloadInfo info, SimpleDownloadInfo.DownloadState state) {
        if (info != null) {
            if (state == SimpleDownloadInfo.DownloadState.PAUSED) {
                EventBus.getDefault().post(new EventDispatcher(1065, -1, -1, "" + info.getVideoId()));
            } else if (state == SimpleDownloadInfo.DownloadState.FAIL) {
                EventBus.getDefault().post(new EventDispatcher(1067, -1, -1, "" + info.getVideoId()));
            } else if (state == SimpleDownloadInfo.DownloadState.COMPLETE) {
                EventBus.getDefault().post(new EventDispatcher(1070, -1, -1, "" + info.getVideoId()));
            } else if (state == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                EventBus.getDefault().post(new EventDispatcher(1063, -1, -1, "" + info.getVideoId()));
            } else if (state == SimpleDownloadInfo.DownloadState.QUEUING) {
                EventBus.getDefault().post(new EventDispatcher(1068, -1, -1, "" + info.getVideoId()));
            } else if (state == SimpleDownloadInfo.DownloadState.START) {
                EventBus.getDefault().post(new EventDispatcher(1062, -1, -1,
                        "" + info.getVideoId()));
            }
        }
    }

    /**
     * Acts only on DOWNLOADING records. A new id gets a task built from the bundle with this
     * instance as listener, stored in taskMap with no separate start call. An id that already has
     * a task gets resumeTask instead.
     */
    public synchronized void startDownloadingTask(VideoDownloadInfo info) {

        if (info.getState() == SimpleDownloadInfo.DownloadState.DOWNLOADING) {

            TbsVideoCacheTask task = queryTask(info);

            if (task == null) {
                QLog.debug(TAG, "startDonwloadTask:newTask!");
                Bundle bundle = buildTaskBundle(info);
                task = new TbsVideoCacheTask(context, bundle, this);
                taskMap.put("" + info.getVideoId(), task);
            } else {
                QLog.debug(TAG, "startDonwloadTask:resumeTask!");
                task.resumeTask();
            }

        }

    }

    /**
     * Pauses the task but keeps it in taskMap so it can be resumed later; an id with no task is
     * ignored.
     */
    public void pauseDownloadingTask(VideoDownloadInfo info) {

        QLog.debug(TAG, "pauseDownloadingTask=" + info.toString());

        TbsVideoCacheTask task = queryTask(info);

        if (task != null) {
            QLog.debug(TAG, "pauseDownloadingTask pause");
            task.pauseTask();
        }

    }

    /**
     * Resumes an existing task only; an id with no task is ignored and no task is created.
     */
    public void resumeDownloadingTask(VideoDownloadInfo info) {

        QLog.debug(TAG, "resumeDownloadingTask=" + info.toString());

        TbsVideoCacheTask task = queryTask(info);

        if (task != null) {
            QLog.debug(TAG, "pauseDownloadingTask resume");
            task.resumeTask();
        }

    }

    /**
     * Calls stopTask but leaves the task in taskMap, so queryTask still finds it afterwards.
     */
    public void cancelDownloadingTask(VideoDownloadInfo info) {

        QLog.debug(TAG, "cancelDownloadingTask=" + info.toString());

        TbsVideoCacheTask task = queryTask(info);

        if (task != null) {
            QLog.debug(TAG, "pauseDownloadingTask stop");
            task.stopTask();
        }

    }

    /**
     * Non-forced removal, used when a transfer completes.
     */
    public void removeDownloadingTask(VideoDownloadInfo info) {
        deleteDownloadingTask(info, false);
    }

    /**
     * Calls removeTask with the force flag, then drops the id from taskMap; an id with no task is
     * ignored.
     */
    public synchronized void deleteDownloadingTask(VideoDownloadInfo info, boolean isForce) {

        QLog.debug(TAG, "deleteDownloadingTask=" + info + " isForce = " + isForce);

        TbsVideoCacheTask task = queryTask(info);

        if (task != null) {
            task.removeTask(isForce);
            taskMap.remove("" + info.getVideoId());
        }

    }

    /**
     * Returns null for a null record or an id with no task.
     */
    private synchronized TbsVideoCacheTask queryTask(VideoDownloadInfo info) {
        TbsVideoCacheTask task = null;
        if (info != null && taskMap != null && taskMap.containsKey("" + info.getVideoId())) {
            task = taskMap.get("" + info.getVideoId());
        }
        return task;
    }

    /**
     * The total length is read from task.getContentLength rather than the filesizeBytes argument.
     * The error code is cleared and the row saved, so a restarted transfer no longer shows its old
     * failure.
     */
    @Override
    public void onVideoDownloadInit(TbsVideoCacheTask task, int filesizeBytes, String mimeType,
            Bundle bundle) {
        if (task != null) {
            VideoDownloadInfo info = getVideoDownloadInfo(task.getTaskID());
            if (info != null) {
                info.setState(SimpleDownloadInfo.DownloadState.DOWNLOADING);
                // Makes sure response exists before totalBytes is written below; only a null
                // response is replaced.
                if (info.response == null || info.response.totalBytes <= 0) {
                    if (info.response == null) {
                        info.response = new DownloadInfo.DownloadResponse();
                    }
                }
                long totalLength = task.getContentLength();
                info.response.totalBytes = totalLength;
                info.errorCode = 0;//清空错误
                info.setFileTotalLength(totalLength);
                // Uses event 1062, the code notifyStateChanged posts for START.
                EventBus.getDefault().post(new EventDispatcher(1062, -1, -1,
                        "" + info.getVideoId()));
                downloadTable.save(info);
                QLog.error(TAG, "onVideoDownloadInit totalLength = " + totalLength);
            }
        }
    }

    @Override
    public void onVideoDownloadStart(TbsVideoCacheTask tbsVideoCacheTask, Bundle bundle) {
        QLog.debug(TAG, "onVideoDownloadStart:taskId=" + tbsVideoCacheTask.getTaskID());
    }

    /**
     * Each progress tick updates bytes, percent, total and speed in memory only; nothing is
     * written to the table here.
     */
    @Override
    public void onVideoDownloadProgress(TbsVideoCacheTask task, int percent,
            long downloadedSize, int progressSize,
            Bundle bundle) {

        long totalLength = task.getContentLength();

        String taskId = task.getTaskID();

        QLog.debug(TAG, "onVideoDownloadProgress:taskId=" + task.getTaskID() + ",percent=" + percent +
                ",downloadedSize=" + downloadedSize
                + ",totalLength=" + totalLength);

        VideoDownloadInfo info = getVideoDownloadInfo(taskId);

        if (info != null) {

            long curTime = System.currentTimeMillis();

            info.setState(SimpleDownloadInfo.DownloadState.DOWNLOADING);
            info.errorCode = 0;//清空错误
            info.response.downloadedBytes = downloadedSize;
            info.response.percent = percent;
            // Estimates the total when the task does not report one. For example, 5,000,000 bytes
            // at 25 percent gives 100 * 5,000,000 / 25 = 20,000,000. A zero percent or a zero byte
            // count leaves the total as reported.
            if (totalLength <= 0 && downloadedSize != 0 && percent != 0) {
                totalLength = 100 * downloadedSize / percent;
            }
            info.response.totalBytes = totalLength;
            // The speed is computed from the previous sample before the new one is stored below.
            info.response.speedText = calculateSpeed(downloadedSize, curTime, taskId);
            lastDownloadedSizes.put(taskId, downloadedSize);
            lastDownloadTimes.put(taskId, curTime);

            notifyStateChanged(info, SimpleDownloadInfo.DownloadState.DOWNLOADING);
        }
    }

    /**
     * Returns KB/s since the previous sample for this task, or "0" when there is no sample yet or
     * no time passed. For example, 512,000 more bytes over 2,000 ms gives 500 KB / 2 s = 250
     * passed to formatSpeedDecimal.
     */
    private String calculateSpeed(long curSize, long curTime, String taskId) {
        String speedText = "0";

        if (lastDownloadedSizes.get(taskId) != null && lastDownloadTimes.get(taskId) != null) {
            long diffDownloadSize = curSize - lastDownloadedSizes.get(taskId);
            long diffDownloadTime = curTime - lastDownloadTimes.get(taskId);
            QLog.debug(TAG, "diffDownloadSize = " + diffDownloadSize + "; diffDownloadTime = " +
                    diffDownloadTime);
            speedText = diffDownloadTime == 0 ? "0"
                    : TextUtil.formatSpeedDecimal(diffDownloadSize / 1024f / (diffDownloadTime /
                    1000f));
        }
        return speedText;
    }

    /**
     * Moves the record to COMPLETE, saves it and frees a slot for the queue.
     */
    @Override
    public void onVideoDownloadCompletion(TbsVideoCacheTask task, long downloadSize,
            long totalSize, Bundle bundle) {
        QLog.debug(TAG, "onVideoDownloadCompletion:taskId=" +
                task.getTaskID() + ",loadedBytes=" + downloadSize + ",totalBytes=" + totalSize);
        VideoDownloadInfo info = getVideoDownloadInfo(task.getTaskID());
        if (info != null) {
            // Matches the record to the file the task wrote: a taskFileName of "clip_1.mp4", for
            // example, sets the name to "clip_1" and the path to <videoDir>/clip_1.mp4. A name
            // with no dot makes substring throw.
            if (bundle != null) {
                String filename = bundle.getString("taskFileName");
                if (!TextUtils.isEmpty(filename)) {
                    String fileNameNoExt =
                            filename.substring(0, filename.lastIndexOf("."));
                    String filePath = FileUtil.getVideoDir() + File.separator + filename;
                    info.setVideoName(fileNameNoExt);
                    info.setFilePath(filePath);
                    QLog.debug(TAG, "onVideoDownloadCompletion filename=" + filename +
                            " lastIndex = " +
                            filename.lastIndexOf(".") + ",fileNameNoExt=" + fileNameNoExt +
                            ",filePath=" +
                            filePath);
                }
            }
            // The state turns COMPLETE before resumeQueuedDownloads runs, so this record no longer
            // counts toward the limit of two.
            removeDownloadingTask(info);
            info.setState(SimpleDownloadInfo.DownloadState.COMPLETE);
            info.errorCode = 0;//清空错误
            info.response.downloadedBytes = info.response.totalBytes;
            info.setDateModified(System.currentTimeMillis());
            notifyStateChanged(info, SimpleDownloadInfo.DownloadState.COMPLETE);
            updateDownloadInfo(info);
            downloadTable.save(info);
            // Dropping the samples lets a later download of the same id start its speed at "0".
            if (lastDownloadedSizes.containsKey(String.valueOf(info.getVideoId()))) {
                lastDownloadedSizes.remove(String.valueOf(info.getVideoId()));
            }
            if (lastDownloadTimes.containsKey(String.valueOf(info.getVideoId()))) {
                lastDownloadTimes.remove(String.valueOf(info.getVideoId()));
            }
            resumeQueuedDownloads();
        }
    }

    /**
     * Stops the task, which stays in taskMap, then marks the record FAIL, posts the event and
     * saves the error code. resumeFailedDownloads retries such records on later network events.
     */
    @Override
    public void onVideoDownloadError(TbsVideoCacheTask task, int errorCode, String s, Bundle bundle) {
        VideoDownloadInfo info = getVideoDownloadInfo(task.getTaskID());
        if (info != null) {
            QLog.debug(TAG, "onVideoDownloadError cancelDownloadingTask, fail!!" + " errorCode="
                    + errorCode + ",error=" + s);
            cancelDownloadingTask(info);
            info.setState(SimpleDownloadInfo.DownloadState.FAIL);
            notifyStateChanged(info, SimpleDownloadInfo.DownloadState.FAIL);
            info.errorCode = errorCode;
            downloadTable.save(info);
        }
    }

    /**
     * Ignores a non-wifi network while the last lost one is still recorded as wifi. Failed
     * downloads are retried when wifi comes back without user override, or when the same network
     * that was lost returns. Wifi with override only resets currentApn to NO_NETWORK.
     */
    @Override
    public void onApnConnected(APN apn) {

        if (currentApn == APN.WIFI && apn != APN.WIFI) {
            return;
        }

        if ((apn == APN.WIFI && !NetworkUtil.isUserOverride()) || currentApn == apn) {
            resumeFailedDownloads();
        } else if (apn == APN.WIFI && NetworkUtil.isUserOverride()) {
            currentApn = APN.NO_NETWORK;
        }
    }

    /**
     * Every running or queued download fails first. Without user override, the lost network is
     * recorded, and a lost wifi becomes UNKNOWN if it is still recorded as wifi after 30 seconds.
     * After that, a returning non-wifi network no longer passes the check in onApnConnected. new
     * Handler() needs a Looper on the calling thread.
     */
    @Override
    public void onApnDisconnected(APN apn) {
        failAllDownloads();
        if (!NetworkUtil.isUserOverride()) {
            currentApn = apn;
            //wifi断开30秒后仍未恢复则设置为未知网络
            if (currentApn == APN.WIFI) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentApn == APN.WIFI) {
                            currentApn = APN.UNKNOWN;
                        }
                    }
                }, 30 * 1000L);
            }
        }
    }

    /**
     * The parameter currentApn hides the field, which stays unchanged here. A switch to wifi from
     * another network without user override retries failed downloads. Because preApn == WIFI
     * already makes the first group true, the second test reduces to leaving wifi, which fails all
     * downloads. Every other switch does nothing.
     */
    @Override
    public void onApnSwitched(final APN preApn, final APN currentApn) {
        if (preApn != APN.WIFI && currentApn == APN.WIFI && !NetworkUtil.isUserOverride()) {
            resumeFailedDownloads();
        } else if ((preApn == APN.WIFI || currentApn != APN.WIFI || !NetworkUtil
                .isUserOverride()) && preApn == APN.WIFI && currentApn != APN.WIFI) {
            getDownloadingCount();
            failAllDownloads();
        }
    }

    /**
     * For each record that is not COMPLETE, copies the in-memory byte count into
     * fileReceivedLength and writes the row on the calling thread. Each such record must have a
     * non-null response.
     */
    public void saveAllProgress() {
        ArrayList<VideoDownloadInfo> infos = getAllDownloadInfos();
        if (infos.size() > 0) {
            for (VideoDownloadInfo info : infos) {
                if (info.getState() != SimpleDownloadInfo.DownloadState.COMPLETE) {
                    //更新进度到数据库
                    QLog.debug(TAG, "saveAllDownloadInfoProgress info = " + info.getVideoName() + " " +
                            "state = " + info.getState() + " totalLength = " + info.response
                            .totalBytes + " length = " + info.response.downloadedBytes + " " +
                            "percent = " + info.response.percent);
                    info.setFileReceivedLength(info.response.downloadedBytes);
                    downloadTable.save(info);
                }
            }
        }
    }

    /**
     * Orders only by dateModified, newest first; state plays no part.
     */
    private static class DownloadModifyTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareInfos((VideoDownloadInfo) arg0, (VideoDownloadInfo) arg1);
        }

        public int compareInfos(VideoDownloadInfo arg0, VideoDownloadInfo arg1) {
            final Long value0 = arg0.getDateModified();
            final Long value1 = arg1.getDateModified();
            final int time = value1.compareTo(value0);
            return time;
        }
    }

}
