/*
 * Keeps the in-memory list of local APK files found by two loaders, one for internal and one for
 * external downloads, which both report through the single loaderCallback. Each loaded entry goes
 * into apkInfoList and into a LocalApkProcessor that holds the categorized view of the same
 * objects. When both loaders have stopped, the processor sorts and classifies and listeners get
 * onScanFinished. Selection, deletion and status changes act on the shared entries, and
 * removeApkFromLists keeps the flat list, the processor categories and the owning loader's cache
 * in step. Listener calls go through callOnMainThread, and those that pass a list pass a copy, not
 * apkInfoList itself.
 */
package com.tencent.qvrplay.local.app;

import android.text.TextUtils;

import com.tencent.qvrplay.local.app.callback.LocalApkCallback;
import com.tencent.qvrplay.local.app.localapk.ExternalLocalApkLoader;
import com.tencent.qvrplay.local.app.localapk.InternalLocalApkLoader;
import com.tencent.qvrplay.local.app.localapk.LocalApkLoaderCallback;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.model.manager.BaseManager;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * desc: 本地APK管理器
 */

public class LocalApkManager extends BaseManager<LocalApkCallback> {

    InternalLocalApkLoader internalLoader;//内部下载的Apk加载器
    ExternalLocalApkLoader externalLoader;//外部下载的Apk加载器
    /**
     * Holds the categorized view of the same LocalApkInfo objects that are in apkInfoList, so both
     * must be updated together.
     */
    LocalApkProcessor processor;

    /**
     * Flat list of every scanned entry; the processor's category lists hold the same objects, so
     * flags such as select set here show up there too.
     */
    private List<LocalApkInfo> apkInfoList = Collections.synchronizedList(new ArrayList<LocalApkInfo>());//Apk列表
    /**
     * With 4, the loader callback publishes a partial list each time the size reaches 4, 8, 12 and
     * so on.
     */
    public static final int BATCH_SIZE = 4;//批量扫描Apk

    public static final int RESULT_OK = 0;
    /**
     * Sent as the result code of onScanFinished when no entry remains.
     */
    public static final int RESULT_EMPTY = -1;

    /**
     * updateApkStatus treats a status equal to this value as installed; any other value clears
     * install.
     */
    public static final int FLAG_SELECTED = 1;
    /**
     * Assigned to apkState by addInstalledApk.
     */
    public static final int STATUS_INSTALLED = 2;//标记为已安装状态

    private LocalApkLoaderCallback loaderCallback = new LocalApkLoaderCallback() {

        @Override
        public void onApkLoaded(LocalApkInfo localApkInfo) {
            if (localApkInfo != null) {
                if (apkInfoList.contains(localApkInfo)) {
                    boolean pathDifference = false;
                    // pathDifference ends true only if every equal entry has another path; a
                    // same-path match breaks out with false, so nothing is added.
                    for (LocalApkInfo apkInfo : apkInfoList) {
                        if (apkInfo.equals(localApkInfo)) {
                            if (!apkInfo.localFilePath.equals(localApkInfo.localFilePath)) {
                                pathDifference = true;
                            } else {
                                // 已存在相同路径的apk，不再添加
                                pathDifference = false;
                                break;
                            }
                        }
                    }
                    if (pathDifference) {
                        apkInfoList.add(localApkInfo);
                        //加入分类列表
                        processor.addApk(localApkInfo);
                    }
                } else {
                    apkInfoList.add(localApkInfo);
                    //加入分类列表
                    processor.addApk(localApkInfo);
                }
                // The batch check runs even when nothing was added, and the copy keeps later
                // additions out of what listeners receive. Example: the fourth entry makes the
                // size 4 and sends all four; the fifth to seventh send nothing.
                List<LocalApkInfo> list = new ArrayList<>(apkInfoList);
                if (list.size() != 0 && list.size() % BATCH_SIZE == 0) {
                    notifyApkListReady(list);
                }
            }
        }

        @Override
        public void onLoadFinished(int type) {
            // Both loaders share this callback, so the first to finish returns here and only the
            // last one to finish triggers sorting and the final notification.
            if (internalLoader.loading || externalLoader.loading) {
                return;
            }

            // Sorting first regroups the category lists and sets their selection flags, and
            // classify then reads those lists.
            if (!apkInfoList.isEmpty()) {
                //排序 先根据包名分组
                processor.sortLists();
                //分类 将安装包分为建议删除/建议保留
                processor.classify();
                notifyListChanged(true, RESULT_OK);
            } else {
                notifyListChanged(true, RESULT_EMPTY);
            }
        }
    };

