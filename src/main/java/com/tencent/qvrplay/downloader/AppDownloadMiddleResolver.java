/*
 * Sits between UI requests and DownloadProxy. Start, pause and UI-type changes are debounced per
 * ticket by checkActionAllowed and then posted to the download handler, which saves the
 * DownloadInfo and restarts it through the proxy. Registered on the default EventBus, it turns
 * event 1043 into a final file (or a retry) and event 1039 into a possible install. retryDownload
 * restarts failed downloads up to MAX_RETRY_COUNT times before posting event 1040.
 * scheduleDownloads sorts a batch of app models on a worker thread, resuming, restarting or
 * installing known ones and enqueueing only those that are neither tracked nor installed.
 */
package com.tencent.qvrplay.downloader;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.downloadsdk.DownloadManager;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.presenter.module.AppUpdateEngine;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.TemporaryThreadManager;
import com.tencent.qvrplay.utils.installuninstall.InstallUninstallHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppDownloadMiddleResolver {

    private static final String LOG_TAG = "DownloadTag";

    /**
     * Retries allowed per ticket by retryDownload: the counter goes 0→1→2, and the third call
     * posts event 1040 instead of restarting.
     */
    private static final int MAX_RETRY_COUNT = 2;

    /** 是否正在同步下载队列 */
    private boolean syncing;

    static AppDownloadMiddleResolver instance = null;

    /**
     * Every Runnable posted here runs on this handler's looper in posting order, so each
     * save-then-start sequence completes before the next posted one begins.
     */
    private Handler handler = null;

    /**
     * The last accepted action per ticket; checkActionAllowed reads it to drop a repeated start or
     * pause that arrives within DEBOUNCE_MS.
     */
    public ConcurrentHashMap<String, DownloadAction> actions = new ConcurrentHashMap();

    private static ConcurrentHashMap<String, String> ticketMap = new ConcurrentHashMap();

    /**
     * Retries already made per ticket. It is static, so counts persist across calls until
     * clearRetryCount removes the entry.
     */
    private static ConcurrentHashMap<String, Integer> retryCounts = new ConcurrentHashMap();

    /**
     * Registers with the default EventBus so that handleUIEvent receives posted EventDispatcher
     * objects.
     */
    private AppDownloadMiddleResolver() {
        handler = DownloadHandleProvider.getHandler();
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so that concurrent first calls create one instance and register it on EventBus
     * only once.
     */
    public synchronized static AppDownloadMiddleResolver getInstance() {
        if (instance == null) {
            instance = new AppDownloadMiddleResolver();
        }
        return instance;
    }

    /**
     * Deletes the SDK task, marks the record FAIL and, while under the limit, saves and restarts
     * it and returns true. Example: the first call for a ticket stores 0, restarts and stores 1;
     * the second call stores 2; the third call only posts event 1040 with the ticket and returns
     * false. An unknown id returns false without touching the counts.
     */
    public boolean retryDownload(String id) {
        DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfo(id);
        if (downloadInfo != null) {
            DownloadManager.getInstance().deleteTask(downloadInfo.getDownloadSubType(), id);

            // Seeding 0 here means the unboxing comparison below never sees a missing entry.
            if (!retryCounts.containsKey(id)) {
                retryCounts.put(id, 0);
            }
            if (downloadInfo.fileType == SimpleDownloadInfo.DownloadType.APK) {
                downloadInfo.sllUpdate = 0;
            }
            // The FAIL state is set in both branches, but only the retry branch persists it.
            downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.FAIL;
            if (retryCounts.get(id) < MAX_RETRY_COUNT) {
                DownloadProxy.getInstance().saveDownloadInfo(downloadInfo);
                // Update APKs (isUpdate == 1) also post event 1054 before restarting.
                if (downloadInfo.fileType == SimpleDownloadInfo.DownloadType.APK && downloadInfo.isUpdate == 1) {
                    EventDispatcher dispatcher1 = new EventDispatcher(1054);
                    EventBus.getDefault().post(dispatcher1);
                }
                DownloadProxy.getInstance().startDownload(downloadInfo);
                retryCounts.put(id, retryCounts.get(id) + 1);
                return true;
            } else {
                EventDispatcher dispatcher = new EventDispatcher(1040, -1, -1, downloadInfo.downloadTicket);
                EventBus.getDefault().post(dispatcher);
            }
        }
        return false;
    }

    /**
     * Returns true only after a ticket has used both retries; empty ids and tickets that were
     * never retried report false.
     */
    public boolean isRetryLimitReached(String id) {
        if (!TextUtils.isEmpty(id) && retryCounts.containsKey(id)) {
            return retryCounts.get(id) >= MAX_RETRY_COUNT;
        } else {
            return false;
        }
    }

    /**
     * Removing the entry gives the ticket a fresh set of retries on its next failure.
     */
    public void clearRetryCount(String id) {
        if (!TextUtils.isEmpty(id) && retryCounts.containsKey(id)) {
            retryCounts.remove(id);
        }
    }

    /**
     * Installs only when a stored record exists for the ticket and its file path is non-empty and
     * exists on disk, and then returns true. If the file has vanished, the record is set to FAIL,
     * persisted, and event 1040 is posted. Empty ids, unknown tickets and empty paths return false
     * without side effects.
     */
    public boolean installDownloaded(String id, boolean showNewestVersionInstalledToast) {
        if (!TextUtils.isEmpty(id)) {
            DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfo(id);
            if (downloadInfo != null) {
                String filePath = downloadInfo.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        InstallUninstallHelper.getInstance().installDownload(
                                downloadInfo, showNewestVersionInstalledToast);
                        return true;
                    } else {
                        downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.FAIL;
                        DownloadProxy.getInstance().saveDownloadInfo(downloadInfo);
                        EventDispatcher dispatcher = new EventDispatcher(1040, -1, -1, downloadInfo.downloadTicket);
                        EventBus.getDefault().post(dispatcher);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Installs a record that may not be stored in the proxy. When checkCurrentDownloadSucc()
     * returns 0, event 1040 is posted first; the install call follows in either case. The method
     * returns true regardless, including for null.
     */
    public boolean installDownloadInfo(DownloadInfo downloadInfo,
                                       boolean showNewestVersionInstalledToast) {
        if (downloadInfo != null) {
            if (downloadInfo.checkCurrentDownloadSucc() == 0) {
                EventDispatcher dispatcher = new EventDispatcher(1040, -1, -1, downloadInfo.downloadTicket);
                EventBus.getDefault().post(dispatcher);
            }
            InstallUninstallHelper.getInstance().installDownload(downloadInfo,
                    showNewestVersionInstalledToast);
        }
        return true;
    }

    /**
     * On the handler thread, builds a fresh DownloadInfo from the model and starts it. Null models
     * are skipped, as are models whose flagLevel is above CommonUtil.getSdkVersion(): flagLevel 24
     * on SDK 23 is skipped, while 23 proceeds. This path does not go through checkActionAllowed.
     */
    public void enqueueApp(final SimpleAppModel model) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (model != null) {
                    if (model.flagLevel > CommonUtil.getSdkVersion()) {
                        return;
                    }
                    DownloadInfo di = DownloadInfo.createDownloadInfo(model);
                    DownloadProxy.getInstance().startDownload(di);
                }
            }
        });
    }

    /**
     * 开始下载
     * 
     * @param di DownloadInfo
     */
    public void startDownload(DownloadInfo di) {
        // A second start for the same ticket within 500 ms is dropped; an accepted start is
        // persisted as NORMAL and restarted on the handler thread.
        if (checkActionAllowed(di.downloadTicket, DownloadAction.ACTION_START)) {
            saveDownloadInfo(di, SimpleDownloadInfo.UIType.NORMAL);
        }
    }

    /**
     * 缓存下载数据
     * @param di DownloadInfo
     * @param uiType UIType
     */
    public void saveDownloadInfo(final DownloadInfo di, final SimpleDownloadInfo.UIType uiType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // uiType is assigned inside the runnable, so the change, the save and the restart
                // happen together on the handler thread.
                di.uiType = uiType;
                DownloadProxy.getInstance().saveDownloadInfo(di);
                DownloadProxy.getInstance().startDownload(di);
            }
        });
    }

    /**
     * 暂停下载
     * 
     * @param ticket 任务id
     */
    public void cancelDownload(final String ticket) {
        // Debounced like startDownload but as ACTION_PAUSE, so a pause right after a start for the
        // same ticket is not dropped: the differing type simply replaces the stored action.
        if (checkActionAllowed(ticket, DownloadAction.ACTION_PAUSE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadProxy.getInstance().pauseDownload(ticket);
                }
            });
        }
    }

    public void setNormalUiType(DownloadInfo downloadInfo) {
        // Shares the ACTION_START debounce slot with startDownload, so of the two calls for one
        // ticket within 500 ms only the first gets through.
        if (checkActionAllowed(downloadInfo.downloadTicket, DownloadAction.ACTION_START)) {
            setUiType(downloadInfo, SimpleDownloadInfo.UIType.NORMAL);
        }
    }

    public void setUiType(final DownloadInfo downloadInfo, final SimpleDownloadInfo.UIType uiType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Saves only when the UI type actually changes, but restarts the download either
                // way.
                if (downloadInfo.uiType != uiType) {
                    downloadInfo.uiType = uiType;
                    DownloadProxy.getInstance().saveDownloadInfo(downloadInfo);
                }
                DownloadProxy.getInstance().startDownload(downloadInfo);
            }
        });
    }

    /**
     * 打开下载的应用
     * 
     * @param di DownloadInfo
     */
    public void openDownloadedApp(DownloadInfo di) {
        if (di != null) {
            if (!TextUtils.isEmpty(di.packageName)) {
                launchPackage(di.packageName);
            }
        }
    }

    public void launchPackage(String pkgName) {
        final Bundle bundle = new Bundle();
        bundle.putString("platformId", "myapp_m");
        // If the launch fails, the toast is posted to the main handler so it is shown on the UI
        // thread, whatever thread called this method.
        boolean opened = CommonUtil.launchApp(pkgName, bundle);
        if (!opened) {
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(QQVRBrowserApp.getInstance(), QQVRBrowserApp.getInstance().getText(R.string.down_cannot_open_tips), Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * 安装已下载完成的app
     * @param di DownloadInfo
     */
    public void installApk(DownloadInfo di) {
        // Only APK records are installed. A ticket still known to the proxy goes through
        // installDownloaded and its file-existence check; otherwise installDownloadInfo installs
        // the given object directly. Both paths pass false for the newest-version toast.
        if (di != null) {
            if (di.fileType == SimpleDownloadInfo.DownloadType.APK) {
                if (DownloadProxy.getInstance().getDownloadInfo(di.downloadTicket) != null) {
                    installDownloaded(di.downloadTicket, false);
                } else {
                    installDownloadInfo(di, false);
                }
            }
        }
    }


    /**
     * Uses the default EventBus thread mode, so this runs on the posting thread. It acts only on
     * events whose payload is a non-empty String ticket; any other payload returns at once.
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher dispatcher) {
        String ticket = "";
        if (dispatcher.getPayload() instanceof String) {
            ticket = (String) dispatcher.getPayload();
        } else {
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            switch (dispatcher.getEventCode()) {
                case 1039: {
                    // Installs a WiseApp update only when its package name is empty or differs
                    // from this app. It also installs booking downloads, non-Wise downloads and
                    // subscription downloads flagged for auto-install.
                    DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfo(ticket);
                    // 自身更新包不自动安装, 除非满足其他安装条件
                    if (downloadInfo != null && (downloadInfo.isUiTypeWiseAppUpdateDownload()
                            && (TextUtils.isEmpty(downloadInfo.packageName)
                            || !downloadInfo.packageName.equals(QQVRBrowserApp.getInstance().getPackageName()))
                            || downloadInfo.isUiTypeWiseBookingDownload()
                            || !downloadInfo.isUiTypeWiseDownload()
                            || downloadInfo.isUiTypeWiseSubscribtionDownloadAutoInstall())) {
                        // The record's autoInstall flag is passed on as
                        // showNewestVersionInstalledToast.
                        getInstance().installDownloaded(downloadInfo.downloadTicket, downloadInfo.autoInstall);
                    }
                }
                break;
                case 1043: {
                    final String taskTicket = ticket;
                    // Finalising the file runs on a temporary worker thread, off the EventBus
                    // posting thread.
                    TemporaryThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(taskTicket)) {
                                DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfo(taskTicket);
                                if (downloadInfo != null) {
                                    boolean madeFile = false;
                                    try {
                                        madeFile = downloadInfo.makeFinalFile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // On success the record is saved and event 1039 is posted with
                                    // the same ticket, so the branch above decides whether to
                                    // install. A false result or an exception from makeFinalFile
                                    // both lead to retryDownload.
                                    if (madeFile) {
                                        DownloadProxy.getInstance().saveDownloadInfo(downloadInfo);
                                        if (Global.isDev()) {
                                            QLog.debug("DownloadTag", "middle resolver after make file downloadstate:" + downloadInfo.downloadState + ",ticket:" + downloadInfo.downloadTicket + ",name:" + downloadInfo.name);
                                        }
                                        EventDispatcher dispatcher = new EventDispatcher(1039, -1, -1, taskTicket);
                                        EventBus.getDefault().post(dispatcher);
                                    } else {
                                        AppDownloadMiddleResolver.getInstance().retryDownload(taskTicket);
                                    }
                                }
                            }
                        }
                    });
                }
                break;
                case 1044: {
                    String appId = (String)dispatcher.getPayload();
                    if (ticketMap.containsValue(appId)) {
                        Iterator it = ticketMap.keySet().iterator();
                        if (it != null) {
                            while (it.hasNext()) {
                                String key = ticketMap.get(it.next());
                                if (appId.equals(ticketMap.get(key))) {
                                    ticketMap.remove(key);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }

        }
    }

    /**
     * 开始下载
     * 
     * @param models SimpleAppModel
     * @return 0 已提交, 1 正在同步, -1 列表为空
     */
    public int scheduleDownloads(final List<SimpleAppModel> models) {
        // The list is copied, so later changes by the caller do not reach the worker. Only one
        // batch runs at a time: a call while syncing is set returns 1 and its models are dropped,
        // not queued. A null or empty list returns -1.
        if (models != null && !models.isEmpty()) {
            final List<SimpleAppModel> pending = new ArrayList<SimpleAppModel>();
            pending.addAll(models);
            if (!syncing) {
                syncing = true;
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (getSyncState() == 0) {
                            List<SimpleAppModel> list = filterNewModels(pending);
                            if (list != null && !list.isEmpty()) {
                                enqueueModels(list);
                            }
                            syncing = false;
                        }
                    }
                });

                return 0;
            }
            return 1;
        }
        return -1;
    }

    private int getSyncState() {
        return 0;
    }

    /**
     * Sorts models by their current record. Models with no record are returned for enqueueing only
     * if their package is not installed. A PAUSED record is resumed as NORMAL, a FAIL record is
     * restarted, and a DOWNLOADED one is installed; any other state is left alone.
     */
    private List<SimpleAppModel> filterNewModels(List<SimpleAppModel> models) {
        List<SimpleAppModel> newModels = new ArrayList<SimpleAppModel>();
        ApkResourceManager resourceManager = ApkResourceManager.getInstance();

        AppUpdateEngine.init();
        DownloadProxy proxy = DownloadProxy.getInstance();
        for (int i = 0; i < models.size(); i++) {
            SimpleAppModel model = models.get(i);
            DownloadInfo di = proxy.getDownloadInfoByModel(model);
            if (di == null) {
                if (resourceManager.getInstalledApkInfo(model.packageName) == null) {
                    newModels.add(model);
                }
            } else {
                LoginConst.AppState state = AppRelatedDataProcesser.getDownloadAppState(di);

                if (LoginConst.AppState.PAUSED == state) {
                    // When needReCreateInfo reports that the model no longer matches, the old
                    // ticket is removed from the proxy and a new record is built from the model.
                    if (di != null && di.needReCreateInfo(model)) {
                        DownloadProxy.getInstance().removeDownload(di.downloadTicket);
                        di = DownloadInfo.createDownloadInfo(model);
                    }
                    // Goes through the ACTION_START debounce, so a start recorded for this ticket
                    // less than 500 ms earlier turns this resume into a no-op. The same applies to
                    // the startDownload call below.
                    setNormalUiType(di);
                } else if (LoginConst.AppState.FAIL == state) {
                    if (di != null && di.needReCreateInfo(model)) {
                        DownloadProxy.getInstance().removeDownload(di.downloadTicket);
                        di = DownloadInfo.createDownloadInfo(model);
                    }
                    startDownload(di);
                } else if (LoginConst.AppState.DOWNLOADED == state) {
                    installApk(di);
                }
            }
        }

        return newModels;
    }

    /**
     * Null entries are skipped, and each model is posted to the handler as a separate runnable.
     */
    private void enqueueModels(final List<SimpleAppModel> models) {
        for (int i = 0; i < models.size(); i++) {
            SimpleAppModel model = models.get(i);
            if (model != null) {
                enqueueApp(model);
            }
        }
    }

    /**
     * Does nothing for a null or empty list.
     */
    public static void installDownloadList(final ArrayList<DownloadInfo> downloadInfoList,
                                           boolean showInstalledToast) {
        if (downloadInfoList != null && !downloadInfoList.isEmpty()) {
            InstallUninstallHelper.getInstance().installDownloads(downloadInfoList,
                    showInstalledToast);
        }
    }

    /**
     * Sorts successful downloads by DownloadInfo's natural order, then moves the last element to
     * the front: sorted [A, B, C] is installed as [C, A, B]. A single record stays in place, and a
     * null or empty list installs nothing.
     */
    public static void installSortedDownloads() {
        ArrayList<DownloadInfo> downloadInfoList = DownloadProxy.getInstance()
                .getSuccessDownloadInfos();
        if (downloadInfoList != null && !downloadInfoList.isEmpty()) {
            Collections.sort(downloadInfoList);
            if (downloadInfoList.size() > 1) {
                DownloadInfo bookingApkInfo = downloadInfoList.remove(downloadInfoList.size() - 1);
                downloadInfoList.add(0, bookingApkInfo);
            }
        }
        installDownloadList(downloadInfoList, true);
    }

    /**
     * True when at least DEBOUNCE_MS (500 ms) separate the two times: 1000 and 1500 give true,
     * 1000 and 1499 give false.
     */
    private boolean isIntervalElapsed(long currentTimeMillis, long lastTimeMills) {
        return currentTimeMillis - lastTimeMills >= DownloadAction.DEBOUNCE_MS;
    }

    /**
     * Keeps one action per ticket, and the ticket must not be null because ConcurrentHashMap
     * rejects null keys. A first action or one of a different type is stored and allowed. A repeat
     * of the same type is allowed only if it comes 500 ms or more after the stored one; the entry
     * is then removed, not refreshed. Example: start at t=0 is allowed; at t=200 it is denied; at
     * t=700 it is allowed and cleared; at t=800 it is allowed and stored.
     */
    private boolean checkActionAllowed(String ticket, int action) {
        DownloadAction da = new DownloadAction(ticket, action);
        DownloadAction prevAction = null;
        if (actions.containsKey(ticket)) {
            prevAction = actions.get(ticket);
        }
        if (prevAction != null && prevAction.equals(da)) {
            if (isIntervalElapsed(da.getTimestamp(), actions.get(ticket).getTimestamp())) {
                actions.remove(ticket);
                return true;
            }
            return false;
        } else {
            actions.put(ticket, da);
            return true;
        }

    }

    /**
     * Holds a ticket, an action type and its creation time. Equality ignores the timestamp and
     * requires both tickets to be non-empty, so actions with empty tickets never match and are
     * never debounced.
     */
    private class DownloadAction {

        public static final int ACTION_START = 1;

        public static final int ACTION_PAUSE = 2;

        public static final long DEBOUNCE_MS = 500;

        private long timestamp;

        private int type;

        private String ticket;

        public DownloadAction(String ticket, int type) {
            this.ticket = ticket;
            this.type = type;
            // The creation time is the one compared in isIntervalElapsed, so an action's age is
            // measured from when checkActionAllowed built it.
            timestamp = System.currentTimeMillis();
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public boolean equals(Object o) {
            // null check
            if (o == null) {
                return false;
            }
            // class check
            if (getClass() != o.getClass()) {
                return false;
            }
            DownloadAction da = (DownloadAction) o;

            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(da.ticket) && ticket.equals(da.ticket)
                    && type == da.type) {
                return true;
            }

            return false;
        }
    }
}
