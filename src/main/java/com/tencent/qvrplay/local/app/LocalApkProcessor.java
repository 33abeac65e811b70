/*
 * Organizes the LocalApkInfo objects handed over by LocalApkManager into a synchronized map of
 * category lists. addApk files entries under CATEGORY_NEW when install is true and under
 * CATEGORY_INSTALLED otherwise. sortLists then groups each of those two lists by package, orders
 * each group by version and auto-selects entries, and classify builds CATEGORY_SUGGEST_DELETE and
 * CATEGORY_SUGGEST_KEEP from both, with at most one kept entry per package name. sortDirty records
 * that sorting selected entries or left a group head unselected, and the manager reads it for its
 * notifications. Entries are shared objects, so flags set here are visible in the manager's flat
 * list.
 */
package com.tencent.qvrplay.local.app;

import android.text.TextUtils;

import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalApkProcessor {

    private static final String TAG = "LocalApkProcessor";
    public static final int CATEGORY_NEW = 1;
    public static final int CATEGORY_INSTALLED = 2;
    public static final int CATEGORY_SUGGEST_DELETE = 3;//建议删除
    public static final int CATEGORY_SUGGEST_KEEP = 4;//建议保留
    /**
     * 2,592,000,000 ms; CATEGORY_INSTALLED entries modified more recently than this compete for
     * keeping in classify.
     */
    private static final long THIRTY_DAYS_MILLIS = 1000L * 60 * 60 * 24 * 30;//一个月的毫秒数
    /**
     * LinkedHashMap keeps categories in first-insertion order, and putting an existing key again
     * keeps its position, so re-sorted lists stay where they were.
     */
    Map<Integer, ArrayList<LocalApkInfo>> categorizedApks = Collections.synchronizedMap(new LinkedHashMap<Integer, ArrayList<LocalApkInfo>>());//分类后的列表Map
    /**
     * Set by markSelectionFlags during sorting and cleared by clearAll, setAllSelected and the
     * manager's selection changes.
     */
    private boolean sortDirty = false;
    ArrayList<LocalApkInfo> allApks = new ArrayList<>();
    /**
     * Current keep winner per package name, filled by addToSuggestKeepMap during classify and
     * emptied at its end.
     */
    HashMap<String, LocalApkInfo> keepByPackage = new HashMap<>();

    /**
     * 清除安装包列表数据
     */
    public void clearAll() {
        // keepByPackage needs no clearing here because classify empties it after each run.
        categorizedApks.clear();
        sortDirty = false;
    }

    /**
     * 添加本地apk,并分类
     *
     * @param apkInfo
     */
    public void addApk(LocalApkInfo apkInfo) {
        if (apkInfo != null) {
            // Both category lists are created even when one stays empty; sortLists later removes
            // empty ones.
            ArrayList<LocalApkInfo> uninstallList = categorizedApks.get(CATEGORY_INSTALLED);
            if (uninstallList == null) {
                uninstallList = new ArrayList<>();
                categorizedApks.put(CATEGORY_INSTALLED, uninstallList);
            }
            ArrayList<LocalApkInfo> installList = categorizedApks.get(CATEGORY_NEW);
            if (installList == null) {
                installList = new ArrayList<>();
                categorizedApks.put(CATEGORY_NEW, installList);
            }
            if (apkInfo.install) {
                installList.add(apkInfo);
            } else {
                uninstallList.add(apkInfo);
            }
        }
    }

    /**
     * 排序：根据包名分组后排序
     */
    public void sortLists() {
        List<LocalApkInfo> uninstallList = categorizedApks.get(CATEGORY_INSTALLED);
        if (uninstallList != null && !uninstallList.isEmpty()) {
            // only sort by Z, final sorting by packageName
            ApkSortUtil.sortApkInfosByName(uninstallList);
            // Group order follows first appearance in the name-sorted list; false leaves the
            // selection of each group's first entry as it was.
            ArrayList<LocalApkInfo> uninstallListGroup = groupAndSortByPackage(uninstallList, false);
            categorizedApks.put(CATEGORY_INSTALLED, uninstallListGroup);
        } else {
            categorizedApks.remove(CATEGORY_INSTALLED);
        }
        List<LocalApkInfo> installList = categorizedApks.get(CATEGORY_NEW);
        if (installList != null && !installList.isEmpty()) {
            // only sort by Z, final sorting by packageName
            ApkSortUtil.sortApkInfosByName(installList);
            // true makes every entry in CATEGORY_NEW selected and smart-selected.
            ArrayList<LocalApkInfo> installListGroup = groupAndSortByPackage(installList, true);
            categorizedApks.put(CATEGORY_NEW, installListGroup);
        } else {
            categorizedApks.remove(CATEGORY_NEW);
        }
    }

    /**
     * 建议删除、建议保留分类
     */
    public void classify() {
        // The two suggestion lists are cleared rather than removed, so their map positions stay;
        // missing ones are created on first use.
        ArrayList<LocalApkInfo> suggestDelete = categorizedApks.get(CATEGORY_SUGGEST_DELETE);
        if (suggestDelete != null) {
            suggestDelete.clear();
        }
        ArrayList<LocalApkInfo> suggestKeep = categorizedApks.get(CATEGORY_SUGGEST_KEEP);
        if (suggestKeep != null) {
            suggestKeep.clear();
        }
        List<LocalApkInfo> installList = categorizedApks.get(CATEGORY_NEW);
        if (installList != null && !installList.isEmpty()) {
            for (LocalApkInfo apkInfo : installList) {
                if(Global.isDev()){
                    QLog.debug(TAG, "installList---appName = " + apkInfo.appName + " packageName = " + apkInfo.packageName
                            + " localPath = " + apkInfo.localFilePath);
                }
                // Only CATEGORY_NEW entries flagged updateApk compete for keeping; every other
                // CATEGORY_NEW entry goes straight to deletion.
                if (apkInfo.updateApk) {
                    this.addToSuggestKeepMap(apkInfo);
                } else {
                    this.addToSuggestDeleteList(apkInfo);
                }
            }
        }
        List<LocalApkInfo> unInstallList = null;
        if (categorizedApks.get(CATEGORY_INSTALLED) != null) {
            unInstallList = new ArrayList<>(categorizedApks.get(CATEGORY_INSTALLED));
        }
        //超过30天的归到建议删除列表
        if (unInstallList != null && !unInstallList.isEmpty()) {
            long currTime = System.currentTimeMillis();
            long result = 0;
            for (LocalApkInfo apkInfo : unInstallList) {
                if(Global.isDev()){
                    QLog.debug(TAG, "uninstallList---appName = " + apkInfo.appName + " packageName = " + apkInfo.packageName
                            + " localPath = " + apkInfo.localFilePath);
                }
                if (apkInfo != null) {
                    // Example: modified 10 days ago gives 864,000,000 ms, under the limit, so the
                    // entry competes for keeping; 31 days gives 2,678,400,000 and goes to
                    // deletion. A lastModified in the future gives a negative age and competes for
                    // keeping.
                    result = (currTime - apkInfo.lastModified);
                    if(Global.isDev()){
                        QLog.debug(TAG, "uninstallList---currTime = " + currTime + " info.mLastModified = "
                                + apkInfo.lastModified + " result = " + result + "thirtyDays = " + THIRTY_DAYS_MILLIS);
                    }
                    if (result < THIRTY_DAYS_MILLIS) {
                        this.addToSuggestKeepMap(apkInfo);
                    } else {
                        this.addToSuggestDeleteList(apkInfo);
                    }
                }
            }

        }

        // Keep candidates reach CATEGORY_SUGGEST_KEEP only here, after every entry has competed,
        // so each package contributes just its winner.
        mergeKeepLists();

        keepByPackage.clear();
    }

    /**
     * Appends winners in four buckets: internal updates, internal non-updates, external updates,
     * external non-updates; within a bucket the order follows HashMap iteration, which is
     * unspecified. The keep list is created even when there are no winners.
     */
    private void mergeKeepLists() {
        ArrayList<LocalApkInfo> suggestKeep = categorizedApks.get(CATEGORY_SUGGEST_KEEP);
        if (suggestKeep == null) {
            suggestKeep = new ArrayList<>();
            categorizedApks.put(CATEGORY_SUGGEST_KEEP, suggestKeep);
        }
        ArrayList<LocalApkInfo> internalListRed = new ArrayList<>();
        ArrayList<LocalApkInfo> internalListGray = new ArrayList<>();
        ArrayList<LocalApkInfo> externalListRed = new ArrayList<>();
        ArrayList<LocalApkInfo> externalListGray = new ArrayList<>();
        Set<Map.Entry<String, LocalApkInfo>> entrySet = keepByPackage.entrySet();
        if (entrySet != null) {
            for (Map.Entry<String, LocalApkInfo> entry : entrySet) {
                LocalApkInfo apkInfo = entry.getValue();
                if (apkInfo != null) {
                    if (apkInfo.updateApk && apkInfo.internalDownload) {
                        internalListRed.add(apkInfo);
                    } else if (apkInfo.updateApk && !apkInfo.internalDownload) {
                        externalListRed.add(apkInfo);
                    } else if (!apkInfo.updateApk && apkInfo.internalDownload) {
                        internalListGray.add(apkInfo);
                    } else {
                        externalListGray.add(apkInfo);
                    }
                }
            }
        }
        suggestKeep.addAll(internalListRed);
        suggestKeep.addAll(internalListGray);
        suggestKeep.addAll(externalListRed);
        suggestKeep.addAll(externalListGray);
    }

    /**
     * 加入建议删除列表
     *
     * @param apkInfo
     */
    private void addToSuggestDeleteList(LocalApkInfo apkInfo) {
        if(Global.isDev()){
            QLog.debug(TAG,"addToSuggestDeleteListAndSort ==PACKAGE = " + apkInfo.packageName);
        }
        ArrayList<LocalApkInfo> suggestDelete = categorizedApks.get(CATEGORY_SUGGEST_DELETE);
        if (suggestDelete == null) {
            suggestDelete = new ArrayList<>();
            categorizedApks.put(CATEGORY_SUGGEST_DELETE, suggestDelete);
        }
        if (suggestDelete != null && apkInfo != null) {
            // An entry goes just before the first entry with the same package name, or at the end
            // if none, so a package's entries stay together. Example: [a1, b1] plus a2 gives [a2,
            // a1, b1].
            int size = suggestDelete.size();
            int insertIndex = size;
            for (int i = 0; i < size; i++) {
                LocalApkInfo info = suggestDelete.get(i);
                if (TextUtils.equals(info.packageName, apkInfo.packageName)) {
                    insertIndex = i;
                    break;
                }
            }
            if (size == insertIndex) {
                suggestDelete.add(apkInfo);
            } else {
                suggestDelete.add(insertIndex, apkInfo);
            }
        }
    }

    private void addToSuggestKeepMap(LocalApkInfo apkInfo) {
        if(Global.isDev()){
            QLog.debug(TAG, "addToSuggestKeepMap ==PACKAGE = " + apkInfo.packageName);
        }
        // One winner per package: the current one stays if its versionCode is higher, or equal
        // with a grayVersionCode not lower; a lower current versionCode is always replaced. The
        // loser goes to the delete list. Example: current v5 against new v6 replaces and sends v5
        // to delete; v5 gray 2 against v5 gray 2 keeps the current one.
        Set<String> keySet = keepByPackage.keySet();
        boolean needReplace = true;
        if (keySet != null && keySet.contains(apkInfo.packageName)) {
            LocalApkInfo info = keepByPackage.get(apkInfo.packageName);
            if (info.versionCode > apkInfo.versionCode) {
                needReplace = false;
            } else if (info.versionCode == apkInfo.versionCode) {
                if (info.grayVersionCode < apkInfo.grayVersionCode) {
                    needReplace = true;
                } else {
                    needReplace = false;
                }
            }
            if (needReplace) {
                keepByPackage.put(apkInfo.packageName, apkInfo);
                this.addToSuggestDeleteList(info);
            } else {
                this.addToSuggestDeleteList(apkInfo);
            }
        } else {
            keepByPackage.put(apkInfo.packageName, apkInfo);
        }
    }

    /**
     * 根据包名分组后排序
     *
     * @param apkInfoList
     * @return
     */
    private ArrayList<LocalApkInfo> groupAndSortByPackage(List<LocalApkInfo> apkInfoList, boolean isInstall) {
        // Returns a new list; a null or empty input gives an empty list and null entries are
        // dropped. The position of each entry after ApkSortUtil.sortApkInfosByVersionCode decides
        // which flags markSelectionFlags sets.
        ArrayList<LocalApkInfo> apkInfos = new ArrayList<>();
        if (apkInfoList != null && !apkInfoList.isEmpty()) {
            LinkedHashMap<String, ArrayList<LocalApkInfo>> group = new LinkedHashMap<>();
            ArrayList<LocalApkInfo> tempList = new ArrayList<>(apkInfoList);
            for (LocalApkInfo info : tempList) {
                if (info != null) {
                    ArrayList<LocalApkInfo> list = group.get(info.packageName);
                    if (list == null) {
                        list = new ArrayList<>();
                        group.put(info.packageName, list);
                    }
                    list.add(info);
                }
            }
            Set<String> packageNames = group.keySet();
            for (String pkgName : packageNames) {
                ArrayList<LocalApkInfo> localApkInfo = group.get(pkgName);
                if (localApkInfo != null) {
                    List<LocalApkInfo> list = ApkSortUtil.sortApkInfosByVersionCode(new ArrayList<>(localApkInfo));
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            markSelectionFlags(list.get(i), i, isInstall);
                        }
                    }
                    apkInfos.addAll(list);
                }
            }
        }
        return apkInfos;
    }

    private void markSelectionFlags(LocalApkInfo localApkInfo, int index, boolean isInstall) {
        // The first entry of each group in a non-install list keeps its selection and only marks
        // sortDirty when unselected; every other entry is selected and smart-selected, and any
        // past index 0 is marked history. Example: a CATEGORY_INSTALLED group of three leaves the
        // first as it was and selects the other two as history.
        if (!isInstall && index == 0) {
            if (!localApkInfo.select) {
                sortDirty = true;
            }
        } else {
            sortDirty = true;
            localApkInfo.select = true;
            localApkInfo.smartSelect = true;
            if (index > 0) {
                localApkInfo.history = true;
            }
        }
    }


    /**
     * 排序且分类后的列表
     * @return
     */
    public Map<Integer, ArrayList<LocalApkInfo>> getCategorizedApks() {
        // Returns the live map, not a copy, so callers see later changes.
        return categorizedApks;
    }

    public boolean isSortDirty() {
        return sortDirty;
    }

    public void clearSortDirty() {
        sortDirty = false;
    }

    /**
     * 检测列表中已勾选的是否都为智能勾选
     * @param list
     * @return
     */
    public boolean canDeleteAll(ArrayList<LocalApkInfo> list) {
        // True only for a non-empty list in which no entry is selected without smartSelect;
        // unselected entries do not count against it.
        boolean canDeleteAll = false;
        if (list != null && !list.isEmpty()) {
            for (LocalApkInfo apkInfo : list) {
                if (apkInfo.select && !apkInfo.smartSelect) {
                    canDeleteAll = false;
                    break;
                } else {
                    canDeleteAll = true;
                }
            }
        }
        return canDeleteAll;
    }

    public void addApkToCategory(LocalApkInfo localApkInfo, boolean installList) {
        // Prepends to CATEGORY_NEW when the flag is true, else to CATEGORY_INSTALLED, creating the
        // list if needed; ordering is left to a later sortLists.
        if (localApkInfo != null) {
            ArrayList<LocalApkInfo> list = null;
            if (installList) {
                list = categorizedApks.get(CATEGORY_NEW);
                if (list == null) {
                    list = new ArrayList<LocalApkInfo>();
                    categorizedApks.put(CATEGORY_NEW, list);
                }
            } else {
                list = categorizedApks.get(CATEGORY_INSTALLED);
                if (list == null) {
                    list = new ArrayList<LocalApkInfo>();
                    categorizedApks.put(CATEGORY_INSTALLED, list);
                }

            }
            list.add(0, localApkInfo);
        }

    }

    public void removeApk(LocalApkInfo localApkInfo) {
        if (localApkInfo != null) {
            // Keys are copied so categories can be removed from the map inside the loop.
            Set<Integer> keySet = new HashSet<>(categorizedApks.keySet());
            Iterator<Integer> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                int category = iterator.next();
                ArrayList<LocalApkInfo> list = categorizedApks.get(category);
                if (list != null) {
                    int index = list.indexOf(localApkInfo);
                    if (index >= 0) {
                        // When a group head is removed, the next entry has history cleared; in a
                        // grouped list that entry is either the same package's next version, which
                        // becomes the head, or another package's head, which already has history
                        // false.
                        if (!localApkInfo.history && list != null && list.size() > index + 1) {
                            LocalApkInfo nextApkInfo = list.get(index + 1);
                            if (nextApkInfo != null) {
                                nextApkInfo.history = false;
                            }
                        }
                        // indexOf locates the entry by equals, while the removal itself matches by
                        // path.
                        removeByPath(list, localApkInfo.localFilePath);
                    }
                }
                // Any category that is empty afterwards is dropped, even one that did not contain
                // the entry.
                if (list == null || list.isEmpty()) {
                    categorizedApks.remove(category);
                }
            }
        }
    }

    public void markInstalled(LocalApkInfo localApkInfo) {
        if (localApkInfo != null) {
            // Does nothing if an entry with the same unique key is already in CATEGORY_NEW;
            // otherwise the entry and the same-package entries after it in CATEGORY_INSTALLED move
            // to the front of CATEGORY_NEW in their old order.
            ArrayList<LocalApkInfo> list = this.categorizedApks.get(CATEGORY_NEW);
            if (list == null) {
                list = new ArrayList<>();
                categorizedApks.put(CATEGORY_NEW, list);
            }
            for (int i = 0; i < list.size(); i++) {
                LocalApkInfo apkInfo = list.get(i);
                if (apkInfo != null && apkInfo.getUniqueKey().equals(localApkInfo.getUniqueKey())) {
                    return;
                }
            }

            ArrayList<Integer> indices = new ArrayList<>();
            ArrayList<LocalApkInfo> unInstalledList = this.categorizedApks.get(CATEGORY_INSTALLED);
            if (unInstalledList != null) {
                int pos = this.indexOfPath(unInstalledList, localApkInfo.localFilePath);
                // Walking backward and prepending keeps the original order, and collects indices
                // in descending order so removeIndices can remove them one by one. Example: [x, y,
                // z] with x and y in one package and x marked gives CATEGORY_NEW starting [x, y],
                // indices [1, 0], and leaves [z]. If the path is not found, pos is -1, the whole
                // list is scanned and the -1 index is skipped on removal.
                for (int i = unInstalledList.size() - 1; i > pos; i--) {
                    LocalApkInfo apkInfo = unInstalledList.get(i);
                    if (apkInfo.packageName.equals(localApkInfo.packageName)) {
                        indices.add(Integer.valueOf(i));
                        list.add(0, apkInfo);
                    }
                }

                indices.add(Integer.valueOf(pos));
            }
            list.add(0, localApkInfo);
            if (list != null) {

                this.removeIndices(unInstalledList, indices);
                if (unInstalledList == null || unInstalledList.isEmpty()) {
                    categorizedApks.remove(CATEGORY_INSTALLED);
                }
            }
        }

    }


    /**
     * 列表勾选初始化
     *
     * @param selected
     */
    public void setAllSelected(boolean selected) {
        // Sets the flag in every category list, so entries present in more than one list are set
        // more than once, and resets sortDirty.
        Set<Integer> keySet = categorizedApks.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            int category = iterator.next();
            ArrayList<LocalApkInfo> list = this.categorizedApks.get(category);
            if (list != null) {
                for (LocalApkInfo localApkInfo : list) {
                    if (localApkInfo != null) {
                        localApkInfo.select = selected;
                    }
                }
            }
        }
        sortDirty = false;
    }

    private int indexOfPath(List<LocalApkInfo> list, String path) {
        // Returns -1 for a null list, an empty path or no match; each non-null entry needs a
        // non-null localFilePath.
        if (list != null && !TextUtils.isEmpty(path)) {
            for (int i = 0; i < list.size(); i++) {
                LocalApkInfo curApkInfo = list.get(i);
                if (curApkInfo != null && curApkInfo.localFilePath.equals(path)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    private void removeByPath(List<LocalApkInfo> list, String path) {
        if (list == null || TextUtils.isEmpty(path)) {
            return;
        }
        // With no match idx is -1, so remove throws an IndexOutOfBoundsException, which is caught
        // and printed, leaving the list unchanged.
        int idx = indexOfPath(list, path);
        try {
            list.remove(idx);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void removeIndices(List<LocalApkInfo> list, List<Integer> indices) {
        if (list == null || indices == null) {
            return;
        }
        // Indices are removed in the order given, so they must be descending for later ones to
        // stay correct; out-of-range values such as -1 are skipped.
        for (int i = 0; i < indices.size(); i++) {
            int idx = indices.get(i);
            if (idx >= 0 && idx < list.size()) {
                try {
                    list.remove(idx);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

    }


}
