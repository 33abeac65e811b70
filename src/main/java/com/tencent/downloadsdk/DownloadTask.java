/*
 * Runs one download identified by downloadId and url. The constructor or run() restores saved
 * state from DownloadTaskTable, throws that state away when the temp file no longer matches the
 * stored modification time, and builds a DownloadScheduler that does the transfer. The scheduler
 * reports back through schedulerListener, whose callbacks update status and counters, persist
 * progress, and post notifications to the main Handler. Those notifications reach uiListener,
 * which fans each event out to the listeners registered with addListener, and reach
 * DownloadManager.InternalListener once the task stops. doPause and doCancel can run on another
 * thread while run() is working, so status is volatile and run() checks it again before starting.
 */
package com.tencent.downloadsdk;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.downloadsdk.speed.TaskSpeed;
import com.tencent.downloadsdk.statistics.StatisticsManager;
import com.tencent.downloadsdk.statistics.TaskStatsInfo;
import com.tencent.downloadsdk.storage.table.DownloadTaskTable;
import com.tencent.downloadsdk.storage.table.SegFileTable;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.downloadsdk.utils.FileUtils;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.downloadsdk.utils.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Runnable so it can be submitted to an executor; executeFuture is the Future that doPause and
 * doCancel cancel with interruption.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    public static class DownloadProgress {
        public int type;

        public String id;

        public long receivedLength;

        public long totalLength;

        public long lastUpdateTime;

        public String filePath;
    }

    // 任务状态
    public enum STATUS {
        // 等待
        PENDING,
        // 初始化
        INITIALIZE,
        // 运行
        RUNNING,
        // 完成
        COMPLETED,
        // 失败
        FAILED,
        // 暂停
        PAUSED,
        // 正在暂停
        PAUSING,
        // 删除
        CANCELED }

    public static class DownloadSubType {

        public static final int SUB_TYPE_ONE = 1;

        public static final int SUB_TYPE_TWO = 2;

        public static final int SUB_TYPE_THREE = 3;

        public static final int SUB_TYPE_FOUR = 4;

        public static final int SUB_TYPE_FIVE = 5;

        public static final int SUB_TYPE_SIX = 6;

        public static final int SUB_TYPE_SEVEN = 7;
    }

    /**
     * Written both by run() and by doPause/doCancel, so it is volatile. Its ordinal is what gets
     * stored in the task table, so reordering STATUS changes the meaning of rows already saved.
     */
    public volatile STATUS status = STATUS.PENDING;

    public PRIORITY priority = PRIORITY.NORMAL;

    /**
     * The ordinal is saved by saveTask in run(), so the order of these constants is part of the
     * stored format.
     */
    public enum PRIORITY {

        LOW, NORMAL, HIGH, URGENT
    }

    public long fileSize = -1;

    /**
     * Set from the scheduler's onSpeed byte count. run() only prepares a fresh file when this is
     * zero or less, and isComplete compares it with fileOffset.
     */
    public long downloadedBytes = 0;

    /**
     * Together with lastSaveTime, this throttles how often onSpeed writes progress to the table.
     */
    private long lastSavedBytes = 0;

    private long lastSaveTime = 0;

    /**
     * Stays -1 unless set elsewhere. Handed to the scheduler as expectedFileLength just before
     * startDownload, and included in failure statistics.
     */
    public long sliceSize = -1;

    /**
     * Updated by the scheduler's onProgress and persisted through updateTotalLength together with
     * resumeSupported.
     */
    public long fileOffset = 0;

    public String saveDir = null;

    public String fileName = null;

    /**
     * Modification time of the temp file when progress was last saved. isTempFileUpToDate compares
     * against it to decide whether saved progress can be reused.
     */
    public long fileLastModified = -1;

    public boolean resumeSupported = true;

    /**
     * Created lazily by onSegmentReport; the whole list is serialized with UrlResult.listToBytes
     * and stored on each new entry.
     */
    public List<UrlResult> urlResults = null;

    public int downloadId;

    public String url;

    public List<String> backupUrls;

    public long segmentSize;

    public long segmentCount;

    /**
     * Task key plus a millisecond timestamp, so each task built for the same id and url gets a
     * different key, for example "7-u_" followed by the current time.
     */
    private String uniqueKey;

    public TaskSpeed taskSpeed;

    private DownloadSettingInfo settingInfo;

    private Handler mainHandler;

    /**
     * doPause and doCancel copy this to a local and null it before cancelling, so a later pause or
     * cancel finds null and does not cancel again.
     */
    protected volatile Future<?> executeFuture;

    /**
     * Set to the fan-out listener. It is nulled inside the posted runnable after a pause or
     * cancel, so callbacks posted after that point are dropped.
     */
    protected volatile DownloadTaskListener uiListener;

    /**
     * Refers to the same fan-out object as uiListener but is never nulled here; run() uses it to
     * deliver the failure report.
     */
    protected volatile DownloadTaskListener externalListener;

    private DownloadTaskTable taskTable = new DownloadTaskTable();

    private DownloadScheduler scheduler;

    private TaskStatsInfo statsInfo;

    protected DownloadManager.InternalListener internalListener;

    /**
     * Only changed inside runnables posted to mainHandler, and the fan-out methods that iterate it
     * are mostly called from posted runnables too.
     */
    private ArrayList<DownloadTaskListener> taskListeners = new ArrayList<>();

    /**
     * Joins the id and url with a dash, for example id 7 and url "u" give "7-u". This key ties the
     * task row, the segment rows and the speed tracker together.
     */
    public static String buildTaskKey(int downloadId, String url) {
        return new StringBuffer().append(downloadId).append("-").append(url).toString();
    }

    public DownloadTask(int downloadId, String url, long segmentSize,
                        long sourceType, String saveDir,
                        String taskId, List<String> backupUrls,
                        Map<String, String> extraParams) {
        // Passes null settings, so the settings for the current network are used.
        this(downloadId, url, segmentSize, sourceType, saveDir, taskId, backupUrls, extraParams, null);
    }

    public DownloadTask(int downloadId, String url, long segmentSize,
                        long sourceType, String saveDir, String fileName,
                        List<String> backupUrls, Map<String, String> extraParams,
                        DownloadSettingInfo getSettingInfo) {
        this.downloadId = downloadId;
        this.url = url;
        this.segmentSize = segmentSize;
        this.segmentCount = sourceType;
        this.backupUrls = backupUrls;
        // Must come after downloadId and url are assigned, because getTaskKey builds the key from
        // them.
        this.taskSpeed = new TaskSpeed(getTaskKey());
        if (getSettingInfo == null) {
            this.settingInfo = DownloadSettingManager.getInstance().getSettingForCurrentNetwork();
        } else {
            this.settingInfo = getSettingInfo;
        }
        if (null == mainHandler) {
            mainHandler = HandlerUtils.getMainHandler();
        }
        // The same fan-out object serves as both the UI and the external listener.
        this.uiListener = new ExtenalDownloadTaskListener();
        this.externalListener = uiListener;
        if (!TextUtils.isEmpty(saveDir)) {
            this.saveDir = saveDir;
        }
        if (!TextUtils.isEmpty(fileName)) {
            this.fileName = fileName;
        }
        // Becomes true only when saved progress is found stale and deleted; this value is recorded
        // in statsInfo.
        boolean usedCache = false;
        // Restores saved state. The early return for a finished task happens before uniqueKey,
        // statsInfo and scheduler are set, so run() sets all three for that task.
        if (taskTable.loadTask(this)) {
            if (isComplete()) {
                QLog.error(TAG, "isComplete() in new DownloadTask");
                return;
            }
            // 检查文件是否有效
            if (!DownloadWriteFile.isTempFileUpToDate(getSavePath(), fileLastModified)) {
                this.fileOffset = 0;
                this.downloadedBytes = 0;
                taskTable.deleteTask(downloadId, url);
                new SegFileTable().deleteByTaskId(buildTaskKey(downloadId, url));
                usedCache = true;
            }
        }
        // From here on, the steps run only for a task that is not already complete. The scheduler
        // is built last because it needs uniqueKey, the save path and statsInfo.
        uniqueKey = buildTaskKey(this.downloadId, this.url) + "_" + System.currentTimeMillis();
        statsInfo = new TaskStatsInfo(getTaskKey());
        statsInfo.sourceType = segmentSize;
        statsInfo.errorCode = (int) sourceType;
        statsInfo.downloadType = downloadId;
        if (null != extraParams) {
            statsInfo.extraParams.putAll(extraParams);
        }
        statsInfo.usedCache = usedCache;
        scheduler = new DownloadScheduler(uniqueKey, buildTaskKey(this.downloadId, this.url),
                this.backupUrls, (this.getSavePath()), taskSpeed, schedulerListener, settingInfo,
                statsInfo);
        // The task becomes PENDING, waiting for run() to be executed.
        this.status = STATUS.PENDING;
    }

    /**
     * Drops progress unless the task is RUNNING. The posted runnable reads fileOffset and
     * downloadedBytes when it runs, not when it is posted, and passes them as offset and
     * totalSize.
     */
    private void notifyProgress(final double progress) {
        if (this.status != STATUS.RUNNING) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uiListener != null) {
                    uiListener.onProgress(downloadId, url, fileOffset, downloadedBytes, progress);
                }
            }
        });
    }

    /**
     * Records the temp file time, marks the task FAILED, and persists the status on the main
     * thread. internalListener is told right away on the calling thread, before the UI listener
     * gets onFailed.
     */
    private void notifyTaskFailed(final int errorCode, final byte[] errorData) {
        QLog.error(TAG, "notifyUITaskFailed:" + this.url + " code:" + errorCode);
        updateFileLastModified();
        this.status = STATUS.FAILED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                taskTable.updateStatus(downloadId, url, status.ordinal());
                if (uiListener != null) {
                    int code = errorCode;
                    // Folds negative codes into a smaller range. For example, -32005 becomes -5,
                    // -30010 becomes -10 and -2500 becomes -500, while -1500 and positive codes
                    // pass through unchanged.
                    if (-errorCode > 32000) {
                        code = errorCode + 32000;
                    } else if (-errorCode > 30000) {
                        code = errorCode + 30000;
                    } else if (-errorCode > 2000) {
                        code = errorCode + 2000;
                    }
                    uiListener.onFailed(downloadId, url, code, errorData, getSavePath());
                }
            }
        });
        if (internalListener != null) {
            internalListener.onExecuteFinished(DownloadTask.this, downloadId, url);
        }
    }

    /**
     * Persists the offset and resumeSupported, then reports onOffsetChanged, all on the main
     * thread.
     */
    private void saveOffsetAndNotify(final String saveUrl, final long offset,
                                     final boolean bNotifyOffset) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                taskTable.updateTotalLength(downloadId, url, offset, resumeSupported);
                if (uiListener != null) {
                    uiListener.onOffsetChanged(downloadId, url, offset);
                }
            }
        });
    }

    /**
     * Status is set before posting. The posted runnable reads status when it runs, so it stores
     * whatever the status is at that moment.
     */
    private void notifyStarted() {
        this.status = STATUS.RUNNING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                taskTable.updateStatus(downloadId, url, status.ordinal());
                if (uiListener != null) {
                    uiListener.onStarted(downloadId, url);
                }
            }
        });
    }

    /**
     * The temp file is the save path with ".yyb" appended. If it does not exist, nothing is saved
     * and fileLastModified keeps its old value.
     */
    private void updateFileLastModified() {
        File tempFile = new File(getSavePath() + ".yyb");
        if (tempFile.exists()) {
            long time = tempFile.lastModified();
            taskTable.updateProgress(downloadId, url, downloadedBytes, time);
            fileLastModified = time;
        }
    }

    /**
     * Called on scheduler success. It reports onFinished, not onCompleted, and tells
     * internalListener inside the same posted runnable, after the UI listener.
     */
    private void notifyCompletedTask() {
        QLog.info(TAG, "notifyUITaskCompleted:" + url);
        updateFileLastModified();
        this.status = STATUS.COMPLETED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                taskTable.updateStatus(downloadId, url, status.ordinal());
                if (uiListener != null) {
                    uiListener.onFinished(downloadId, url, getSavePath());
                }
                if (internalListener != null) {
                    internalListener.onExecuteFinished(DownloadTask.this, downloadId, url);
                }
            }
        });
    }

    /**
     * Unlike completion, internalListener is told synchronously and then nulled. As a result,
     * later scheduler callbacks on this task no longer reach the manager.
     */
    private void notifyPaused() {
        QLog.info(TAG, "notifyUITaskPaused:" + url);
        this.status = STATUS.PAUSED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                taskTable.updateStatus(downloadId, url, status.ordinal());
                if (uiListener != null) {
                    uiListener.onStopped(downloadId, url);
                }
                // DownloadTaskListener not use
                uiListener = null;
            }
        });
        if (internalListener != null) {
            internalListener.onExecuteFinished(DownloadTask.this, downloadId, url);
        }
        // InternalListener not use
        internalListener = null;
    }

    /**
     * Same as a pause, except that no status is written to the table.
     */
    private void notifyCanceled() {
        this.status = STATUS.CANCELED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uiListener != null) {
                    uiListener.onStopped(downloadId, url);
                }
                // not use
                uiListener = null;
            }
        });
        if (internalListener != null) {
            internalListener.onExecuteFinished(DownloadTask.this, downloadId, url);
        }
        // not use
        internalListener = null;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to the scheduler.
     */
    private DownloadScheduler.DownloadSchedulerListener schedulerListener = new DownloadScheduler.DownloadSchedulerListener() {

        @Override
        public void onSuccess() {
            notifyCompletedTask();
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailed(int errorCode, byte[] data) {
            notifyTaskFailed(errorCode, data);
        }

        @Override
        public void onProgress(long offset) {
            // The persisted offset is read back by isComplete and passed to listeners as the
            // offset.
            fileOffset = offset;
            saveOffsetAndNotify(backupUrls.get(0), fileOffset, true);
        }

        @Override
        public void onSpeed(long bytes, double kb) {
            downloadedBytes = bytes;
            // 进度保存
            long time = SystemClock.elapsedRealtime();
            // Progress is saved when enough bytes have arrived since the last save, or more than
            // 50 ms have passed. For example, with a buffer size of 65536, going from 0 to 70000
            // bytes saves at once. Because lastSaveTime starts at 0, the first call almost always
            // saves.
            if (downloadedBytes - lastSavedBytes >= settingInfo.mWriteDBBufferSize
                    || time - lastSaveTime > 50) {
                lastSavedBytes = downloadedBytes;
                lastSaveTime = time;
                updateFileLastModified();
            }
            notifyProgress(kb);
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStart() {
            notifyStarted();
        }

        @Override
        public void onReport(String reportKey) {
            // Unlike the other notifications, this is called directly on the scheduler's thread
            // rather than posted.
            if (null != uiListener) {
                uiListener.onReport(downloadId, url, reportKey);
            }
        }

        @Override
        public void onSegmentReport(String key, String value) {
            if (urlResults == null) {
                urlResults = new ArrayList<>();
            }
            UrlResult urlResult = new UrlResult();
            urlResult.resultCode = NetworkUtil.getApn().ordinal();
            urlResult.url = key;
            urlResult.fileName = value;
            urlResult.fileSize = System.currentTimeMillis();
            // Duplicates are skipped according to UrlResult equality; only a new entry rewrites
            // the stored mapping.
            if (!urlResults.contains(urlResult)) {
                urlResults.add(urlResult);
                byte[] urlsMapping = UrlResult.listToBytes(urlResults);
                taskTable.updateUrlsMapping(downloadId, url, urlsMapping);
            }
        }

        @Override
        public void onRetry() {
            QLog.info(TAG, "onSaveFileTerminated:" + DownloadTask.this);
            // Recording the temp file time here keeps later freshness checks in step with what was
            // written before the retry.
            updateFileLastModified();
        }
    };

    /**
     * Interrupts the executing run(), marks PAUSING so run() stops before starting the scheduler,
     * pauses the scheduler, and then reports PAUSED.
     */
    protected void doPause() {
        QLog.debug(TAG, "doPause:" + this.url);
        Future<?> f = this.executeFuture;
        executeFuture = null;
        if (f != null) {
            f.cancel(true);
        }
        this.status = STATUS.PAUSING;
        if (null != scheduler) {
            scheduler.pause();
        }
        notifyPaused();
    }

    protected void setInternalListener(DownloadManager.InternalListener internalListener) {
        this.internalListener = internalListener;
    }

    /**
     * Posted to the main thread so the listener list is changed on the same thread that notifies
     * it. The contains check prevents adding the same listener twice.
     */
    public void addListener(final DownloadTaskListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!taskListeners.contains(listener)) {
                    taskListeners.add(listener);
                }
            }
        });
    }

    /**
     * Same sequence as doPause, but it cancels the scheduler and ends in CANCELED through
     * notifyCanceled.
     */
    protected void doCancel() {
        final Future<?> f = this.executeFuture;
        executeFuture = null;
        if (f != null) {
            f.cancel(true);
        }
        this.status = STATUS.PAUSING;
        if (null != scheduler) {
            scheduler.cancel();
        }
        notifyCanceled();
    }

    /**
     * saveDir and fileName are set only from non-empty arguments.
     */
    public String getSavePath() {
        return saveDir + "/" + fileName;
    }

    /**
     * Used when run() finds the file already done or the scheduler returns -33. It reports
     * onCompleted and does not update the table.
     */
    public void notifyCompleted() {
        this.status = STATUS.COMPLETED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uiListener != null) {
                    uiListener.onCompleted(downloadId, url, getSavePath());
                }
                if (internalListener != null) {
                    internalListener.onExecuteFinished(DownloadTask.this, downloadId, url);
                }
            }
        });
    }

    public long getFileLastModified() {
        return fileLastModified;
    }

    /**
     * Two tasks are equal when their download ids match and their urls match; TextUtils.equals
     * treats two null urls as equal. This agrees with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        DownloadTask downloadTask = null;
        boolean handled = false;

        if ((obj != null) && obj instanceof DownloadTask) {
            downloadTask = (DownloadTask) obj;
            if ((downloadTask.downloadId == this.downloadId && TextUtils.equals(downloadTask.url, this.url))) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * The file must exist, and the task must either be COMPLETED or have a positive offset equal
     * to the downloaded bytes, for example 1000 and 1000.
     */
    public boolean isComplete() {
        File f = new File(getSavePath());
        return f.exists() && (status == STATUS.COMPLETED || (fileOffset > 0
                && fileOffset == downloadedBytes));
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getTaskKey() {
        return buildTaskKey(downloadId, url);
    }

    /**
     * Uses the same fields as equals. For example, id 5 with a null url gives (1*37+5)*37+0 =
     * 1554.
     */
    @Override
    public int hashCode() {
        int hasCode = 1;
        hasCode = hasCode * 37 + Integer.valueOf(downloadId).hashCode();
        hasCode = hasCode * 37 + ((this.url == null) ? 0 : this.url.hashCode());
        return hasCode;
    }

    @Override
    public void run() {
        // 立即返回
        if (status == STATUS.PAUSING || status == STATUS.CANCELED || status == STATUS.PAUSED) {
            return;
        }

        // Saved state is reloaded on every run; usedCache is true when a row was found and loaded.
        boolean usedCache = taskTable.loadTask(DownloadTask.this);
        if (isComplete()) {
            QLog.error(TAG, "isComplete() run");
            // 任务已完成
            notifyCompleted();
            return;
        }

        // The scheduler is null only when the constructor returned early for a task it found
        // complete.
        if (null == scheduler) {
            uniqueKey = buildTaskKey(this.downloadId, this.url) + "_" + System.currentTimeMillis();
            statsInfo = new TaskStatsInfo(getTaskKey());
            statsInfo.sourceType = segmentSize;
            statsInfo.errorCode = (int) segmentCount;
            statsInfo.downloadType = downloadId;
            scheduler = new DownloadScheduler(uniqueKey, buildTaskKey(this.downloadId, this.url),
                    this.backupUrls, (this.getSavePath()), taskSpeed, schedulerListener, settingInfo,
                    statsInfo);
        }

        // Only loaded state is checked for freshness. Stale state resets the counters and deletes
        // both tables' rows for this task, and statsInfo records that this happened.
        if (usedCache) {
            // 检查文件是否有效
            if (!DownloadWriteFile.isTempFileUpToDate(getSavePath(), fileLastModified)) {
                this.fileOffset = 0;
                this.downloadedBytes = 0;
                taskTable.deleteTask(downloadId, url);
                if (null != scheduler) {
                    scheduler.deleteSegTable();
                } else {
                    new SegFileTable().deleteByTaskId(getTaskKey());
                }
                statsInfo.usedCache = true;
                QLog.debug(TAG, "File is not Valid ");
            }
        }
        this.status = STATUS.INITIALIZE;

        // The task row is saved before any bytes move, so the task can be found again after a
        // restart.
        taskTable.saveTask(downloadId, url, backupUrls, this.status.ordinal(), this.priority.ordinal(), this.saveDir, fileName);

        // A fresh file is prepared only when nothing has been downloaded; existing partial data is
        // kept for resuming.
        if (downloadedBytes <= 0) {
            FileUtils.prepareFile(getSavePath());
        }

        // A doPause on another thread may have set PAUSING during the steps above; returning here
        // keeps the scheduler from starting.
        if (this.status == STATUS.PAUSING) {
            return;
        }
        // 开始下载
        scheduler.expectedFileLength = sliceSize;
        // The result code decides the outcome: 0 means the transfer continues asynchronously, 2
        // means paused, 1 means canceled, -33 means already complete, and anything else is a
        // failure.
        DownloadScheduler.StartResult result = scheduler.startDownload();
        this.executeFuture = null;
        if (result.resultCode == 0) {
            // 等待异步完成回调或者失败回调
            this.status = STATUS.RUNNING;
        } else {
            if (result.resultCode == 2) {
                // 暂停
                this.status = STATUS.PAUSED;
            } else if (result.resultCode == 1) {
                // 删除
                this.status = STATUS.CANCELED;
            } else if (result.resultCode == -33) {
                // 任务已完成
                notifyCompleted();
            } else {
                // 其它情形属于失败
                if (null != scheduler) {
                    // Builds a comma and plus separated report from the scheduler's detection
                    // fields and appends reportDetail. It is posted to the listeners before the
                    // failure notification is posted.
                    String reportKey = "1"
                            + ","
                            + "reportKey=" + scheduler.reportKey
                            + ",detect="
                            + scheduler.startTime
                            + "+"
                            + scheduler.endTime
                            + "+"
                            + scheduler.fileLengthResultCode
                            + "+"
                            + scheduler.errorTrace
                            + "+" + scheduler.debugInfo;
                    reportKey += scheduler.reportDetail;
                    final String report = reportKey;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            externalListener.onReport(downloadId, url, report);
                        }
                    });
                }
                // On failure, statistics are reported and then the result goes through the same
                // onFailed path as an asynchronous failure, including the error code folding.
                StatisticsManager.reportTaskStats(uniqueKey, statsInfo,
                        DownloadSettingInfo.getNetworkType(), getSavePath(), sliceSize,
                        0L, taskSpeed.totalTime,
                        taskSpeed.totalStartTime,
                        taskSpeed.endTime, result.resultData, result.resultCode, 1);
                schedulerListener.onFailed(result.resultCode, result.resultData);
            }
        }
    }

    /**
     * Forwards each event to every registered listener and catches exceptions one listener at a
     * time, so one failing listener does not stop the others.
     */
    private class ExtenalDownloadTaskListener implements DownloadTaskListener {

        @Override
        public void onStarted(int downloadId, String url) {
            for (DownloadTaskListener listener : taskListeners) {
                try {
                    listener.onStarted(downloadId, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int downloadId, String url, int errorCode, byte[] errorData, String path) {
            for (DownloadTaskListener listener : taskListeners) {
                try {
                    listener.onFailed(downloadId, url, errorCode, errorData, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onOffsetChanged(int downloadId, String url, long offset) {
            for (DownloadTaskListener listener : taskListeners) {
                try {
                    listener.onOffsetChanged(downloadId, url, offset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgress(int downloadId, String url, long offset, long totalSize,
                               double speed) {
            for (DownloadTaskListener listener : taskListeners) {
                try {
                    listener.onProgress(downloadId, url, offset, totalSize, speed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleted(int downloadId, String url, String path) {
            for (DownloadTaskListener listener : taskListeners) {
                try {
                    listener.onCompleted(downloadId, url, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStopped(int downloadId, String url) {
            for (DownloadTaskListener listener : taskListeners) {
                try {
                    listener.onStopped(downloadId, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinished(int downloadId, String url, String path) {
            for (DownloadTaskListener listener : taskListeners) {
                try {
                    listener.onFinished(downloadId, url, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReport(int downloadId, String url, String reportKey) {
            for (DownloadTaskListener listener : taskListeners) {
                try {
                    listener.onReport(downloadId, url, reportKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