    public LocalApkManager() {
        initLoaders();
    }

    private void initLoaders() {
        internalLoader = new InternalLocalApkLoader();
        // Both loaders report to the same loaderCallback, which is why onLoadFinished checks both
        // loading flags.
        internalLoader.attachView(loaderCallback);

        externalLoader = new ExternalLocalApkLoader();
        externalLoader.attachView(loaderCallback);
        //Apk列表处理器
        processor = new LocalApkProcessor();
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        // Old results are dropped only when the internal loader is idle; if it is mid-scan the
        // current list and categories are kept, and loadAll is still called on both loaders.
        if (!internalLoader.loading) {
            apkInfoList.clear();
            processor.clearAll();
        }
        scanInternal();
        externalLoader.loadAll();
    }

    /**
     * 扫描内部下载的Apk文件
     */
    public void scanInternal() {
        internalLoader.loadAll();
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        internalLoader.stop();
        externalLoader.stop();
    }

    public Map<Integer, ArrayList<LocalApkInfo>> getCategorizedApks() {
        return processor.getCategorizedApks();
    }

    /**
     * 获取已选择的Apk大小
     *
     * @return
     */
    public long getSelectedSize() {
        // Sums occupySize of selected entries; null entries are skipped, so an empty list gives 0.
        long size = 0;
        for (LocalApkInfo apkInfo : apkInfoList) {
            if (apkInfo != null && apkInfo.select) {
                size += apkInfo.occupySize;
            }
        }
        return size;
    }

    public void notifySelectionChanged(final LocalApkInfo apkInfo) {
        if (apkInfo != null) {
            // The apkInfo argument is only null-checked; counts are recomputed from the whole
            // list. Clearing sortDirty means a later onScanFinished reports the list as not dirty
            // until the next sort sets it again.
            this.processor.clearSortDirty();
            int count = 0;
            long size = 0;
            for (LocalApkInfo info : apkInfoList) {
                if (info != null && info.select) {
                    count++;
                    size += info.occupySize;
                }
            }
            final int total = apkInfoList.size();
            final int selectCount = count;
            final long selectSize = size;
            callOnMainThread(new CallbackHelper.Caller<LocalApkCallback>() {
                @Override
                public void invoke(LocalApkCallback callback) {
                    callback.onProgress(total, selectCount, selectSize);
                }
            });
        }
    }

    public void setAllSelected(boolean selected) {
        // Flags are set on the shared objects, so the processor's categories see them too;
        // listeners get sort=false and a cleared dirty flag.
        for (int i = 0; i < apkInfoList.size(); i++) {
            LocalApkInfo apkInfo = apkInfoList.get(i);
            if (apkInfo != null) {
                apkInfo.select = selected;
            }
        }
        processor.clearSortDirty();
        notifyListChanged(false, RESULT_OK);
    }

    public boolean isAllSelected() {
        // Starts true for any list, so an empty list counts as all selected; null entries are
        // ignored.
        boolean isAllSeleted = false;
        if (apkInfoList != null) {
            isAllSeleted = true;
            for (LocalApkInfo apkInfo : apkInfoList) {
                if (apkInfo != null && !apkInfo.select) {
                    isAllSeleted = false;
                    break;
                }
            }
        }
        return isAllSeleted;
    }


    /**
     * 查找有效且未被删除的文件
     *
     * @param key
     * @param size
     * @return
     */
    public LocalApkInfo findValidApk(String key, int size, int apkState) {
        LocalApkInfo apkInfo = null;
        // Only the internal loader is searched, and a hit whose file is gone from disk is reported
        // as null; this method leaves apkInfoList as it is.
        apkInfo = internalLoader.findApk(key, size, apkState);
        if (apkInfo != null) {
            if (!internalLoader.fileExists(apkInfo.localFilePath)) {
                apkInfo = null;
            }
        }
        return apkInfo;
    }

    /**
     * 检测apk文件是否仍存在，不存在则从列表移除
     *
     * @param localApkInfo
     * @return
     */
    public boolean uninstallApk(LocalApkInfo localApkInfo) {
        // Returns true while the file still exists and then changes nothing; otherwise the entry
        // is dropped everywhere and listeners get RESULT_EMPTY if that emptied the list.
        boolean present = false;
        if (localApkInfo != null) {
            present = isApkPresent(localApkInfo);
            if (!present) {
                removeApkFromLists(localApkInfo);
                notifyListChanged(false, apkInfoList.isEmpty() ? RESULT_EMPTY : RESULT_OK);
            }
        }
        return present;
    }

