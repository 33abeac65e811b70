/*
 * Keeps one in-memory record per download ticket, mirrors each change into the DownloadsInfoTable
 * database, and turns start, pause, fail and remove requests into DownloadManager tasks. The SDK
 * reports back through taskListener, which moves each record through its states, and every change
 * is posted on the EventBus as an EventDispatcher code. Network callbacks fail active downloads
 * when the connection drops and resume failed ones when Wi-Fi returns, while APK install callbacks
 * mark records installed and delete their files. Creating the singleton restores saved records on
 * a worker thread and only then starts the DownloadTaskQueue thread. Until that thread exists, the
 * enqueue methods drop their requests, and isInitialized reports false until the restore ends.
 */
package com.tencent.qvrplay.downloader;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.DownloadTask;
import com.tencent.downloadsdk.DownloadTaskListener;
import com.tencent.downloadsdk.DownloadWriteFile;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.component.net.NetworkUtil;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo.DownloadState;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo.DownloadType;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo.UIType;
import com.tencent.qvrplay.downloader.model.DownloadInfoContainer;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.callback.ApkResCallback;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.model.db.table.DownloadsInfoTable;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.notification.StatusBarManager;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.utils.ApkUtil;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.TemporaryThreadManager;
import com.tencent.qvrplay.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton that also listens for connectivity changes from SystemEventManager, so
 * one instance owns every download record and reacts to network changes for all of them.
 */
public class DownloadProxy implements NetworkMonitor.ConnectivityChangeListener {

    /**
     * Created lazily by the synchronized getInstance and never reset, so every caller shares the
     * same container, table and queue.
     */
    static DownloadProxy instance;
    private static final String TAG = "DownloadProxy";
    /**
     * In-memory map from download ticket to record. Every query method reads from it, and it holds
     * the same objects that the listener callbacks change in place.
     */
    private DownloadInfoContainer infoContainer = new DownloadInfoContainer();
    /**
     * Database mirror of infoContainer. Records are saved on most state changes, except during
     * progress updates, so the on-disk state can lag behind the current bytes.
     */
    private DownloadsInfoTable downloadsInfoTable;
    /**
     * Receives install and add events for local APKs, and is registered with ApkResourceManager
     * once, in the constructor.
     */
    private ApkResCallbackListener apkResCallbackListener = new ApkResCallbackListener();
    private Dialog dialog = null;
    private Set<String> packageNames = new HashSet<>(5);
    /**
     * Written on the restore worker thread and read by isInitialized from other threads; volatile
     * makes that write visible to them without locking.
     */
    private volatile boolean initialized = false;
    /**
     * Network type remembered at the last disconnect. It starts as NO_NETWORK and decides which
     * branch onApnConnected takes on the next connect.
     */
    private APN lastApn = APN.NO_NETWORK;
    private Context context;
    /**
     * Stays null until restoreDownloads has finished on the worker thread. The enqueue methods
     * check for null and drop their requests until then.
     */
    DownloadTaskQueue taskQueue;
    /**
     * Pairs a record with the action the queue thread should perform on it: PAUSED means pause and
     * DOWNLOADING means start. Any other state is taken from the queue and ignored.
     */
    private class QueueEntity {
        DownloadInfo info;
        SimpleDownloadInfo.DownloadState state;

        public QueueEntity(DownloadInfo info, SimpleDownloadInfo.DownloadState state) {
            this.info = info;
            this.state = state;
        }

        /**
         * Two entries match only when both have a record with a non-empty package name and the
         * names are equal. Entries without a package name never match, so they are never merged
         * with others.
         */
        public boolean isSameEntry(QueueEntity another) {
            return hasPackageName(this) && hasPackageName(another) && info.packageName.equals(another.info.packageName);
        }

        private boolean hasPackageName(QueueEntity entity) {
            return entity != null && entity.info != null && !TextUtils.isEmpty(entity.info.packageName);
        }
    }
    /**
     * Blocking queue that is also the body of the worker thread. The same mLock guards producers
     * and the consumer, so checking for a duplicate and inserting happen as one step with respect
     * to the thread taking entries.
     */
    private class DownloadTaskQueue extends LinkedBlockingQueue<QueueEntity> implements Runnable {

        private Object mLock = new Object();

