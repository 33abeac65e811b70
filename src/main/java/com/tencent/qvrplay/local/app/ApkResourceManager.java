/*
 * Keeps an in-memory registry of installed apps keyed by package name, seeded from the local app
 * table, then rebuilt by InstalledApkLoader, and exposes lookups over it and over APK archives
 * found on disk. init must run first: it registers the package broadcast receiver, loads the
 * registry on the calling thread, schedules a full rescan on a background thread and starts the
 * LocalApkManager scan. Listeners are held through weak references and are told when the list
 * loads, changes or fails. Install, remove and replace events are handled on background threads,
 * which update the map, the listeners, the table and LocalApkManager in turn. The static volatile
 * flags are shared state that orders these steps across threads.
 */
package com.tencent.qvrplay.local.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.text.TextUtils;

import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.local.app.callback.ApkResCallback;
import com.tencent.qvrplay.local.app.callback.LoadSelfInfoCallBack;
import com.tencent.qvrplay.local.app.callback.LocalApkCallback;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.model.db.table.LocalAppTable;
import com.tencent.qvrplay.ui.receiver.PackageChangedReceiver;
import com.tencent.qvrplay.utils.ApkUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 应用资源管理器， 包含以下数据：
 * 1.已安装的应用
 */
public class ApkResourceManager {

    /**
     * Event types passed to the listeners' onApkUpdated and onApkProgress and to
     * LocalApkManager.updateApkStatus: ADD comes from onApkInstalled, REMOVE from onApkRemoved and
     * UPDATE from onApkReplaced.
     */
    public final static int TYPE_ADD = 1; // 新增安装包
    public final static int TYPE_REMOVE = 2; // 移除安装包
    public final static int TYPE_UPDATE = 3;
    public final static int TYPE_RESERVED = 4; // 预留值

    /**
     * Always sent together with ERROR_MESSAGE_UNKNOWN through onError by notifyLoadError, when the
     * background scan returns no map.
     */
    public final static int ERROR_CODE_UNKNOWN = -1;
    final static int DEFAULT_MAX_LOADS = 10;

    public static final String ERROR_MESSAGE_UNKNOWN = "unknow error";

    private static ApkResourceManager sInstance = null;

    /**
     * loadingInstalled is set at the start of loadInstalledApks and cleared only at the end of the
     * background scan, so calls in between return at once. loaded becomes true once that scan
     * ends, whether it succeeded or failed, and nothing here sets it back. needLoadFromDb limits
     * the table read to one pass. initialized makes init run once.
     */
    private static volatile boolean loadingInstalled = false;
    private static volatile boolean needLoadFromDb = true;
    private static volatile boolean loaded = false;
    private static volatile boolean initialized = false;

    private Context context;
    private LocalAppTable localAppTable;
    private LocalApkManager localApkManager;

    /**
     * Every WeakReference in callbacks is created with this queue, so the garbage collector
     * enqueues it once its listener is gone, and registerCallbackAndLoad drains the queue to prune
     * those entries.
     */
    private ReferenceQueue<ApkResCallback> callbackRefQueue = new ReferenceQueue<ApkResCallback>();
    /**
     * A concurrent queue lets the notify loops on background threads iterate while other threads
     * register or unregister; entries whose listener has been collected stay until pruned and are
     * skipped because get() returns null.
     */
    private ConcurrentLinkedQueue<WeakReference<ApkResCallback>> callbacks = new ConcurrentLinkedQueue<WeakReference<ApkResCallback>>();
    /**
     * The synchronized wrapper makes each single get, put or remove atomic, but iterating values()
     * needs the map's own lock, which resetInvalidTimestamps takes.
     */
    private Map<String, LocalApkInfo> installedApks = Collections.synchronizedMap(new HashMap<String, LocalApkInfo>()); // 保证写入同步即可
    /**
     * Reverse index from appId to package name, filled from table rows and from updateApkIds, and
     * only for ids greater than zero; getInstalledApkInfoById goes through it into installedApks.
     */
    private Map<Long, String> packageNameById = new HashMap<>();
    /**
     * A single observer serves every size request made by getApkSize and requestApkSize.
     */
    private PkgSizeObserver pkgSizeObserver = new PkgSizeObserver();
    private PackageChangedReceiver packageChangedReceiver = new PackageChangedReceiver();
    /**
     * Receives LocalApkManager scan results. Only when running is true is the newly added archive
     * forwarded to each live listener's onApkAdded; the full list and the force flag are not used
     * here.
     */
    private LocalApkCallback localApkCallback = new LocalApkCallback.Stub() {
        @Override
        public void onApkScanned(List<LocalApkInfo> all, LocalApkInfo added,
                                 boolean running, boolean force) {
            if (running) {
                for (WeakReference<ApkResCallback> wcb : callbacks) {
                    ApkResCallback cb = wcb.get();
                    if (cb != null) {
                        cb.onApkAdded(added);
                    }
                }
            }
        }
    };
    /**
     * Called twice per load: with true, synchronously, only when the map is still empty after the
     * table read, and then with false in the background scan, whose isDataChanged result decides
     * whether the table is rewritten.
     */
    private InstalledApkLoader installedApkLoader = new InstalledApkLoader();