    /**
     * 获取列表数据
     */
    public ArrayList<LocalApkInfo> getApkList() {
        // A fresh ArrayList copy, so the cast is valid and adding to or removing from the result
        // does not change apkInfoList.
        List<LocalApkInfo> list = new ArrayList<>(apkInfoList);
        return (ArrayList<LocalApkInfo>) list;
    }

    /**
     * 删除已选中apk
     */
    public void deleteSelectedApks() {
        int deletedCount = 0;
        List<LocalApkInfo> deletedList = new ArrayList<>();
        long deletedSize = 0;
        // Iterating a copy lets the removals happen afterwards; files are deleted first, and only
        // entries whose deletion reported success are removed from the lists.
        List<LocalApkInfo> sourceList = new ArrayList<>(apkInfoList);
        for (int i = 0; i < sourceList.size(); i++) {
            final LocalApkInfo apkInfo = sourceList.get(i);
            if (apkInfo.select) {
                final boolean deleted = deleteApkFile(apkInfo);
                if (deleted) {
                    deletedList.add(apkInfo);
                    deletedSize += apkInfo.occupySize;
                }
                // Each selected entry gets its own callback with a null list and its success flag,
                // whether or not the file was deleted.
                callOnMainThread(new CallbackHelper.Caller<LocalApkCallback>() {
                    @Override
                    public void invoke(LocalApkCallback callback) {
                        callback.onApkScanned(null, apkInfo, deleted, false);
                    }
                });
            }
        }
        deletedCount = deletedList.size();
        for (int i = 0; i < deletedList.size(); i++) {
            removeApkFromLists(deletedList.get(i));
        }
        // Sent after all removals with the count and total occupySize of entries actually deleted.
        // Example: three selected of 10, 20 and 30 bytes with the 20 failing reports count 2, size
        // 40, and a remaining list that still holds the failed one.
        final List<LocalApkInfo> remaining = new ArrayList<>(apkInfoList);
        final long sizeOfDeleted = deletedSize;
        final int count = deletedCount;
        callOnMainThread(new CallbackHelper.Caller<LocalApkCallback>() {
            @Override
            public void invoke(LocalApkCallback callback) {
                callback.onListProgress(remaining, count, sizeOfDeleted);
            }
        });
    }

    /**
     * 删除单个Apk
     *
     * @param localApkInfo
     */
    public void deleteApk(LocalApkInfo localApkInfo) {
        // Always notifies listeners, since refresh is true.
        removeApkAndNotify(localApkInfo, true);
    }


    public void removeApkAndNotify(final LocalApkInfo localApkInfo, boolean refresh) {
        if (localApkInfo != null) {
            // The entry is removed from the lists even when deleting the file fails; the deleted
            // flag tells listeners which happened.
            final boolean deleted = deleteApkFile(localApkInfo);
            removeApkFromLists(localApkInfo);
            final List<LocalApkInfo> snapshot = new ArrayList<LocalApkInfo>(apkInfoList);
            if (refresh) {
                callOnMainThread(new CallbackHelper.Caller<LocalApkCallback>() {
                    @Override
                    public void invoke(LocalApkCallback callback) {
                        callback.onApkScanned(snapshot, localApkInfo, deleted, true);
                    }
                });
            }
        }
    }

    /**
     * 更新Apk状态信息
     *
     * @param key
     * @param status
     */
    public void updateApkStatus(final String key, int status) {
        // Entries are matched by getUniqueKey; every match gets its install flag updated, but only
        // the last match whose file is gone is removed and deleted, while selected counts all such
        // matches that are selected.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        LocalApkInfo apkInfo = null;
        int selected = 0;
        for (LocalApkInfo info : apkInfoList) {
            if (info.getUniqueKey().equals(key)) {
                if (status == FLAG_SELECTED) {
                    // Becoming installed clears history and moves the entry, with the same-package
                    // entries after it, into CATEGORY_NEW via markInstalled.
                    info.install = true;
                    info.history = false;
                    this.processor.markInstalled(info);
                } else {
                    info.install = false;
                }
                if (!isApkPresent(info)) {
                    apkInfo = info;
                    if (info.select) {
                        selected++;
                    }
                }
            }
        }
        // size is that one entry's occupySize, or 0 when no matching file was missing.
        long size = 0;
        if (apkInfo != null) {
            size += apkInfo.occupySize;
            removeApkFromLists(apkInfo);
            deleteApkFile(apkInfo);
        }
        // Re-sorted and reclassified on every call with a non-empty key, even when no key matched.
        processor.sortLists();
        processor.classify();
        final List<LocalApkInfo> list = new ArrayList<>(apkInfoList);
        final int count = selected;
        final long totalSize = size;
        callOnMainThread(new CallbackHelper.Caller<LocalApkCallback>() {
            @Override
            public void invoke(LocalApkCallback callback) {
                callback.onListBatch(list, count, totalSize);
            }
        });
    }