        @Override
        public void run() {

            // Waits on mLock while the queue is empty, and producers call notify after they put.
            // The action runs while the lock is still held, so producers block until the current
            // pause or start returns.
            while (true) {
                synchronized (mLock) {
                    while (this.size() == 0) {
                        try {
                            mLock.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // take cannot block here, because size was checked to be non-zero under
                        // the same lock that every producer holds while it puts.
                        QueueEntity entity = this.take();
                        if (entity != null) {
                            // A pause goes through pauseDownload, which only acts on records that
                            // are downloading, queuing or complete. A start is handed to
                            // AppDownloadMiddleResolver with the record.
                            if (entity.state == SimpleDownloadInfo.DownloadState.PAUSED) {
                                if (entity.info != null) {
                                    pauseDownload(entity.info.downloadTicket);
                                }
                            } else if (entity.state == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                                AppDownloadMiddleResolver.getInstance().startDownload(entity.info);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Merges a batch by package name. When a queued entry has the same state as an incoming
         * one, the incoming entry is dropped. When the states differ, the queued entry is removed
         * and the incoming one is kept. Example: the queue holds A PAUSED and the batch is A
         * DOWNLOADING and B PAUSED, so A PAUSED is removed and both new entries are put. Entries
         * are removed from the caller's list itself.
         */
        public void addQueueInfoList(List<QueueEntity> entities) {
            if (entities != null && entities.size() > 0) {
                synchronized (mLock) {
                    // LinkedBlockingQueue iterators are weakly consistent, so calling remove on
                    // the queue during this loop does not throw ConcurrentModificationException.
                    Iterator<QueueEntity> iterator = iterator();
                    List<QueueEntity> saveList = new ArrayList<>();
                    while (iterator.hasNext()) {
                        QueueEntity entity = iterator.next();
                        if (entity == null) {
                            continue;
                        }
                        for (QueueEntity en : entities) {
                            if (entity.isSameEntry(en)) {
                                if (entity.state == en.state) {
                                    saveList.add(en);
                                } else {
                                    remove(entity);
                                }
                            }
                        }

                    }
                    for (QueueEntity en : saveList) {
                        // contains and remove fall back to identity, because QueueEntity does not
                        // override equals, so only the exact incoming objects collected above are
                        // dropped.
                        if (entities.contains(en)) {
                            entities.remove(en);
                        }
                    }
                    try {
                        for (QueueEntity en : entities) {
                            // Entries with a null record are never queued, and run does not have
                            // to guard the start path against a null record.
                            if (en != null && en.info != null) {
                                put(en);
                            }
                        }
                        // Wakes the consumer even when nothing new was put, and the consumer
                        // simply waits again if the queue is still empty.
                        mLock.notify();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        /**
         * Single-entry form of the merge. A queued entry for the same package with the same state
         * makes this call a no-op, and a queued entry with a different state is replaced by this
         * one.
         */
        public void addQueueInfo(QueueEntity owner) {
            if (owner != null) {
                synchronized (mLock) {
                    for (QueueEntity entity : this) {
                        if (entity != null && entity.isSameEntry(owner)) {
                            if (entity.state == owner.state) {
                                mLock.notify();
                                return;
                            } else {
                                remove(entity);
                                break;
                            }
                        }
                    }
                    try {
                        if (owner != null && owner.info != null) {
                            put(owner);
                        }
                        mLock.notify();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Sets the application context on DownloadManager only when none is set yet, so an earlier
     * setting is kept. The database restore runs on a TemporaryThreadManager worker, so the
     * constructor returns before any records are loaded.
     */
    private DownloadProxy() {
        context = QQVRBrowserApp.getInstance().getApplicationContext();
        if (DownloadManager.getInstance().getContext() == null) {
            DownloadManager.getInstance().setContext(context);
        }

        downloadsInfoTable = new DownloadsInfoTable(QQVRBrowserApp.getInstance());
        if (apkResCallbackListener != null) {
            ApkResourceManager.getInstance().registerCallback(apkResCallbackListener);
        }
        SystemEventManager.getInstance().addNetworkListener(this);

        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The queue is created only after the restore, so any pause or start it carries
                // out acts on records that are already in infoContainer.
                restoreDownloads();
                taskQueue = new DownloadTaskQueue();
                Thread thread = new Thread(taskQueue);
                thread.setName("Thread_DownloadProxy");
                thread.start();
            }
        });
    }

    /**
     * A tap on the installing notification installs the finished downloads that wait for it.
     */
    public void onInstallingNotificationClicked() {
        AppDownloadMiddleResolver.installSortedDownloads();
    }

    /**
     * Synchronized, so two threads calling this for the first time cannot both run the constructor
     * and register the listeners twice.
     */
    public static synchronized DownloadProxy getInstance() {
        if (instance == null) {
            instance = new DownloadProxy();
        }
        return instance;
    }

    /**
     * 从数据库中恢复下载数据
     */
    public void restoreDownloads() {
        // Loads records sorted by DownloadInfo's natural order. It drops records for packages that
        // are no longer installed, normalises states that were active when the app stopped, checks
        // the files on disk and adds each record to infoContainer with an event. A null result
        // from queryAll only sets the initialized flag and posts no events.
        ArrayList<DownloadInfo> downloadInfos = downloadsInfoTable.queryAll();
        if (downloadInfos == null) {
            initialized = true;
            return;
        }
        try {
            Collections.sort(downloadInfos);
            for (DownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.fileType == SimpleDownloadInfo.DownloadType.APK
                        && !isNeedDownload(downloadInfo)) {
                    LoginConst.AppState state = AppRelatedDataProcesser
                            .getDownloadAppState(downloadInfo);
                    if (state != LoginConst.AppState.INSTALLED && state != LoginConst.AppState.DOWNLOADED) {
                        removeDownloadTask(downloadInfo.downloadTicket, true);
                        continue;
                    }
                }
                // A record marked INSTALLED whose package ApkUtil no longer finds on the device is
                // deleted from the database and is never put into the container.
                if (downloadInfo.downloadState == DownloadState.INSTALLED
                        && ApkUtil.getInstalledPackageInfo(downloadInfo.packageName, 0) == null) {
                    downloadsInfoTable.delete(downloadInfo.downloadTicket);
                    continue;
                }
                // Gives every restored record a response object and a positive fakeProgress,
                // because the code below writes into response without a null check.
                if (downloadInfo.response == null || downloadInfo.response.fakeProgress <= 0) {
                    if (downloadInfo.response == null) {
                        downloadInfo.response = new DownloadInfo.DownloadResponse();
                    }
                    downloadInfo.response.fakeProgress = DownloadInfo
                            .getRandomPercent(downloadInfo);
                }

                // Records that were queued, downloading, complete or failed are reset to PAUSED,
                // so no record looks active before a task has been started for it in this process.
                if (downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.QUEUING
                        || downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING
                        || downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.COMPLETE
                        || downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.FAIL) {
                    downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.PAUSED;
                }

                // For finished records, the APK found by ApkResourceManager for the same package,
                // version and gray version becomes the record's file path. The path and the record
                // are stored only when a file was found.
                if (downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.SUCC
                        || downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.INSTALLED) {
                    String savePath = "";
                    LocalApkInfo localApkInfo = ApkResourceManager.getInstance().scanLocalApkInfoByFile(
                            downloadInfo.packageName, downloadInfo.versionCode, downloadInfo.grayVersionCode);
                    if (localApkInfo != null) {
                        savePath = localApkInfo.localFilePath;
                    }
                    if (!TextUtils.isEmpty(savePath)) {
                        downloadInfo.setFilePath(savePath);
                        saveDownloadInfo(downloadInfo);
                    }
                }

                // When the file is not ready, progress goes back to zero and the SDK task is
                // cancelled, so the next start begins from nothing. SUCC and INSTALLED keep their
                // state even though their bytes are reset.
                if (!isFileReady(downloadInfo)) {
                    downloadInfo.response.downloadedBytes = 0;
                    if (downloadInfo.downloadState != DownloadState.SUCC
                            && downloadInfo.downloadState != DownloadState.INSTALLED) {
                        downloadInfo.downloadState = DownloadState.PAUSED;
                    }
                    DownloadManager.getInstance().cancelTask(
                            downloadInfo.getDownloadSubType(), downloadInfo.downloadTicket);
                }
                // Each record is added and announced one at a time with code 1048, so listeners
                // can fill in the list while the restore is still running.
                infoContainer.putInfo(downloadInfo.downloadTicket, downloadInfo);
                EventBus.getDefault()
                        .post(new EventDispatcher(1048, -1, -1,
                                null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when an exception stops the loop part way through, so code 1059 is always
            // posted and isInitialized becomes true. Records after the failing one are simply not
            // restored.
            initialized = true;
            EventBus.getDefault().post(
                    new EventDispatcher(1059, -1, -1,
                            null));
        }
    }

    /**
     * Keeps the time the temp file was last written with a stopped download, which isFileReady
     * checks after a restart before it resumes from the saved length.
     */
    private void markTempFileTime(DownloadInfo info) {
        // File.lastModified returns 0 when the temp file does not exist, so a download that never
        // wrote any data stores a time of 0.
        info.response.lastUpdateTime = new File(DownloadWriteFile.getTempFilePath(info.getDownloadingPath())).lastModified();
    }

    /**
     * INSTALLING and INSTALLED count as ready without looking at the disk. SUCC needs its final
     * file to exist, and an empty path means not ready. Every other state asks DownloadWriteFile
     * whether the temp file still matches the stored lastUpdateTime. A null record returns false.
     */
    public boolean isFileReady(DownloadInfo info) {
        boolean isFileExisted = false;
        if (info != null) {
            if (info.downloadState == DownloadState.INSTALLING
                    || info.downloadState == DownloadState.INSTALLED) {
                isFileExisted = true;
            } else if (info.downloadState == DownloadState.SUCC) {
                String localFilePath = info.getFilePath();
                if (!TextUtils.isEmpty(localFilePath)) {
                    isFileExisted = new File(localFilePath).exists();
                }
            } else {
                // This branch reads info.response, so the record must already have a response.
                // restoreDownloads creates one before it calls this method.
                isFileExisted = DownloadWriteFile.isTempFileUpToDate(
                        info.getDownloadingPath(), info.response.lastUpdateTime);
            }
        }
        return isFileExisted;
    }

    /**
     * Returns true only when the ticket was new and the record was added. When a different object
     * is already stored under the ticket, only autoInstall, uiType and downloadedBytes are copied
     * into it, and the stored object stays the one that callbacks will change.
     */
    private boolean addOrUpdateInfo(DownloadInfo downloadInfo) {
        boolean need = false;
        try {
            if (!infoContainer.containsInfo(downloadInfo.downloadTicket)) {
                infoContainer.putInfo(downloadInfo.downloadTicket, downloadInfo);
                need = true;
            } else {
                DownloadInfo oldDownloadInfo = infoContainer.getInfo(downloadInfo.downloadTicket);
                if (oldDownloadInfo != downloadInfo) {
                    oldDownloadInfo.autoInstall = downloadInfo.autoInstall;
                    oldDownloadInfo.uiType = downloadInfo.uiType;
                    if (oldDownloadInfo.response != null && downloadInfo.response != null) {
                        oldDownloadInfo.response.downloadedBytes = downloadInfo.response.downloadedBytes;
                    }
                }
            }
        } catch (NullPointerException e) {
            return need;
        }
        return need;
    }

    /**
     * 是否应该下载
     */
    public boolean isNeedDownload(DownloadInfo downloadInfo) {
        return true;
    }

    /**
     * Clears any pending action for the ticket in AppDownloadMiddleResolver, then removes the
     * record from the container and returns it. It returns null when the ticket was unknown or a
     * NullPointerException was raised.
     */
    private DownloadInfo takeDownloadInfo(String downloadTicket) {
        DownloadInfo info = null;
        try {
            AppDownloadMiddleResolver.getInstance().actions.remove(downloadTicket);
            info = infoContainer.removeInfo(downloadTicket);
            if (info != null && info.fileType == SimpleDownloadInfo.DownloadType.APK) {
            }

        } catch (NullPointerException e) {
        }
        return info;
    }


    /**
     * Prepares a record and submits it to DownloadManager. The steps are: handle a download that
     * is already finished, clean up older versions, turn a complete record into its final file,
     * build the URL list and create the task. The record is then set to DOWNLOADING or QUEUING,
     * stored and saved on a worker thread. A null record or an empty ticket returns without doing
     * anything.
     */
    public void startDownload(final DownloadInfo info) {
        if (info == null) {
            return;
        }

        if (info.fileType == SimpleDownloadInfo.DownloadType.APK
                && !isNeedDownload(info)) {
            removeDownloadTask(info.downloadTicket, true);
            if (!info.isUiTypeWiseDownload()) {
                showToast(R.string.download_taost_tip_user_current_version_already_new);
            }
            return;
        }

        // Starting a NORMAL download closes any dialog that is showing. This happens before the
        // ticket check, so even a rejected start closes it.
        if (info.uiType == SimpleDownloadInfo.UIType.NORMAL) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        if (TextUtils.isEmpty(info.downloadTicket)) {
            return;
        }

        // A positive result means the download is treated as already done, so the record is saved,
        // SUCC is posted and no task is created. A zero result for a record in a finished state
        // resets its bytes, so the restarted download shows progress from nothing.
        int res = info.checkCurrentDownloadSucc();
        if (res > 0) {
            saveDownloadInfo(info);
            postStateEvent(info, DownloadState.SUCC);
            return;
        } else if (res == 0 && (info.downloadState == SimpleDownloadInfo.DownloadState.SUCC
                        || info.downloadState == SimpleDownloadInfo.DownloadState.INSTALLING
                        || info.downloadState == SimpleDownloadInfo.DownloadState.INSTALLED)
                        && info.response != null) {
            info.response.downloadedBytes = 0;

        }

        info.initStartDownload();

        // Runs before the task is created. For an update whose stored record has the same ticket
        // and a lower version, it removes and cancels the old record here, and addOrUpdateInfo
        // puts the current record back further down.
        removeOlderVersions(info);
        // An incremental update falls back to a full download, and the changed record is saved,
        // when ApkResourceManager finds no installed APK file for the package and a full URL is
        // available.
        if (info.isUpdateApk() && info.isSllUpdate()
                && !ApkResourceManager.getInstance().isApkFileExists(info.packageName)
                && !TextUtils.isEmpty(info.apkUrlList)) {
            info.updateToFullUpdate();
            downloadsInfoTable.save(info);
        }
        // 判断是否已完成
        if (info.downloadState == SimpleDownloadInfo.DownloadState.COMPLETE) {
            boolean finalFileMade = false;
            try {
                finalFileMade = info.makeFinalFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!finalFileMade) {
                info.downloadState = SimpleDownloadInfo.DownloadState.PAUSED;
            }
            addOrUpdateInfo(info);
            downloadsInfoTable.save(info);
            return;
        }

        // 得到下载地址
        List<String> urls = new ArrayList<String>(4);
        if (info.fileType == SimpleDownloadInfo.DownloadType.PLUGIN) {
            urls.add(info.apkUrlList);
        } else if (info.fileType == SimpleDownloadInfo.DownloadType.APK) {
            if (info.getDownloadSubType() == 3) {
                urls.addAll(info.sllApkUrlList);
            } else {
                urls.add(info.apkUrlList);
            }
        }

        // A NORMAL start pauses the SDK tasks of active downloads that isUiTypeWiseDownload
        // reports true for.
        if (info.uiType == UIType.NORMAL) {
            pauseUiTypeWiseDownloads(info);
        }

        QLog.debug(TAG, "START DOWNLOAD INFO=" + info);
        HashMap<String, String> report = new HashMap<String, String>();
        // The report map sent with the task carries the key B24 set to the uiType ordinal as text.
        report.put("B24", "" + info.uiType.ordinal());

        DownloadTask task = new DownloadTask(info.getDownloadSubType(),
                info.downloadTicket, info.appId, info.apkId,
                DownloadInfo.getDownloadingDir(info.fileType),
                info.getTmpSaveName(), urls, report);

        if (Global.isDev()) {
            QLog.debug(TAG, "start down info,save dir:" + task.saveDir + ",save name:" + task.fileName
                    + ",info name:" + info.name + ",ticket:" + info.downloadTicket + ",packagename:"
                    + info.packageName);
        }

        // The task's slice size is set to the record's full file size, and its priority is worked
        // out from the file type and UI type.
        task.sliceSize = info.fileSize;
        task.priority = DownloadInfo.getPriority(info.fileType, info.uiType);

        // The record's downloading path is taken from the task, so the path always matches where
        // the SDK writes the file.
        info.updateDownloadingApkSavePath(task.getSavePath());
        task.addListener(taskListener);

        // Counted before addTask, so the new download is not included. Only APK downloads that are
        // not UI-type-wise count. Example: one active download gives 1 < 2 and DOWNLOADING. Two
        // active give QUEUING, unless DownloadManager already reports this ticket as running.
        boolean isRunning = getDownloadingCount() < 2;
        boolean resq = DownloadManager.getInstance().addTask(task);
        // When addTask returns false, the state is left as it was and no state event is posted,
        // but the record is still stored and saved below.
        if (resq) {
            UserEventReportEngine.init().reportEvent(2, (int) (info.appId));
            BeaconActionUtil.gameDownloadSuccess((int) info.appId);
            if (DownloadManager.getInstance().isTaskRunning(info.getDownloadSubType(), info.downloadTicket)
                    || isRunning) {
                info.downloadState = SimpleDownloadInfo.DownloadState.DOWNLOADING;
                if (info.fileType == SimpleDownloadInfo.DownloadType.APK
                        && info.downloadState != SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                    EventBus.getDefault().post(new EventDispatcher(1037, -1, -1,
                            info.downloadTicket));
                }
                postStateEvent(info, DownloadState.DOWNLOADING);
            } else {
                info.downloadState = SimpleDownloadInfo.DownloadState.QUEUING;
                postStateEvent(info, DownloadState.QUEUING);
            }
        }
        // The package events, codes 1054 for updates and 1048, are posted only the first time a
        // ticket is stored, so restarting a known download does not announce it again.
        if (addOrUpdateInfo(info)) {
            if (info.fileType == DownloadType.APK) {
                if (info.isUpdate == 1) {
                    EventBus.getDefault().post(new EventDispatcher(1054));
                }
                EventBus.getDefault().post(new EventDispatcher(1048, -1, -1, info));
            }

        }
        // The database write runs on a worker thread. Changes made to the record before the write
        // runs can also be included in what is saved.
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                downloadsInfoTable.save(info);
            }
        });
    }

    /**
     * Collects the active UI-type-wise downloads and pauses their SDK tasks on a worker thread.
     * The record states are not changed here and are left to the onStopped callback.
     */
    private void pauseUiTypeWiseDownloads(DownloadInfo downloadInfo) {

        List<DownloadInfo> downloadingInfos = getDownloadingInfos(false);
        if (downloadingInfos != null) {
            final List<DownloadInfo> pauseList = new ArrayList<DownloadInfo>();
            for (DownloadInfo info : downloadingInfos) {
                if (info == null || !info.isUiTypeWiseDownload()) {
                    continue;
                }
                if (info.downloadState == DownloadState.DOWNLOADING
                        || info.downloadState == DownloadState.QUEUING) {
                    pauseList.add(info);
                }
            }
            if (pauseList.size() > 0) {
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    public void run() {
                        for (DownloadInfo info : pauseList) {
                            DownloadManager.getInstance().pauseTask(
                                    info.getDownloadSubType(), info.downloadTicket);
                        }
                    }
                });
            }
        }
    }

    /**
     * The Toast is posted to the main handler because Android shows toasts only from a Looper
     * thread, and callers here run on worker threads.
     */
    private void showToast(final int strId) {

        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        QQVRBrowserApp.getInstance(),
                        QQVRBrowserApp.getInstance().getResources()
                                .getString(strId), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * For APKs, it removes a record with the same version but a different gray version, together
     * with its files, and then removes lower versions through deleteLessVersionFiles. For updates,
     * a record under the same ticket with a lower version is also removed.
     */
    private void removeOlderVersions(DownloadInfo info) {
        if (info.fileType == DownloadType.APK) {
            DownloadInfo downloadInfo_v = getDownloadInfoByVersionCode(
                    info.packageName, info.versionCode);
            if (downloadInfo_v != null && info.grayVersionCode != downloadInfo_v.grayVersionCode) {// 同版本号不同灰度版本号处理
                DownloadProxy.getInstance().removeDownloadTask(downloadInfo_v.downloadTicket, true);
            }

            deleteLessVersionFiles(info);
        }
        if (info.isUpdateApk()) {
            DownloadInfo downloadInfo_v = getDownloadInfo(
                    info.downloadTicket);
            if (downloadInfo_v != null && downloadInfo_v.versionCode < info.versionCode) {
                DownloadProxy.getInstance().removeDownloadTask(downloadInfo_v.downloadTicket, true);
            }
        }
    }

    /**
     * 暂停下载
     */
    public boolean pauseDownload(String downloadTicket) {
        return pauseTask(downloadTicket, false);
    }

    /**
     * Pauses only records that are downloading, queuing or complete, and failed ones too when
     * isPauseAll is true. The record becomes PAUSED with error code 0, and the temp file time is
     * kept so isFileReady can check the file later. Returns true only when the record was paused.
     */
    private boolean pauseTask(String downloadTicket, boolean isPauseAll) {
        boolean ok = false;
        if (TextUtils.isEmpty(downloadTicket)) {
            return false;
        }
        DownloadInfo info = getDownloadInfo(downloadTicket);
        if (info != null
                && (info.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING
                || info.downloadState == SimpleDownloadInfo.DownloadState.QUEUING
                        || info.downloadState == DownloadState.COMPLETE || (isPauseAll && info.downloadState == DownloadState.FAIL))) {
            DownloadManager.getInstance().pauseTask(info.getDownloadSubType(), downloadTicket);
            info.downloadState = SimpleDownloadInfo.DownloadState.PAUSED;
            info.errorCode = 0;
            postStateEvent(info, DownloadState.PAUSED);
            markTempFileTime(info);
            downloadsInfoTable.save(info);

            ok = true;
        }
        return ok;
    }

    /**
     * Every exception from the removal is caught and printed, so callers such as
     * deleteLessVersionFiles keep going after a failed removal.
     */
    public void removeDownload(String downloadTicket) {
        try {
            removeTask(downloadTicket, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * APK records go through removeDownloadTask with delete set to false, which still deletes
     * files for unfinished downloads. Plugin records are removed from the container, the SDK and
     * the database directly. Unknown tickets and other file types do nothing.
     */
    public void removeTask(String downloadTicket, boolean force) {
        if (TextUtils.isEmpty(downloadTicket)) {
            return;
        }
        DownloadInfo info = findDownloadInfo(downloadTicket);
        if (info != null) {
            if (info.fileType == SimpleDownloadInfo.DownloadType.APK) {
                removeDownloadTask(info.downloadTicket, false);
            } else if (info.fileType == SimpleDownloadInfo.DownloadType.PLUGIN) {
                infoContainer.removeInfo(downloadTicket);
                DownloadManager.getInstance().cancelTask(info.getDownloadSubType(), downloadTicket);
                DownloadManager.getInstance().deleteTask(info.getDownloadSubType(), downloadTicket);
                downloadsInfoTable.delete(downloadTicket);
            }
        }
    }

    /**
     * 删除下载
     *
     * @param downloadTicket
     * @param delete         是否删除本地文件
     */
    public void removeDownloadTask(final String downloadTicket, final boolean delete) {
        // The shortest form of the removal chain: no toast, and no toast for installed packages.
        removeDownloadTaskWithNotice(downloadTicket, delete, false);
    }

    public void removeDownloadTaskWithNotice(String downloadTicket, boolean delete,
            boolean isNeedToastHint) {
        removeDownloadTaskFully(downloadTicket, delete, false, isNeedToastHint);
    }

    /**
     * Takes the record out of the container, cancels its SDK task and deletes its database row.
     * Files are deleted when delete is true or the download is unfinished. Otherwise only the
     * SDK's task record is removed and the files are kept. Code 1042 is always posted for a known
     * ticket.
     */
    public void removeDownloadTaskFully(String downloadTicket, boolean delete,
            boolean isNeedInstalledHint, boolean isNeedToastHint) {
        if (TextUtils.isEmpty(downloadTicket)) {
            return;
        }
        DownloadInfo info = takeDownloadInfo(downloadTicket);
        if (info != null) {
            DownloadManager.getInstance().cancelTask(info.getDownloadSubType(), downloadTicket);
            downloadsInfoTable.delete(downloadTicket);
            boolean suc = false;
            if (delete || info.isDownloadInfoNotFinish()) {
                suc = DownloadManager.getInstance()
                        .deleteTask(info.getDownloadSubType(), downloadTicket);
                DownloadWriteFile.deleteDownloadFiles(info.filePath);

                // Only one toast is shown: a finished record with isNeedInstalledHint shows the
                // deleted-package text, otherwise isNeedToastHint shows the delete-task text, but
                // only when the SDK deleteTask succeeded.
                if (info.downloadState == DownloadState.SUCC && isNeedInstalledHint) {
                    showDeletedToast(info.name);
                } else if (isNeedToastHint && suc) {
                    showDeleteTaskToast(info);
                }
                // For incremental updates (sllUpdate 1), deleting also removes the final APK at
                // getFilePath, which the SDK deleteTask above does not cover.
                if (info.sllUpdate == 1) {
                    deleteApkFile(info);
                }
            } else {
                DownloadManager.getInstance().removeTaskRecord(info.getDownloadSubType(),
                        downloadTicket);
            }
            // The partly downloaded file of an incremental update is deleted even when the other
            // files are kept.
            if (info.sllUpdate == 1) {
                deleteDownloadingFile(info);
            }

            if (info.isUpdate == 1) {
                EventBus.getDefault().post(
                        new EventDispatcher(1055, -1, -1,
                                downloadTicket));
            }
            EventBus.getDefault().post(
                    new EventDispatcher(1042, -1, -1, info));
        }
    }

    /**
     * Deletes the final APK when the file exists. The result of delete is ignored, so a file that
     * cannot be deleted stays without any notice.
     */
    private void deleteApkFile(DownloadInfo info) {
        if (info == null) {
            return;
        }
        String filePath = info.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Same as deleteApkFile, but for the path the SDK downloads into instead of the final file
     * path.
     */
    private void deleteDownloadingFile(DownloadInfo info) {
        if (info == null) {
            return;
        }
        String filePath = info.getDownloadingPath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * An empty or null ticket returns null without looking in the container.
     */
    public DownloadInfo findDownloadInfo(String downloadTicket) {
        if (!TextUtils.isEmpty(downloadTicket)) {
            return infoContainer.getInfo(downloadTicket);
        } else {
            return null;
        }

    }

    /**
     * 根据下载ticket返回DownloadInfo
     */
    public DownloadInfo getDownloadInfo(String downloadTicket) {
        if (!TextUtils.isEmpty(downloadTicket)) {
            return infoContainer.getInfo(downloadTicket);
        } else {
            return null;
        }
    }

    /**
     * Looks up the record by the model's ticket. A null model or an unknown ticket gives null.
     */
    public DownloadInfo getDownloadInfoByModel(SimpleAppModel ad) {
        if (ad != null) {
            DownloadInfo downloadInfo = getDownloadInfo(ad.getTicket());
            if (downloadInfo != null) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * 根据版本返回DownloadInfo
     */
    public DownloadInfo getDownloadInfoByVersion(String packageName, int versionCode,
            int grayVersionCode) {
        List<DownloadInfo> list = getDownloadInfosByPackage(packageName);
        if (list == null || list.size() == 0) {
            return null;
        }
        for (DownloadInfo info : list) {
            if (info.fileType == DownloadType.APK) {
                if (info.versionCode > versionCode) {
                    return info;
                } else if (info.versionCode >= versionCode
                        && (info.grayVersionCode == grayVersionCode || (info.grayVersionCode > 0
                                && grayVersionCode > 0 && info.grayVersionCode >= grayVersionCode))) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 根据版本返回DownloadInfo
     */
    public DownloadInfo getDownloadInfoByVersionCode(String packageName, int versionCode) {
        DownloadInfo ad = null;
        QLog.debug("DownloadProxy", "getAppDownloadInfoByPV=" + packageName + ",versionCode="
                + versionCode);
        List<DownloadInfo> list = getDownloadInfosByPackage(packageName);
        if (list == null || list.size() == 0) {
            return null;
        }
        for (DownloadInfo info : list) {
            if (info.fileType == DownloadType.APK
                    && info.versionCode == versionCode) {
                return info;
            }
        }
        return ad;
    }

    /**
     * Returns null for an empty package name or when there are no APK records at all, but an empty
     * list when APK records exist and none match, so callers must handle both.
     */
    public List<DownloadInfo> getDownloadInfosByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        ArrayList<DownloadInfo> list = getDownloadInfosByType(DownloadType.APK);
        if (list.isEmpty()) {
            return null;
        }

        List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : list) {
            if (info != null
                    && info.fileType == DownloadType.APK
                    && !TextUtils.isEmpty(info.packageName) && info.packageName.equals(packageName)) {
                QLog.debug("DownloadProxy", "getAppDownloadInfoByPkgName=" + info);
                downloadInfos.add(info);
            }
        }
        return downloadInfos;
    }

    /**
     * Records with an empty ticket are neither stored nor saved. A new ticket is added, and an
     * existing one has its record replaced by this object.
     */
    public void saveDownloadInfo(DownloadInfo info) {
        if (info != null && !TextUtils.isEmpty(info.downloadTicket)) {
            infoContainer.putInfo(info.downloadTicket, info);
            downloadsInfoTable.save(info);
        }
    }

    /**
     * Builds a new sorted list on each call, so callers can loop over it while the container
     * changes.
     */
    public ArrayList<DownloadInfo> getAllDownloadInfos() {
        ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        Set<String> keys = infoContainer.getKeys();
        for (String string : keys) {
            if (!TextUtils.isEmpty(string)) {
                DownloadInfo info = infoContainer.getInfo(string);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        Collections.sort(infos, new DownloadInfoComparator());
        return infos;
    }

    /**
     * Records that are both finished or both unfinished sort by newest downloadEndTime or newest
     * createTime, whatever their states. A pair with one finished and one unfinished record falls
     * back to state ordinal order or createTime, depending on which side has the lower ordinal.
     */
    static class DownloadInfoComparator implements Comparator<DownloadInfo> {

        @Override
        public int compare(DownloadInfo lhs, DownloadInfo rhs) {
            int result = lhs.downloadState.compareTo(rhs.downloadState);
            if (result == 0) {
                if (isDownloadFinished(lhs))
                    return Long.valueOf(rhs.downloadEndTime).compareTo(
                            Long.valueOf(lhs.downloadEndTime));
                else
                    return Long.valueOf(rhs.createTime).compareTo(Long.valueOf(lhs.createTime));
            } else if (result < 0) {
                if (!isDownloadFinished(rhs))
                    return Long.valueOf(rhs.createTime).compareTo(Long.valueOf(lhs.createTime));
                else {
                    if (isDownloadFinished(lhs))
                        return Long.valueOf(rhs.downloadEndTime).compareTo(
                                Long.valueOf(lhs.downloadEndTime));
                    else
                        return lhs.downloadState.compareTo(rhs.downloadState);
                }
            }
            if (!isDownloadFinished(lhs))
                return Long.valueOf(rhs.createTime).compareTo(Long.valueOf(lhs.createTime));
            else {
                if (isDownloadFinished(rhs))
                    return Long.valueOf(rhs.downloadEndTime).compareTo(
                            Long.valueOf(lhs.downloadEndTime));
                else
                    return lhs.downloadState.compareTo(rhs.downloadState);
            }
        }
    }

    /**
     * COMPLETE counts as finished here along with SUCC, INSTALLING and INSTALLED, even though a
     * complete APK still needs makeFinalFile before it has a final file.
     */
    public static boolean isDownloadFinished(DownloadInfo info) {
        return info.downloadState == SimpleDownloadInfo.DownloadState.INSTALLED || info.downloadState == SimpleDownloadInfo.DownloadState.COMPLETE
                || info.downloadState == SimpleDownloadInfo.DownloadState.SUCC || info.downloadState == SimpleDownloadInfo.DownloadState.INSTALLING;
    }

    public ArrayList<DownloadInfo> getDownloadInfosByType(final SimpleDownloadInfo.DownloadType fileType) {
        return getDownloadInfosByTypeFiltered(fileType, false);
    }

    /**
     * APK without filtering uses the container's APK list directly. Every other case scans all
     * keys by file type, and when filterUiTypeWise is true it leaves out UI-type-wise downloads.
     */
    public ArrayList<DownloadInfo> getDownloadInfosByTypeFiltered(
            final SimpleDownloadInfo.DownloadType fileType, boolean filterUiTypeWise) {

        ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
        if (fileType == SimpleDownloadInfo.DownloadType.APK
                && !filterUiTypeWise) {
            downloadInfos.addAll(infoContainer.getApkList());
        } else {
            Set<String> keys = infoContainer.getKeys();
            for (String string : keys) {
                if (!TextUtils.isEmpty(string)) {
                    DownloadInfo downloadInfo = infoContainer.getInfo(string);
                    if (downloadInfo != null && downloadInfo.fileType == fileType) {
                        if (filterUiTypeWise && downloadInfo.isUiTypeWiseDownload()) {
                            continue;
                        }
                        downloadInfos.add(infoContainer.getInfo(string));
                    }
                }
            }
        }
        return downloadInfos;
    }

    /**
     * Takes UI-type-wise records of every file type, not only APKs.
     */
    public ArrayList<DownloadInfo> getUiTypeWiseDownloadInfos() {
        ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

        Set<String> keys = infoContainer.getKeys();
        for (String string : keys) {
            if (!TextUtils.isEmpty(string)) {
                DownloadInfo info = infoContainer.getInfo(string);
                if (info != null && info.isUiTypeWiseDownload()) {
                    downloadInfos.add(info);
                }
            }
        }
        return downloadInfos;
    }

    /**
     * Callbacks from DownloadManager, keyed by ticket. A ticket with no record is ignored. Most
     * callbacks clear the pending action in AppDownloadMiddleResolver and save the record.
     * Progress updates are not saved to the database.
     */
    public DownloadTaskListener taskListener = new DownloadTaskListener() {

        @Override
        public void onCompleted(final int type, final String ticketId, final String savePath) {
            if (Global.isDev()) {
                QLog.debug(TAG, "onTaskAlreadyCompleted.type:" + type + ",ticketid:" + ticketId
                        + ",savePath:" + savePath);
            }
            DownloadInfo info = getDownloadInfo(ticketId);
            if (info != null) {
                AppDownloadMiddleResolver.getInstance().actions.remove(ticketId);
                info.downloadingPath = savePath;
                if (info.fileType == SimpleDownloadInfo.DownloadType.APK) {
                    info.downloadState = SimpleDownloadInfo.DownloadState.COMPLETE;
                } else if (info.fileType == SimpleDownloadInfo.DownloadType.PLUGIN) {
                    info.downloadState = SimpleDownloadInfo.DownloadState.SUCC;
                }
                info.errorCode = 0;
                postStateEvent(info, DownloadState.COMPLETE);

                downloadsInfoTable.save(info);
            }
        }

        @Override
        public void onStarted(final int type, final String ticketId) {
            if (Global.isDev()) {
                QLog.debug(TAG, "onTaskStarted.type:" + type + ",ticketid:" + ticketId);
            }
            DownloadInfo info = getDownloadInfo(ticketId);
            if (info != null) {
                AppDownloadMiddleResolver.getInstance().actions.remove(ticketId);
                info.downloadState = SimpleDownloadInfo.DownloadState.DOWNLOADING;
                info.errorCode = 0;
                // Code 1035 is posted only for APK downloads, and the start is saved for every
                // file type.
                if (info.fileType == SimpleDownloadInfo.DownloadType.APK) {
                    EventBus.getDefault().post(
                            new EventDispatcher(1035, -1, -1, ticketId));
                }

                downloadsInfoTable.save(info);
            }
        }

        @Override
        public void onOffsetChanged(int type, String ticketId, long totalLen) {
            if (Global.isDev()) {
                QLog.debug(TAG, "onTaskSizeDetermined.type:" + type + ",ticketid:" + ticketId
                        + ",length:" + totalLen);
            }
            DownloadInfo info = getDownloadInfo(ticketId);
            if (info != null) {
                if (info.response == null || info.response.totalBytes <= 0) {
                    if (info.response == null) {
                        info.response = new DownloadInfo.DownloadResponse();
                    }
                    info.response.totalBytes = (totalLen);
                }
            }
        }

        @Override
        public void onReport(int type, String ticketId, String reportKey) {

        }

        @Override
        public void onProgress(final int type, final String ticketId, final long totalBytes,
                final long downloadedBytes, final double speed) {
            DownloadInfo info = getDownloadInfo(ticketId);
            if (Global.isDev()) {
                QLog.debug(TAG, "onTaskReceived.type:" + type + ",ticketid:" + ticketId
                        + ",totallength:" + totalBytes + ",length:" + downloadedBytes + ",speed:"
                        + speed);
            }
            if (info != null) {
                // Code 1037 is posted only when an APK record changes from another state into
                // DOWNLOADING, so it fires once per resume and not on every progress tick.
                if (info.fileType == SimpleDownloadInfo.DownloadType.APK
                        && info.downloadState != SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                    EventBus.getDefault().post(
                            new EventDispatcher(1037, -1, -1, ticketId));
                }
                DownloadState preState = info.downloadState;
                info.downloadState = SimpleDownloadInfo.DownloadState.DOWNLOADING;
                info.errorCode = 0;
                // Writes into info.response without a null check, so the record must already have
                // a response from restoreDownloads or onOffsetChanged.
                info.response.downloadedBytes = (downloadedBytes);
                info.response.totalBytes = (totalBytes);
                info.response.speedText = TextUtil.formatSpeedRounded(speed);
                postStateEvent(info, DownloadState.DOWNLOADING);
            }
        }

        @Override
        public void onFinished(final int type, final String ticketId, final String savePath) {
            if (Global.isDev()) {
                QLog.debug(TAG, "onTaskSucceed.type:" + type + ",ticketid:" + ticketId + ",savePath:"
                        + savePath);
            }

            DownloadInfo info = getDownloadInfo(ticketId);
            if (info != null) {
                AppDownloadMiddleResolver.getInstance().actions.remove(ticketId);
                info.downloadingPath = savePath;
                if (info.fileType == SimpleDownloadInfo.DownloadType.APK) {
                    info.downloadState = SimpleDownloadInfo.DownloadState.COMPLETE;
                } else if (info.fileType == SimpleDownloadInfo.DownloadType.PLUGIN) {
                    info.downloadState = SimpleDownloadInfo.DownloadState.SUCC;
                }
                info.errorCode = 0;
                // Sets the downloaded bytes to the total, so progress shows full even when the
                // last progress callback came before the final bytes.
                info.response.downloadedBytes = (info.response.totalBytes);
                postStateEvent(info, DownloadState.COMPLETE);

                downloadsInfoTable.save(info);
            }
        }

        @Override
        public void onFailed(final int type, final String ticketId, final int errorCode,
                byte[] extraInfo, final String savePath) {
            boolean isUiTypeWise = false;
            boolean isBackupDownload = false;

            if (Global.isDev()) {
                QLog.debug(TAG, "onTaskFailed.type:" + type + ",ticketid:" + ticketId + ",errorCode:"
                        + errorCode + ",savePath:" + savePath);
            }
            // 设置下载失败状态
            DownloadInfo info = getDownloadInfo(ticketId);
            if (info != null) {
                // An incremental update that fails with a code between -600 and -400, both ends
                // excluded, or with -10, is retried through AppDownloadMiddleResolver and is not
                // marked failed. Example: -404 retries, -400 and -600 do not.
                if (info.sllUpdate == 1
                        && (errorCode < -400 && errorCode > -600 || errorCode == -10)) {
                    AppDownloadMiddleResolver.getInstance().retryDownload(ticketId);
                    return;
                }
                AppDownloadMiddleResolver.getInstance().actions.remove(ticketId);
                isUiTypeWise = info.isUiTypeWiseDownload();
                isBackupDownload = info.uiType == UIType.PLUGIN_PREDOWNLOAD;
                info.downloadState = SimpleDownloadInfo.DownloadState.FAIL;
                // The FAIL event is posted before errorCode is set, so a listener that reads the
                // record right away can still see the previous error code.
                postStateEvent(info, DownloadState.FAIL);
                info.errorCode = errorCode;
                markTempFileTime(info);

                downloadsInfoTable.save(info);
            }
            // UI-type-wise and plugin pre-download failures stop here. The handling by error code
            // below applies only to other downloads.
            if (isUiTypeWise || isBackupDownload) {
                return;
            }

            if (errorCode == -12) {
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (isErrorCodeMinus10(errorCode)) {
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (errorCode == -11) {
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onStopped(int type, String ticketId) {
            if (Global.isDev()) {
                QLog.debug(TAG, "onTaskPaused.type:" + type + ",ticketid" + ticketId);
            }
            DownloadInfo info = getDownloadInfo(ticketId);
            if (info != null) {
                AppDownloadMiddleResolver.getInstance().actions.remove(ticketId);
                if (info.downloadState == SimpleDownloadInfo.DownloadState.QUEUING
                        || info.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                    info.downloadState = SimpleDownloadInfo.DownloadState.PAUSED;
                    info.errorCode = 0;
                    postStateEvent(info, DownloadState.PAUSED);
                    markTempFileTime(info);

                    downloadsInfoTable.save(info);
                }
            }
        }
    };

    /**
     * Counts records marked as updates (isUpdate 1) whose package ApkResourceManager finds
     * installed. Records for packages that are not installed are not counted.
     */
    public int getUpdateCount() {
        final ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

        Set<String> keys = infoContainer.getKeys();
        for (String string : keys) {
            if (!TextUtils.isEmpty(string)) {
                DownloadInfo info = infoContainer.getInfo(string);
                if (info != null && info.isUpdate == 1) {
                    LocalApkInfo localApkInfo = ApkResourceManager.getInstance()
                            .getInstalledApkInfo(info.packageName);
                    if (localApkInfo != null) {
                        downloadInfos.add(info);
                    }
                }
            }
        }
        return downloadInfos != null ? downloadInfos.size() : 0;
    }

    /**
     * Runs on a worker thread over a sorted snapshot, so the caller returns before any record
     * changes. Only downloading and queuing records are affected.
     */
    public void failAllActiveDownloads() {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<DownloadInfo> runnings = getAllDownloadInfos();
                for (DownloadInfo info : runnings) {
                    failDownload(info.downloadTicket);
                }
            }
        });
    }

    /**
     * FAIL is set before the SDK pause on purpose: onStopped then sees FAIL and leaves it alone,
     * so continueFailedDownloads can find the record later. Returns false for other states or
     * unknown tickets.
     */
    public boolean failDownload(String downloadTicket) {
        if (TextUtils.isEmpty(downloadTicket)) {
            return false;
        }
        DownloadInfo info = getDownloadInfo(downloadTicket);
        if (info != null
                && (info.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING || info.downloadState == SimpleDownloadInfo.DownloadState.QUEUING)) {
            info.downloadState = SimpleDownloadInfo.DownloadState.FAIL;
            DownloadManager.getInstance().pauseTask(info.getDownloadSubType(), downloadTicket);
            postStateEvent(info, DownloadState.FAIL);

            downloadsInfoTable.save(info);
            return true;
        }
        return false;
    }

    /**
     * On a worker thread, restarts every failed APK download that is not UI-type-wise, in natural
     * sort order, through AppDownloadMiddleResolver. It returns true right away, before any
     * restart has happened.
     */
    public boolean continueFailedDownloads() {
        QLog.debug(TAG, "continueAllFailAppDownloadTaskAsync");
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadInfo> downloadInfos = getDownloadInfosByTypeFiltered(
                        SimpleDownloadInfo.DownloadType.APK, true);
                Collections.sort(downloadInfos);
                for (DownloadInfo info : downloadInfos) {
                    if (info.downloadState == SimpleDownloadInfo.DownloadState.FAIL) {
                        AppDownloadMiddleResolver.getInstance().startDownload(info);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Maps a state to its event code for APK records only. Other file types, and states such as
     * INSTALLED or INSTALLING, post nothing.
     */
    private void postStateEvent(DownloadInfo info, final DownloadState downloadState) {
        if (info != null && info.fileType == SimpleDownloadInfo.DownloadType.APK) {
            if (downloadState == DownloadState.PAUSED) {
                EventBus.getDefault().post(
                        new EventDispatcher(1038, -1, -1,
                                info.downloadTicket));
            } else if (downloadState == DownloadState.FAIL) {
                EventBus.getDefault().post(
                        new EventDispatcher(1040, -1, -1,
                                info.downloadTicket));
            } else if (downloadState == DownloadState.COMPLETE) {
                EventBus.getDefault().post(
                        new EventDispatcher(1043, -1, -1,
                                info.downloadTicket));
            } else if (downloadState == DownloadState.DOWNLOADING) {
                EventBus.getDefault().post(
                        new EventDispatcher(1036, -1, -1,
                                info.downloadTicket));
            } else if (downloadState == DownloadState.QUEUING) {
                EventBus.getDefault().post(
                        new EventDispatcher(1041, -1, -1,
                                info.downloadTicket));
            } else if (downloadState == DownloadState.SUCC) {
                EventBus.getDefault().post(
                        new EventDispatcher(1039, -1, -1,
                                info.downloadTicket));
            }
        }
    }

    /**
     * progressState 1 deletes the download for the matching install, marks the record INSTALLED
     * and posts codes 1046 and 1044. progressState 2 only posts 1045. Other values are ignored.
     * Nothing happens for a null or nameless APK.
     */
    private class ApkResCallbackListener extends ApkResCallback.Stub {

        @Override
        public void onApkProgress(LocalApkInfo localApkInfo, int progressState) {
            if (localApkInfo == null || TextUtils.isEmpty(localApkInfo.packageName)) {
                return;
            }
            final ArrayList<DownloadInfo> downloadInfos = DownloadProxy.getInstance()
                    .getDownloadInfosByType(SimpleDownloadInfo.DownloadType.APK);
            if (downloadInfos != null) {
                if (progressState == 1) {
                    // Runs before markInstalledAndGetTicket. It only deletes the SDK task and
                    // leaves the record in the container, so the record can still be found and
                    // marked right after.
                    removeInstalledDownload(localApkInfo, downloadInfos);
                    String downloadTicket = markInstalledAndGetTicket(localApkInfo, downloadInfos);
                    EventBus.getDefault().post(
                            new EventDispatcher(1046, -1, -1,
                                    downloadTicket));
                    EventBus.getDefault()
                            .post(new EventDispatcher(1044, -1,
                                    -1, localApkInfo.packageName));
                } else if (progressState == 2) {
                    EventBus.getDefault()
                            .post(new EventDispatcher(1045, -1, -1,
                                    localApkInfo.packageName));
                }
            }
        }

        @Override
        public void onApkAdded(LocalApkInfo localApkInfo) {
            // Code 1058 is posted only when ApkResourceManager has no ticket for the added APK,
            // and the posted ticket is then that empty value.
            String downloadTicket = ApkResourceManager.getInstance().getDownloadTicket(localApkInfo);
            if(TextUtils.isEmpty(downloadTicket)){
                EventBus.getDefault().post(
                        new EventDispatcher(1058, -1, -1,
                                downloadTicket));
            }
        }
    }

    /**
     * Matches on package and version only, ignoring gray versions, and takes the first match.
     * INSTALLING or SUCC becomes INSTALLED, and the record is saved whatever its state. Returns an
     * empty string when nothing matches.
     */
    private String markInstalledAndGetTicket(LocalApkInfo localApkInfo,
            ArrayList<DownloadInfo> downloadInfos) {
        for (DownloadInfo info : downloadInfos) {
            if (info.packageName.equals(localApkInfo.packageName)
                    && info.versionCode == localApkInfo.versionCode) {
                String downloadTicket = info.downloadTicket;
                if (info.downloadState == SimpleDownloadInfo.DownloadState.INSTALLING
                        || info.downloadState == SimpleDownloadInfo.DownloadState.SUCC) {
                    info.downloadState = SimpleDownloadInfo.DownloadState.INSTALLED;
                }
                DownloadProxy.getInstance().saveDownloadInfo(info);
                return downloadTicket;
            }
        }
        return "";
    }

    /**
     * A record matching package, version and gray version gets a toast and an SDK deleteTask. If
     * there is none, the local APK file for that exact version is deleted, and its app name is
     * shown only when the delete succeeded. Returns the matched ticket or an empty string.
     */
    private String removeInstalledDownload(LocalApkInfo localApkInfo,
            ArrayList<DownloadInfo> downloadInfos) {
        String downloadTicket = "";
        boolean isDownloadInfoFound = false;
        for (DownloadInfo info : downloadInfos) {
            if (info.packageName.equals(localApkInfo.packageName)
                    && info.versionCode == localApkInfo.versionCode) {
                if (info.grayVersionCode == localApkInfo.grayVersionCode) {
                    isDownloadInfoFound = true;
                    downloadTicket = info.downloadTicket;
                    showDeletedToast(info.name);
                    DownloadManager.getInstance().deleteTask(info.getDownloadSubType(), downloadTicket);
                    break;
                }
            }
        }
        if (localApkInfo != null && !isDownloadInfoFound) {
            LocalApkInfo installedLocalApkInfo = ApkResourceManager.getInstance()
                    .findLocalApkInfo(localApkInfo.packageName, localApkInfo.versionCode,
                            localApkInfo.grayVersionCode);
            if (installedLocalApkInfo != null
                    && !TextUtils.isEmpty(installedLocalApkInfo.localFilePath)) {
                File file = new File(installedLocalApkInfo.localFilePath);
                if (file != null && file.exists()) {
                    boolean suc = file.delete();
                    if (suc) {
                        showDeletedToast(installedLocalApkInfo.appName);
                    }
                }
            }
        }

        return downloadTicket;
    }

    /**
     * The text is formatted into the string resource. Empty text shows nothing, and any exception
     * while showing the toast is caught.
     */
    private void showDeletedToast(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        HandlerUtils.getMainHandler().post(new Runnable() {
            public void run() {
                try {
                    Toast.makeText(QQVRBrowserApp.getInstance(),
                            QQVRBrowserApp.getInstance().getResources()
                                    .getString(R.string.download_taost_installed_suc_delete_package,
                                            packageName), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the record's name in a short toast. No toast is shown when the name is empty.
     */
    private void showDeleteTaskToast(DownloadInfo info) {
        final String packageName = info.name;
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QQVRBrowserApp.getInstance(),
                        QQVRBrowserApp.getInstance().getResources()
                                .getString(R.string.download_taost_delete_task_suc_delete_package,
                                        packageName), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks only in the packageNames set, not in the download records.
     */
    public boolean containsPackageName(String pName) {
        return packageNames.contains(pName);
    }

    /**
     * 当网络状态连接时
     */
    @Override
    public void onApnConnected(APN currentApn) {
        QLog.debug(TAG, "onConnected apn is " + currentApn + ",last apn is " + lastApn);
        StatusBarManager.getInstance().cancelNotification(113);
        // Counts failed APK downloads that are not UI-type-wise plus failed videos for the pause
        // bar. The self-update bar is shown when the app's own package has a failed, queued or
        // running download.
        if (lastApn == APN.WIFI && currentApn != APN.WIFI) {
            QLog.debug(TAG, "wifi to nowifi");
            QLog.debug(TAG, "video fail is "
                    + VideoDownloadProxy.getInstance(context).getFailedCount());
            QLog.debug(TAG, "game fail is " + getInstance().getFailedNonUiCount());
            int nownum = getInstance().getFailedNonUiCount()
                    + VideoDownloadProxy.getInstance(context).getFailedCount();
            int qqupdatenum = getInstance().getFailedSelfCount();
            int queuenum = getInstance().getQueuingSelfCount();
            if (qqupdatenum != 0 || queuenum != 0) {
                StatusBarManager.getInstance().addSelfUpdateStatusBar(true, true, 0);
            }
            StatusBarManager.getInstance().addNetworkSwitchPausesStatusBar(true, nownum);

        } else if ((currentApn == APN.WIFI && !NetworkUtil.isUserOverride()) || (currentApn == lastApn)) {
            QLog.debug(TAG, "video fail is "
                    + VideoDownloadProxy.getInstance(context).getFailedCount());
            QLog.debug(TAG, "game fail is " + getInstance().getFailedNonUiCount());
            int num = getInstance().getFailedNonUiCount()
                    + VideoDownloadProxy.getInstance(context).getFailedCount();
            StatusBarManager.getInstance().addNetworkSwitchPausesStatusBar(false, num);
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            QLog.debug(TAG, "no network to wifi, downloading resume");
            DownloadProxy.getInstance().continueFailedDownloads();
            StatusBarManager.getInstance().addDownloadingStatusBar(true);

        } else if (currentApn == APN.WIFI && NetworkUtil.isUserOverride()) {
            lastApn = APN.NO_NETWORK;
            QLog.debug(TAG, "video fail is "
                    + VideoDownloadProxy.getInstance(context).getFailedCount());
            QLog.debug(TAG, "game fail is " + getInstance().getFailedNonUiCount());
            int num = getInstance().getFailedNonUiCount()
                    + VideoDownloadProxy.getInstance(context).getFailedCount();
            StatusBarManager.getInstance().addNetworkSwitchPausesStatusBar(false, num);
        } else if (currentApn != APN.WIFI) {
            int qqupdatenum = getInstance().getFailedSelfCount();
            int queuenum = getInstance().getQueuingSelfCount();
            if (qqupdatenum != 0 || queuenum != 0){
                StatusBarManager.getInstance().addSelfUpdateStatusBar(true, true, 0);
            }
        }
    }

    /**
     * 当网络状态断开时
     */
    @Override
    public void onApnDisconnected(APN currentApn) {
        // Failed downloads are marked asynchronously, so the counts below can still include
        // downloads as running that are about to fail. Nothing else happens while a user override
        // is active.
        QLog.debug(TAG, "onDisconnected apn is " + currentApn);
        failAllActiveDownloads();
        if (!NetworkUtil.isUserOverride()) {
            lastApn = currentApn;
            if (lastApn == APN.WIFI) {
                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a Looper thread. After 30 seconds a remembered WIFI becomes UNKNOWN, so only
                // a reconnect inside that time takes the Wi-Fi-to-other branch of onApnConnected.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastApn == APN.WIFI) {
                            lastApn = APN.UNKNOWN;
                        }
                    }
                }, 30 * 1000);
            }
            QLog.debug(TAG, "video fail is "
                    + VideoDownloadProxy.getInstance(context).getFailedCount());
            QLog.debug(TAG, "game fail is " + getInstance().getFailedNonUiCount());
            QLog.debug(TAG, "video downloading is "
                    + VideoDownloadProxy.getInstance(context).getDownloadingCount());
            QLog.debug(TAG, "game downloading is " + getInstance().getDownloadingCount());

            // The disconnect bar shows the sum of failed and running downloads, counting both APK
            // downloads that are not UI-type-wise and videos.
            int num = getInstance().getFailedNonUiCount() + getInstance().getDownloadingCount()
                    + VideoDownloadProxy.getInstance(context).getFailedCount()
                    + VideoDownloadProxy.getInstance(context).getDownloadingCount();
            StatusBarManager.getInstance().addNetWorkDisconnectedStatusBar(true, num);
            int qqupdatenum = getInstance().getFailedSelfCount();
            int queuenum = getInstance().getQueuingSelfCount();
            if (qqupdatenum != 0 || queuenum != 0) {
                StatusBarManager.getInstance().addSelfUpdateStatusBar(true, true, 0);
            }
        }
    }

    /**
     * 当网络切换状态时
     */
    @Override
    public void onApnSwitched(APN oldApn, APN currentApn) {
        QLog.debug(TAG, "onConnectivityChanged from " + oldApn + " to " + currentApn);
        // Changing from another network to Wi-Fi without a user override hides the pause bar,
        // cancels any dialog, resumes failed downloads and shows the downloading bar. With an
        // override, only the bar is hidden.
        if (oldApn != APN.WIFI && currentApn == APN.WIFI && !NetworkUtil.isUserOverride()) {
            StatusBarManager.getInstance().addNetworkSwitchPausesStatusBar(false, getInstance()
                    .getFailedNonUiCount());
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            DownloadProxy.getInstance().continueFailedDownloads();
            StatusBarManager.getInstance().addDownloadingStatusBar(true);

        } else if (oldApn != APN.WIFI && currentApn == APN.WIFI && NetworkUtil.isUserOverride()) {
            StatusBarManager.getInstance().addNetworkSwitchPausesStatusBar(false, getInstance()
                    .getFailedNonUiCount());

        } else if (oldApn == APN.WIFI && currentApn != APN.WIFI) {
            QLog.debug(TAG, "video downloading is "
                    + VideoDownloadProxy.getInstance(context).getDownloadingCount());
            QLog.debug(TAG, "game downloading is " + getInstance().getDownloadingCount());
            // The running count is read before failAllActiveDownloads, so the pause bar reports
            // how many downloads the switch interrupted.
            int num = getInstance().getDownloadingCount()
                    + VideoDownloadProxy.getInstance(context).getDownloadingCount();
            failAllActiveDownloads();
            StatusBarManager.getInstance().addNetworkSwitchPausesStatusBar(true, num);
        }
    }

    /**
     * Counts failed APK records that are not UI-type-wise, which is the number that
     * continueFailedDownloads would restart.
     */
    public int getFailedNonUiCount() {
        int res = 0;
        Set<String> keys = infoContainer.getKeys();
        for (String string : keys) {
            if (!TextUtils.isEmpty(string)) {
                DownloadInfo info = infoContainer.getInfo(string);
                if (info != null && info.fileType == DownloadType.APK
                        && info.downloadState == SimpleDownloadInfo.DownloadState.FAIL
                        && !info.isUiTypeWiseDownload()) {
                    res++;
                }
            }
        }
        return res;
    }

    /**
     * Counts failed APK downloads of this app's own package, found by comparing with
     * context.getPackageName. Every record needs a non-null packageName for the equals call.
     */
    public int getFailedSelfCount() {
        int res = 0;
        Set<String> keys = infoContainer.getKeys();
        for (String string : keys) {
            if (!TextUtils.isEmpty(string)) {
                DownloadInfo info = infoContainer.getInfo(string);
                if (info != null && info.packageName.equals(context.getPackageName())
                        && info.fileType == DownloadType.APK
                        && info.downloadState == SimpleDownloadInfo.DownloadState.FAIL
                        && !info.isUiTypeWiseDownload()) {
                    res++;
                }
            }
        }
        return res;
    }

    /**
     * Active means queued or downloading, and only APK records are included. filterUiType set to
     * true leaves out UI-type-wise downloads.
     */
    public ArrayList<DownloadInfo> getDownloadingInfos(boolean filterUiType) {
        ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        Set<String> keys = infoContainer.getKeys();
        for (String string : keys) {
            if (!TextUtils.isEmpty(string)) {
                DownloadInfo info = infoContainer.getInfo(string);
                if (info != null
                        && info.fileType == SimpleDownloadInfo.DownloadType.APK
                        && (info.downloadState == SimpleDownloadInfo.DownloadState.QUEUING || info.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING)) {
                    if (filterUiType) {
                        if (!info.isUiTypeWiseDownload()) {
                            infos.add(info);
                        }
                    } else {
                        infos.add(info);
                    }
                }
            }
        }
        return infos;
    }

    /**
     * Returns 1 when any APK record of the app's own package is queued or downloading, even when
     * several are, and 0 otherwise.
     */
    public int getQueuingSelfCount() {
        int res = 0;
        Set<String> keys = infoContainer.getKeys();
        for (String string : keys) {
            if (!TextUtils.isEmpty(string)) {
                DownloadInfo info = infoContainer.getInfo(string);
                if (info != null
                        && info.fileType == SimpleDownloadInfo.DownloadType.APK
                        && info.packageName.equals(context.getPackageName())
                        && (info.downloadState == SimpleDownloadInfo.DownloadState.QUEUING || info.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING)) {
                    res = 1;
                }
            }
        }
        return res;
    }

    /**
     * Excludes UI-type-wise downloads, so the limit of two running downloads in startDownload does
     * not count them.
     */
    public int getRunningUiCount() {
        return getDownloadingInfos(true).size();
    }

    public int getDownloadingCount() {
        return getRunningUiCount();
    }

    /**
     * Only APK records in SUCC are returned. INSTALLING and INSTALLED are left out.
     */
    public ArrayList<DownloadInfo> getSuccessDownloadInfos() {
        ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        Set<String> keys = infoContainer.getKeys();
        for (String string : keys) {
            if (!TextUtils.isEmpty(string)) {
                DownloadInfo info = infoContainer.getInfo(string);
                if (info != null
                        && info.fileType == SimpleDownloadInfo.DownloadType.APK
                        && info.downloadState == SimpleDownloadInfo.DownloadState.SUCC) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    private void placeholder() {
    }

    /**
     * Goes through pauseTask with isPauseAll false, so failed downloads stay failed and only
     * active or complete ones are paused and saved.
     */
    public void pauseAll() {
        List<DownloadInfo> all = getAllDownloadInfos();
        for (DownloadInfo downloadInfo : all) {
            pauseDownload(downloadInfo.downloadTicket);
        }
    }

    /**
     * Pauses SDK tasks only. Record states and the database change only if the SDK reports the
     * stop through onStopped.
     */
    public void cancelAll() {
        List<DownloadInfo> all = getAllDownloadInfos();
        for (DownloadInfo downloadInfo : all) {
            DownloadManager.getInstance().pauseTask(downloadInfo.getDownloadSubType(),
                    downloadInfo.downloadTicket);
        }
    }

    /**
     * 初始化是否完成
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Adds the total bytes of every record, finished ones included. Each record needs a non-null
     * response, and totals not yet known (zero or less) are added as they are.
     */
    public long getTotalLength() {
        long res = 0;

        if (infoContainer != null) {
            Iterator<Entry<String, DownloadInfo>> iterator = infoContainer.getEntries().iterator();
            while (iterator.hasNext()) {
                Entry<String, DownloadInfo> entry = iterator.next();
                res += entry.getValue().response.totalBytes;
            }
        }

        return res;
    }

    /**
     * Same sum as getTotalLength, but over downloaded bytes, so the pair gives overall progress
     * across all records.
     */
    public long getTotalReceivedLength() {
        long res = 0;

        if (infoContainer != null) {
            Iterator<Entry<String, DownloadInfo>> iterator = infoContainer.getEntries().iterator();
            while (iterator.hasNext()) {
                Entry<String, DownloadInfo> entry = iterator.next();
                res += entry.getValue().response.downloadedBytes;
            }
        }

        return res;
    }

    /**
     * Removes records of the package with a lower version, and their files. It then deletes
     * lower-version APK files that ApkResourceManager finds on disk, first removing any database
     * record saved under the same file name. Example: starting v12 removes the v10 record and
     * deletes a local v11 file.
     */
    private void deleteLessVersionFiles(DownloadInfo downloadInfo) {

        List<DownloadInfo> downloadInfos = getDownloadInfosByPackage(downloadInfo.packageName);
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                if (info.versionCode < downloadInfo.versionCode) {
                    DownloadProxy.getInstance().removeDownloadTask(info.downloadTicket, true);
                }
            }
        }
        List<LocalApkInfo> localApkList = ApkResourceManager.getInstance()
                .scanLocalApkInfosByPackage(downloadInfo.packageName);
        if (localApkList != null && localApkList.size() > 0) {
            for (LocalApkInfo localApkInfo : localApkList) {
                if (localApkInfo.versionCode < downloadInfo.versionCode) {
                    String apkFilePath = localApkInfo.localFilePath;
                    if (FileUtil.fileExists(apkFilePath)) {
                        File tempFile = new File(apkFilePath);
                        String fileName = tempFile.getName();
                        QLog.debug(TAG, "deleteLessVersionDownloadInfo:filePath=" + apkFilePath
                                + ",fileName=" + fileName);
                        DownloadInfo saveDownloadInfo = downloadsInfoTable.queryByFileName(fileName);
                        if (saveDownloadInfo != null) {
                            QLog.debug(TAG, "deleteLessVersionDownloadInfo:saveDownloadInfo="
                                    + saveDownloadInfo);
                            removeDownload(saveDownloadInfo.downloadTicket);
                        }
                        tempFile.delete();
                    }
                }
            }
        }
    }
    /**
     * Turns each record into a pause request. The batch is dropped when the queue thread has not
     * been created yet.
     */
    public void enqueuePaused(final List<DownloadInfo> infos) {
        if (infos != null && infos.size() > 0) {
            List<QueueEntity> entities = new ArrayList<>();
            for (DownloadInfo info : infos) {
                entities.add(new QueueEntity(info, SimpleDownloadInfo.DownloadState.PAUSED));
            }
            if (taskQueue != null) {
                taskQueue.addQueueInfoList(entities);
            }
        }
    }
    /**
     * Same as enqueuePaused, but queues start requests, which the queue thread passes to
     * AppDownloadMiddleResolver.
     */
    public void enqueueDownloading(final List<DownloadInfo> infos) {
        if (infos != null && infos.size() > 0) {
            List<QueueEntity> entities = new ArrayList<>();
            for (DownloadInfo info : infos) {
                entities.add(new QueueEntity(info, SimpleDownloadInfo.DownloadState.DOWNLOADING));
            }
            if (taskQueue != null) {
                taskQueue.addQueueInfoList(entities);
            }
        }
    }
    /**
     * First calls DownloadManager.deleteTasksByIds with the three listed ids, then queues a pause
     * for every stored record whatever its state. pauseTask later ignores records that are not
     * active.
     */
    public void enqueueAllPaused() {
        if (infoContainer != null) {
            DownloadManager.getInstance().deleteTasksByIds(new int[] {2,3,1});
            List<QueueEntity> entities = new ArrayList<>();
            Iterator<Entry<String, DownloadInfo>> iterator = infoContainer.getEntries().iterator();
            while (iterator.hasNext()) {
                Entry<String, DownloadInfo> entry = iterator.next();
                entities.add(new QueueEntity(entry.getValue(), SimpleDownloadInfo.DownloadState.PAUSED));
            }
            if (taskQueue != null) {
                taskQueue.addQueueInfoList(entities);
            }
        }
    }
    /**
     * Queues a start request for every stored record, finished ones included. Duplicates for a
     * package are merged by addQueueInfoList.
     */
    public void enqueueAllDownloading() {
        if (infoContainer != null) {
            List<QueueEntity> entities = new ArrayList<>();
            Iterator<Entry<String, DownloadInfo>> iterator = infoContainer.getEntries().iterator();
            while (iterator.hasNext()) {
                Entry<String, DownloadInfo> entry = iterator.next();
                entities.add(new QueueEntity(entry.getValue(), SimpleDownloadInfo.DownloadState.DOWNLOADING));
            }
            if (taskQueue != null) {
                taskQueue.addQueueInfoList(entities);
            }
        }
    }

    /**
     * Plain comparisons with fixed SDK error codes. onFailed calls the -10 check and compares -12
     * and -11 inline.
     */
    public boolean isErrorCodeMinus10(int errorCode) {
        return errorCode == -10;
    }

    public boolean isErrorCodeMinus15(int errorCode) {
        return errorCode == -15;
    }

    public boolean isErrorCodeMinus12(int errorCode) {
        return errorCode == -12;
    }

    public boolean isErrorCodeMinus11(int errorCode) {
        return errorCode == -11;
    }

}