    private ApkResourceManager() {
    }

    private void initSingleton() {
    }

    private void prepareState() {
    }

    /**
     * Lazily creates the single instance under the class lock; callers still need init with a
     * Context before the receiver, the table and the scans exist.
     */
    public static synchronized ApkResourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApkResourceManager();
            sInstance.initSingleton();
        }
        return sInstance;
    }

    /**
     * Steps run in order: the context is stored before registerPackageReceiver uses it,
     * loadInstalledApks runs on the caller's thread (reading the table and possibly doing the
     * quick load before scheduling the rescan), then a fresh LocalApkManager replaces any instance
     * created earlier by getLocalApkManager and starts its scan.
     */
    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            this.context = context;
            registerPackageReceiver();
            localAppTable = new LocalAppTable(QQVRBrowserApp.getInstance());
            if (!loadingInstalled) {
                loadInstalledApks();
            }
            initLocalApkManager();
            localApkManager.scanInternal();
        }
    }

    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI as their data, so the filter only matches them
        // with this scheme added.
        intentFilter.addDataScheme("package");
        context.registerReceiver(packageChangedReceiver, intentFilter);
    }

    /**
     * Same effect as clearAllCallbacks: every listener is dropped, including ones still reachable.
     */
    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Creates the manager on first use when init has not run; init later replaces it with a new
     * instance.
     */
    public LocalApkManager getLocalApkManager() {
        if (localApkManager == null) {
            initLocalApkManager();
        }
        return localApkManager;
    }

    /**
     * Returns null without scanning when no LocalApkManager exists yet; otherwise the lookup is
     * left to findValidApk.
     */
    public LocalApkInfo findLocalApkInfo(String packageName, int versionCode,
                                         int grayVersionCode) {
        return localApkManager == null ? null : localApkManager
                .findValidApk(packageName, versionCode, grayVersionCode);
    }

    /**
     * Prefers the manager's indexed result and only falls back to listing and parsing archives on
     * disk when that returns null.
     */
    public LocalApkInfo getOrScanLocalApkInfo(String packageName,
                                              int versionCode, int grayVersionCode) {
        LocalApkInfo localApkInfo = findLocalApkInfo(packageName, versionCode,
                grayVersionCode);
        if (localApkInfo == null) {
            return scanLocalApkInfoByFile(packageName, versionCode,
                    grayVersionCode);
        } else {
            return localApkInfo;
        }
    }

    /**
     * Searches the APK directory for an archive whose path, ignoring case, contains the expected
     * file name, then parses it and requires an exact package match. For package com.a.b, version
     * 12 and gray 0 the names are com.a.b_12.apk and com.a.b_12_2.apk; with gray 3 they become
     * com.a.b_12_3.apk and com.a.b_12_3_2.apk. The first match in listing order wins; an empty
     * name, a failed listing or no match gives null.
     */
    public LocalApkInfo scanLocalApkInfoByFile(String packageName, int versionCode,
                                           int grayVersionCode) {
        if (!TextUtils.isEmpty(packageName)) {
            String pathDynamic = FileUtil.getApkDir();
            String path = FileUtil.getApkDir();
            QLog.debug("SelfUpdate",
                    "getLocalApkInfoByFileName packageName=" + packageName + ",versionCode=" + versionCode + "pathDynamic=" + pathDynamic);
            List<String> fileList = null;
            try {
                fileList = FileUtil.listFilesRecursive(path,
                        Arrays.asList("apk", "APK"));
                // The second listing is appended only when the two directory strings differ.
                if (!path.equals(pathDynamic))
                    fileList.addAll(FileUtil.listFilesRecursive(
                            pathDynamic, Arrays.asList("apk", "APK")));
            } catch (Throwable t) {

            }
            if (fileList != null && fileList.size() > 0) {
                String saveName;
                String saveName2;
                if (grayVersionCode > 0) {
                    saveName = packageName + "_" + versionCode + "_"
                            + grayVersionCode + ".apk";
                    saveName2 = packageName + "_" + versionCode + "_"
                            + grayVersionCode + "_2.apk";
                } else {
                    saveName = packageName + "_" + versionCode + ".apk";
                    saveName2 = packageName + "_" + versionCode + "_2.apk";
                }

                for (String fullPath : fileList) {
                    if (TextUtils.isEmpty(fullPath))
                        continue;

                    String lowerPath = fullPath.toLowerCase();
                    // A substring test on the full path, so a longer name that contains the
                    // expected one also matches; the package check below filters archives of other
                    // packages.
                    if (lowerPath.contains(saveName.toLowerCase())
                            || lowerPath.contains(saveName2.toLowerCase())) {
                        LocalApkInfo localApkInfo = ApkUtil
                                .getArchiveApkInfo(fullPath);
                        QLog.debug("SelfUpdate",
                                "getLocalApkInfoByFileName saveName=" + saveName + ",localApkInfo=" + localApkInfo + ",fullPath=" + fullPath);
                        if (localApkInfo != null
                                && packageName.equals(localApkInfo.packageName)) {
                            QLog.debug("SelfUpdate",
                                    "getLocalApkInfoByFileName localApkInfo=" + localApkInfo);
                            return localApkInfo;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Collects every archive of the package, whatever its version. The path must contain the
     * package name ignoring case, and the parsed package name must match exactly. Returns null for
     * an empty name, a failed listing or no files at all, and an empty list when files exist but
     * none match.
     */
    public List<LocalApkInfo> scanLocalApkInfosByPackage(String packageName) {
        List<LocalApkInfo> localApkInfos = null;
        if (!TextUtils.isEmpty(packageName)) {
            List<LocalApkInfo> found = new ArrayList<>();
            String pathDynamic = FileUtil.getApkDir();
            String path = FileUtil.getApkDir();
            QLog.debug("SelfUpdate",
                    "getLocalApkInfoByFileName packageName=" + packageName + ",pathDynamic=" + pathDynamic);
            List<String> fileList = null;
            try {
                fileList = FileUtil.listFilesRecursive(path,
                        Arrays.asList("apk", "APK"));
                if (!path.equals(pathDynamic))
                    fileList.addAll(FileUtil.listFilesRecursive(
                            pathDynamic, Arrays.asList("apk", "APK")));
            } catch (Throwable t) {

            }
            if (fileList != null && fileList.size() > 0) {
                for (String fullPath : fileList) {
                    if (TextUtils.isEmpty(fullPath))
                        continue;

                    if (fullPath.toLowerCase().contains(packageName.toLowerCase())) {
                        LocalApkInfo localApkInfo = ApkUtil
                                .getArchiveApkInfo(fullPath);
                        QLog.debug("SelfUpdate",
                                "getLocalApkInfoByFileName packageName=" + packageName + ",localApkInfo=" + localApkInfo + ",fullPath=" + fullPath);
                        if (localApkInfo != null
                                && packageName.equals(localApkInfo.packageName)) {
                            QLog.debug("SelfUpdate",
                                    "getLocalApkInfoByFileName localApkInfo=" + localApkInfo);
                            found.add(localApkInfo);
                        }
                    }
                }
                localApkInfos = found;
            }
        }

        return localApkInfos;
    }

    /**
     * Looks through APK-type downloads for one with the same package, version and gray version;
     * the loop does not stop at a match, so the last matching download's ticket is returned, or an
     * empty string if none match.
     */
    public String getDownloadTicket(LocalApkInfo apkInfo) {
        String ticket = "";
        if (apkInfo == null || TextUtils.isEmpty(apkInfo.packageName))
            return ticket;

        ArrayList<DownloadInfo> downloadApks = DownloadProxy.getInstance().getDownloadInfosByType(SimpleDownloadInfo.DownloadType.APK);
        if (downloadApks != null) {
            for (DownloadInfo downloadInfo : downloadApks) {
                if (isSameApk(downloadInfo, apkInfo)) {
                    ticket = downloadInfo.downloadTicket;
                }
            }
        }

        return ticket;
    }

    /**
     * First asks the manager for a valid archive and re-reads the record at that path, accepting
     * it only when its package name and versionCode match (gray code is not compared there);
     * otherwise it falls back to scanLocalApkInfoByFile. Returns null for an empty name or when
     * both routes fail.
     */
    public String getApkPathByVersion(String packageName, int versionCode, int grayCode) {
        String apkPath = null;
        if (!TextUtils.isEmpty(packageName)) {
            if (localApkManager == null) {
                initLocalApkManager();
            }
            LocalApkInfo apkInfo = localApkManager.findValidApk(packageName, versionCode, grayCode);
            String localApkInfoPath = null;
            if (apkInfo != null) {
                localApkInfoPath = apkInfo.localFilePath;
            }
            LocalApkInfo scanApkInfo = localApkManager.findApkByPath(localApkInfoPath);
            if (scanApkInfo != null && !TextUtils.isEmpty(scanApkInfo.packageName) && scanApkInfo.packageName.equals(packageName) && scanApkInfo.versionCode == versionCode) {
                apkPath = scanApkInfo.localFilePath;
            } else {
                LocalApkInfo localApkInfo = scanLocalApkInfoByFile(packageName, versionCode, grayCode);
                if (localApkInfo != null) {
                    apkPath = localApkInfo.localFilePath;
                }
            }
        }
        return apkPath;
    }

    /**
     * Only checks the given path against the manager's record, requiring the same package name and
     * versionCode; there is no disk-scan fallback, so any mismatch gives null.
     */
    public String getApkPath(String localPath, String packageName, int versionCode) {
        String apkPath = null;
        if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(packageName)) {
            if (localApkManager == null) {
                initLocalApkManager();
            }
            LocalApkInfo scanApkInfo = localApkManager.findApkByPath(localPath);
            if (scanApkInfo != null && !TextUtils.isEmpty(scanApkInfo.packageName) && scanApkInfo.packageName.equals(packageName) && scanApkInfo.versionCode == versionCode) {
                apkPath = scanApkInfo.localFilePath;
            }
        }
        return apkPath;
    }

    /**
     * Downloads and archives count as the same APK only when package name, versionCode and
     * grayVersionCode all match; a null download package name never matches.
     */
    private boolean isSameApk(DownloadInfo downloadInfo, LocalApkInfo localApkInfo) {
        return downloadInfo != null && localApkInfo != null
                && downloadInfo.packageName != null && downloadInfo.packageName.equals(localApkInfo.packageName)
                && downloadInfo.versionCode == localApkInfo.versionCode
                && downloadInfo.grayVersionCode == localApkInfo.grayVersionCode;
    }

    /**
     * Each call builds a new manager and attaches localApkCallback, so scan results reach
     * listeners through whichever instance was created last.
     */
    private void initLocalApkManager() {
        localApkManager = new LocalApkManager();
        localApkManager.attachView(localApkCallback);
    }

    /**
     * Returns null until the first background scan has ended. After that it returns a copy of the
     * map's values, or, when the map is empty and no load is running, submits loadInstalledApks to
     * a background thread and still returns null to this caller.
     */
    public List<LocalApkInfo> getInstalledApkInfos() {
        if (context == null) {
            context = QQVRBrowserApp.getInstance();
        }
        if (Global.isDev()) {
            QLog.debug("AppUpdate",
                    "getLocalApkInfos.mIsLoadInstalledRunning:" + loadingInstalled + ",mInstalledApks size:" + (installedApks != null ? installedApks.size() : 0));
        }
        if (!loaded) {
            return null;
        }
        List<LocalApkInfo> apks = null;
        if (installedApks != null && installedApks.size() > 0) {
            apks = new ArrayList<>(installedApks.values());
        } else if (!loadingInstalled) {
            TemporaryThreadManager.getInstance().submit(new Runnable() {

                @Override
                public void run() {
                    loadInstalledApks();
                }
            });
        }
        return apks;
    }

    /**
     * A plain map lookup that triggers no loading; it is null before the data is loaded or for
     * untracked packages.
     */
    public LocalApkInfo getInstalledApkInfo(String packageName) {
        return installedApks.get(packageName);
    }

    /**
     * Checks that the file at the stored localFilePath of the installed record still exists;
     * untracked or empty package names give false.
     */
    public boolean isApkFileExists(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        LocalApkInfo localApkInfo = getInstalledApkInfo(packageName);
        if (localApkInfo != null) {
            return new File(localApkInfo.localFilePath).exists();
        }
        return false;
    }

    public LocalApkInfo getInstalledApkInfoById(long appId) {
        String packageName = packageNameById.get(appId);
        return packageName != null ? installedApks.get(packageName) : null;
    }

    /**
     * First prunes entries whose listeners were collected, then adds the listener unless the same
     * instance is already registered. When data is loaded and load is true, the listener gets
     * onApkListLoaded and then onApkListChanged right away on the caller's thread, each with its
     * own copy. When nothing is loaded or loading, a background init is scheduled; while a load
     * runs, the listener waits for its notifications.
     */
    public void registerCallbackAndLoad(final ApkResCallback callback, boolean load) {
        if (callback == null) {
            return;
        }

        // remove all recycled callbacks
        while (true) {
            // poll returns the reference objects the collector enqueued; remove matches them by
            // identity, since references do not override equals.
            Reference<? extends ApkResCallback> recycled = callbackRefQueue.poll();
            if (recycled != null) {
                callbacks.remove(recycled);
            } else {
                break;
            }
        }

        boolean needAdd = true;
        for (WeakReference<ApkResCallback> ref : callbacks) {
            ApkResCallback curCallback = ref.get();
            // Duplicates are detected by identity, so two equal but distinct listener objects are
            // both registered.
            if (curCallback == callback) {
                needAdd = false;
                break;
            }
        }
        if (needAdd) {
            WeakReference<ApkResCallback> weakCallback = new WeakReference<ApkResCallback>(callback, callbackRefQueue);
            callbacks.add(weakCallback);
        }

        if (loaded) {
            if (load) {
                callback.onApkListLoaded(new ArrayList<LocalApkInfo>(
                        installedApks.values()));
                callback.onApkListChanged(new ArrayList<LocalApkInfo>(
                        installedApks.values()));
            }
        } else if (!loadingInstalled) {
            if (load) {
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        ApkResourceManager.getInstance().init(QQVRBrowserApp.getInstance());
                    }
                });
            }
        }
    }

    /**
     * Registers and asks for immediate delivery of the current list.
     */
    public void registerCallback(ApkResCallback callback) {
        registerCallbackAndLoad(callback, true);
    }

    /**
     * Removes only the first entry whose live listener is this instance, by identity; collected
     * entries are skipped here and left for registerCallbackAndLoad to prune.
     */
    public void unregisterCallback(ApkResCallback callback) {
        if (callback == null)
            return;

        for (WeakReference<ApkResCallback> ref : callbacks) {
            ApkResCallback curCallback = ref.get();
            if (curCallback != null && curCallback == callback) {
                callbacks.remove(ref);
                break;
            }
        }
    }

    /**
     * 非线程安全的方法，只允许在一个线程中调用
     */
    private void loadInstalledApks() {
        // Both guards return early: while a load is in flight, because the flag is cleared only by
        // the background scan, and once loaded, so later calls never reload.
        if (loadingInstalled)
            return;

        if (loaded) {
            return;
        }

        loadingInstalled = true;

        // The table read happens at most once per process because needLoadFromDb is static and is
        // only ever set to false.
        if (needLoadFromDb) {
            if (localAppTable == null) {
                localAppTable = new LocalAppTable(QQVRBrowserApp.getInstance());
            }

            // 先从数据库中读取已安装应用的数据
            List<LocalApkInfo> localApks = localAppTable
                    .queryByInstalled(1L);
            // Each stored row is put into the map by package name, and appIds above zero are
            // indexed so getInstalledApkInfoById works before the scan ends.
            if (localApks != null && !localApks.isEmpty()) {
                for (LocalApkInfo apkInfo : localApks) {
                    if (installedApks != null) {
                        installedApks.put(apkInfo.packageName, apkInfo);
                    }
                    if (apkInfo.appId > 0) {
                        packageNameById.put(apkInfo.appId, apkInfo.packageName);
                    }
                }
            }
            needLoadFromDb = false;
        }

        // The synchronous quick load runs only when the table gave nothing; listeners then get
        // onApkListLoaded even though loaded is still false.
        if (installedApks != null && installedApks.size() == 0) {
            Map<String, LocalApkInfo> all = installedApkLoader
                    .loadInstalledApks(installedApks, true);
            if (all != null) {
                installedApks.clear();
                installedApks.putAll(all);
                notifyInstalledApksLoaded();
            }
        }
        // The background scan is always scheduled, whether the map came from the table or from the
        // quick load.
        scanInstalledApksAsync();
    }

    /**
     * The loader receives the current map, and its result replaces the map's contents. On success
     * loaded becomes true, the timestamp refresh is scheduled, listeners get onApkListLoaded and
     * then onApkListChanged, and the table is rewritten only if the loader reports a change. A
     * null result still marks the data as loaded and reports onError. Either way loadingInstalled
     * is cleared last.
     */
    private void scanInstalledApksAsync() {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                QLog.debug("AppUpdateEngine", "***** startHeavyLoad启动扫描");
                Map<String, LocalApkInfo> all = installedApkLoader
                        .loadInstalledApks(installedApks, false);
                if (null != all) {
                    installedApks.clear();
                    installedApks.putAll(all);
                    loaded = true;
                    refreshApkInfos();

                    QLog.debug("AppUpdateEngine", "***** startHeavyLoad启动扫描成功");

                    notifyInstalledApksLoaded();
                    notifyApkListChanged();
                    if (installedApkLoader.isDataChanged()) {

                        List<LocalApkInfo> installedLst = new ArrayList<LocalApkInfo>(
                                installedApks.values());
                        // The full list is written to the table first and its sort keys are
                        // updated afterwards, both from the same snapshot.
                        localAppTable.replaceInstalledApps(installedLst,
                                1L);
                        localAppTable.updateSortKeys(installedLst);
                    }
                } else {
                    loaded = true;
                    notifyLoadError();
                }
                loadingInstalled = false;
            }
        });
    }

    /**
     * True once the first background scan has finished, successfully or not.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Each live listener gets its own copy of the values, so one listener changing its list cannot
     * affect another.
     */
    private void notifyInstalledApksLoaded() {
        for (WeakReference<ApkResCallback> ref : callbacks) {
            ApkResCallback callback = ref.get();
            if (callback != null) {
                callback.onApkListLoaded(new ArrayList<LocalApkInfo>(
                        installedApks.values()));
            }
        }
    }

    private void notifyApkListChanged() {
        for (WeakReference<ApkResCallback> ref : callbacks) {
            ApkResCallback callback = ref.get();
            if (callback != null) {
                callback.onApkListChanged(new ArrayList<LocalApkInfo>(
                        installedApks.values()));
            }
        }
    }

    /**
     * Reached only through refreshApkInfosAsync(true); refreshApkInfos passes false, so this
     * notification is not sent on the normal load path.
     */
    private void notifyApkListRefreshed() {
        for (WeakReference<ApkResCallback> ref : callbacks) {
            ApkResCallback callback = ref.get();
            if (callback != null) {
                callback.onApkListAppended(new ArrayList<LocalApkInfo>(
                        installedApks.values()));
            }
        }
    }

    private void notifyLoadError() {
        for (WeakReference<ApkResCallback> ref : callbacks) {
            ApkResCallback callback = ref.get();
            if (callback != null) {
                callback.onError(ERROR_CODE_UNKNOWN, ERROR_MESSAGE_UNKNOWN);
            }
        }
    }

    public void clearAllCallbacks() {
        callbacks.clear();
    }

    /**
     * Runs on a background thread and does nothing when the system gives no info for the package.
     * A listener whose isCancelled is true gets onApkUpdated with the success flag; others get
     * onApkProgress without it. The table insert and the LocalApkManager status update follow
     * after all listeners are told.
     */
    public void onApkInstalled(final String packageName, final boolean success) {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LocalApkInfo apkInfo = ApkUtil
                        .getInstalledApkInfo(packageName);
                if (apkInfo != null) {
                    installedApks.put(apkInfo.packageName, apkInfo);
                    for (WeakReference<ApkResCallback> ref : callbacks) {
                        ApkResCallback callback = ref.get();
                        if (callback != null) {
                            if (callback.isCancelled()) {
                                callback.onApkUpdated(apkInfo,
                                        ApkResourceManager.TYPE_ADD,
                                        success);
                            } else {
                                callback.onApkProgress(apkInfo,
                                        ApkResourceManager.TYPE_ADD);
                            }
                        }
                    }
                    localAppTable.insertApkInfo(apkInfo,
                            1L);

                    if (localApkManager != null) {
                        localApkManager.updateApkStatus(apkInfo.getUniqueKey(), TYPE_ADD);
                    }
                }
            }
        });
    }

    /**
     * apkInfo is null when the package was not in the map; listeners and deleteApkInfo still
     * receive that value, and only the LocalApkManager update checks for null.
     */
    public void onApkRemoved(final String packageName, final boolean success) {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LocalApkInfo apkInfo = installedApks.remove(packageName);
                for (WeakReference<ApkResCallback> ref : callbacks) {
                    ApkResCallback callback = ref.get();
                    if (callback != null) {
                        if (callback.isCancelled()) {
                            callback.onApkUpdated(apkInfo,
                                    ApkResourceManager.TYPE_REMOVE,
                                    success);
                        } else {
                            callback.onApkProgress(apkInfo,
                                    ApkResourceManager.TYPE_REMOVE);
                        }
                    }
                }
                localAppTable.deleteApkInfo(apkInfo);

                if (localApkManager != null && apkInfo != null) {
                    localApkManager.updateApkStatus(apkInfo.getUniqueKey(), TYPE_REMOVE);
                }
            }
        });
    }

    /**
     * Follows the same path as onApkInstalled with TYPE_UPDATE, but the table row is updated
     * instead of inserted and LocalApkManager is not told.
     */
    public void onApkReplaced(final String packageName, final boolean success) {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LocalApkInfo apkInfo = ApkUtil
                        .getInstalledApkInfo(packageName);
                if (apkInfo != null) {

                    installedApks.put(apkInfo.packageName, apkInfo);
                    for (WeakReference<ApkResCallback> ref : callbacks) {
                        ApkResCallback callback = ref.get();
                        if (callback != null) {
                            if (callback.isCancelled()) {
                                callback.onApkUpdated(apkInfo,
                                        ApkResourceManager.TYPE_UPDATE,
                                        success);
                            } else {
                                callback.onApkProgress(apkInfo,
                                        ApkResourceManager.TYPE_UPDATE);
                            }
                        }
                    }
                    localAppTable.updateApkInfo(apkInfo,
                            1L);
                }
            }
        });
    }

    /**
     * Splits into parts slices of ceil(total / parts) items, and parts must be non-zero. For total
     * 10 and parts 3, 10 % 3 = 1 gives batch 4, and the slices cover ranges 0-4, 4-8 and 8-10.
     * Each slice is copied into a new list rather than kept as a view of source.
     */
    private List<List<LocalApkInfo>> splitList(List<LocalApkInfo> source,
                                               int parts) {
        int total = source.size();
        int batch = 0;
        if (total % parts == 0) {
            batch = total / parts;
        } else {
            batch = total / parts + 1;
        }

        List<List<LocalApkInfo>> results = new ArrayList<List<LocalApkInfo>>();
        for (int i = 0; i < parts; i++) {
            List<LocalApkInfo> subList = new ArrayList<LocalApkInfo>();
            subList.addAll(source.subList(i * batch,
                    Math.min((i + 1) * batch, total)));
            results.add(subList);
        }

        return results;
    }

    /**
     * Does nothing while the map is empty. An id is stored only on packages already in the map,
     * and only ids above zero are indexed; all map values are then written to the table, not just
     * the changed ones.
     */
    public void updateApkIds(HashMap<String, Long> apkIds) {
        if (installedApks != null && !installedApks.isEmpty()) {
            for (Map.Entry<String, Long> entry : apkIds.entrySet()) {
                String packageName = entry.getKey();
                long appId = entry.getValue();
                LocalApkInfo localApkInfo = installedApks.get(packageName);
                if (localApkInfo != null) {
                    localApkInfo.appId = appId;
                    if (localApkInfo.appId > 0) {
                        packageNameById.put(localApkInfo.appId, localApkInfo.packageName);
                    }
                }
            }
            localAppTable.updateAppIds(new ArrayList<LocalApkInfo>(
                    installedApks.values()));
        }
    }

    private void refreshApkInfos() {
        refreshApkInfosAsync(false);
    }

    /**
     * Waits 500 ms on a background thread before resetting timestamps; an interrupt is only
     * printed and the work goes on. The table is created if still missing, and onApkListAppended
     * is sent only when appended is true.
     */
    private void refreshApkInfosAsync(final boolean appended) {
        long startTime = System.currentTimeMillis();
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                resetInvalidTimestamps();
                if (localAppTable == null) {
                    localAppTable = new LocalAppTable(QQVRBrowserApp.getInstance());
                }

                if (appended) {
                    notifyApkListRefreshed();
                }
            }
        });
    }

    /**
     * 将值为-1的lastLaunchTime修改为0
     */
    private void resetInvalidTimestamps() {
        // The map's own lock is held because iterating a synchronized map's values without it can
        // race with concurrent puts and removes.
        synchronized (installedApks) {
            for (LocalApkInfo apkInfo : installedApks.values()) {
                if (apkInfo.lastLaunchTime == -1) {
                    apkInfo.lastLaunchTime = 0;
                }
            }
        }
    }

    /**
     * Size updates reach callbacks through onApkListChanged with the current list.
     */
    private void notifyApkInfoChanged(LocalApkInfo localApkInfo) {
        // The argument is not passed on; each listener receives the whole current list, in its own
        // copy.
        for (WeakReference<ApkResCallback> ref : callbacks) {
            ApkResCallback callback = ref.get();
            if (callback != null) {
                callback.onApkListChanged(new ArrayList<LocalApkInfo>(
                        installedApks.values()));
            }
        }
    }

    /**
     * 尝试获取应用占用空间大小<br>
     * 1、如果之前获取过则返回之前获取到的内容<br>
     * 2、如果之前没有获取过则返回默认值-1并通过IPackageStatsObserver获取实际大小并回调<br>
     *
     * @param packageName 安装包名
     * @return -1 或者 real app size
     */
    public long getApkSize(String packageName) {
        // A cached occupySize above zero is returned directly. Otherwise, including when the size
        // is 0, as loadSelfInfo sets it, the method starts an asynchronous query and returns -1,
        // so each call issues a new query until the observer has stored a size.
        LocalApkInfo localApkInfo = installedApks.get(packageName);
        long apkSize = -1;
        if (localApkInfo != null && localApkInfo.occupySize > 0) {
            apkSize = localApkInfo.occupySize;
        } else {
            ApkUtil.getPackageSize(QQVRBrowserApp.getInstance(), packageName,
                    pkgSizeObserver);
        }
        return apkSize;
    }

    /**
     * Always issues a query, even when a size is cached; the result arrives through
     * PkgSizeObserver.
     */
    public void requestApkSize(String packageName) {
        ApkUtil.getPackageSize(QQVRBrowserApp.getInstance(), packageName, pkgSizeObserver);
    }

    /**
     * Fast path: a cached entry for this app whose installDate equals its file's lastModified and
     * whose manifestMd5 is not empty is delivered synchronously on the caller's thread. Otherwise
     * the entry is rebuilt from PackageManager on a background thread, handed to the callback
     * there and not stored in the map. Any exception delivers null; a null PackageInfo delivers
     * nothing.
     */
    public void loadSelfInfo(final LoadSelfInfoCallBack callback) {
        if (callback == null) {
            return;
        }

        final String packageName = QQVRBrowserApp.getInstance().getPackageName();
        if (installedApks != null) {
            LocalApkInfo selfApkInfo = installedApks.get(packageName);
            if (selfApkInfo != null) {
                File apkFile = new File(selfApkInfo.localFilePath);
                if (selfApkInfo.installDate == apkFile.lastModified()
                        && !TextUtils.isEmpty(selfApkInfo.manifestMd5)) {
                    callback.onSelfInfoLoaded(selfApkInfo);
                    return;
                }
            }
        }

        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pkgManager = QQVRBrowserApp.getInstance()
                            .getPackageManager();
                    PackageInfo pkgInfo = pkgManager.getPackageInfo(
                            packageName, PackageManager.GET_SIGNATURES);

                    if (pkgInfo != null) {
                        ApplicationInfo appInfo = QQVRBrowserApp.getInstance()
                                .getApplicationInfo();

                        LocalApkInfo apkInfo = new LocalApkInfo();
                        apkInfo.packageName = pkgInfo.packageName;
                        apkInfo.versionName = pkgInfo.versionName == null ? ""
                                : pkgInfo.versionName;
                        apkInfo.versionCode = pkgInfo.versionCode;
                        apkInfo.localFilePath = appInfo.sourceDir;
                        apkInfo.flags = appInfo.flags;
                        apkInfo.installLocation = (byte) ApkUtil.getApkLocation(apkInfo);
                        apkInfo.appIconRes = appInfo.icon;
                        apkInfo.appName = appInfo.loadLabel(
                                pkgManager).toString().trim();
                        apkInfo.occupySize = 0;
                        // installDate is the mtime of the installed file, the same value the fast
                        // path compares against.
                        apkInfo.installDate = new File(apkInfo.localFilePath).lastModified();

                        // With several signatures, only the last one is hashed into the signature
                        // field.
                        if (pkgInfo.signatures.length >= 1) {
                            apkInfo.signature = CommonUtil.md5(pkgInfo.signatures[pkgInfo.signatures.length - 1]
                                    .toCharsString());
                        }

                        callback.onSelfInfoLoaded(apkInfo);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                    callback.onSelfInfoLoaded(null);
                }
            }
        });
    }

    public static void preloadStatic() {
    }

    public static void releaseStatic() {
    }

    /**
     * Same lookup as getApkInfoOrLoad without requiring certificate data.
     */
    public LocalApkInfo getApkInfo(String packageName) {
        return getApkInfoOrLoad(packageName, false);
    }

    /**
     * Before loading ends, a missing entry, or one without manifestMd5 when loadCert is set, is
     * fetched from the system and cached in the map. Once loaded is true the map entry is returned
     * as it is, even when null or lacking manifestMd5. An empty package name gives null.
     */
    public LocalApkInfo getApkInfoOrLoad(String packageName, boolean loadCert) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        LocalApkInfo apkInfo = installedApks.get(packageName);
        if ((apkInfo == null || (loadCert && TextUtils.isEmpty(apkInfo.manifestMd5)))
                && !loaded) {
            apkInfo = ApkUtil.getInstalledApkInfo(packageName);
            if (apkInfo != null) {
                installedApks.put(packageName, apkInfo);
            }
        }

        return apkInfo;
    }

    /**
     * Stores occupySize as codeSize plus dataSize, so 12 MB of code and 3 MB of data give 15 MB,
     * then tells listeners. The succeeded flag is not checked, and results for packages not in the
     * map are dropped.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            LocalApkInfo localApkInfo = installedApks.get(pStats.packageName);
            if (localApkInfo != null) {
                localApkInfo.occupySize = pStats.codeSize + pStats.dataSize;
                notifyApkInfoChanged(localApkInfo);
            }
        }
    }

    /**
     * A Callable that copies appId from the given map onto each list entry whose package name is a
     * key in it, and returns null; the map passed to the constructor replaces the field's initial
     * empty map.
     */
    static class ApkExtraLoad implements Callable<Void> {
        private List<LocalApkInfo> apkList;
        private Map<String, LocalApkInfo> installedApks = new HashMap<>();

        public ApkExtraLoad(List<LocalApkInfo> apkList, Map<String, LocalApkInfo> installedApks) {
            this.apkList = apkList;
            this.installedApks = installedApks;
        }

        @Override
        public Void call() throws Exception {
            for (LocalApkInfo localApkInfo : apkList) {
                if (installedApks.containsKey(localApkInfo.packageName)) {
                    localApkInfo.appId = installedApks.get(localApkInfo.packageName).appId;
                }
            }
            return null;
        }
    }

}