    /**
     * 添加已安装的Apk
     *
     * @param apkPath
     */
    public void addInstalledApk(String apkPath) {
        // A null result from parsing means nothing is added and no listener is called.
        LocalApkInfo apkInfo = findApkByPath(apkPath);
        if (apkInfo != null) {
            apkInfo.apkState = STATUS_INSTALLED;
            // Added at the front of the flat list, cached by the internal loader, and placed at
            // the front of CATEGORY_INSTALLED before sorting regroups it.
            apkInfoList.add(0, apkInfo);
            internalLoader.cacheApk(apkInfo);
            processor.addApkToCategory(apkInfo, false);
            processor.sortLists();
            processor.classify();
            notifyListChanged(false, RESULT_OK);
        }
    }

    private void notifyListChanged(boolean sort, int resultCode) {
        // The dirty flag and the list are read now, before posting, so listeners see the state at
        // call time rather than when the callback runs.
        boolean sortDirty = this.processor.isSortDirty();
        final List<LocalApkInfo> snapshot = new ArrayList<LocalApkInfo>(apkInfoList);
        final boolean sortedFinal = sort;
        final int resultCodeFinal = resultCode;
        final boolean sortDirtyFinal = sortDirty;
        callOnMainThread(new CallbackHelper.Caller<LocalApkCallback>() {
            @Override
            public void invoke(LocalApkCallback callback) {
                callback.onScanFinished(snapshot, sortDirtyFinal, sortedFinal, resultCodeFinal);
            }
        });
    }

    private void notifyApkListReady(List<LocalApkInfo> apkInfoList) {
        // The caller already passes a copy, so no second copy is made.
        final List<LocalApkInfo> list = apkInfoList;
        callOnMainThread(new CallbackHelper.Caller<LocalApkCallback>() {
            @Override
            public void invoke(LocalApkCallback callback) {
                callback.onListLoaded(list);
            }
        });
    }

    /**
     * 根据路径查找文件
     * @param path
     * @return
     */
    public LocalApkInfo findApkByPath(String path) {
        return internalLoader.parseApkInfo(path);
    }

    private boolean isApkPresent(LocalApkInfo localApkInfo) {
        if (localApkInfo != null) {
            // internalDownload decides which loader owns the entry's file; the same split is used
            // for deletion and uncaching below.
            if (localApkInfo.internalDownload) {
                return internalLoader.fileExists(localApkInfo.localFilePath);
            }
            return externalLoader.fileExists(localApkInfo.localFilePath);
        }
        return false;
    }

    private boolean deleteApkFile(LocalApkInfo localApkInfo) {
        if (localApkInfo != null) {
            if (localApkInfo.internalDownload) {
                return internalLoader.deleteApkFile(localApkInfo);
            }
            return externalLoader.deleteApkFile(localApkInfo);
        }
        return false;
    }

    /**
     * All three stores drop the entry together: the flat list by path, the processor's categories,
     * and the owning loader's cache.
     */
    private void removeApkFromLists(LocalApkInfo localApkInfo) {
        if (localApkInfo != null) {
            removeApkByPath(apkInfoList, localApkInfo.localFilePath);
            processor.removeApk(localApkInfo);
            if (localApkInfo.internalDownload) {
                internalLoader.uncacheApk(localApkInfo);
            } else {
                externalLoader.uncacheApk(localApkInfo);
            }
        }

    }

    private void removeApkByPath(List<LocalApkInfo> list, String path) {
        if (list == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Only the first entry with an equal path is removed; every non-null entry needs a
        // non-null localFilePath because equals is called on it.
        int idx = -1;
        for (int i = 0; i < list.size(); i++) {
            LocalApkInfo curApkInfo = list.get(i);
            if (curApkInfo != null && curApkInfo.localFilePath.equals(path)) {
                idx = i;
                break;
            }
        }
        if (idx >= 0 && idx < list.size()) {
            try {
                list.remove(idx);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 检测列表中已勾选的是否都为智能勾选
     * @param list
     * @return
     */
    public boolean canDeleteAll(ArrayList<LocalApkInfo> list) {
        // Without a processor the answer is false; otherwise it is the processor's check on the
        // given list.
        if(processor!=null)
            return processor.canDeleteAll(list);
        return false;
    }
}
