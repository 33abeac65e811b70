/*
 * Keeps download records in a key-to-record map and, for records whose fileType is APK, also in a
 * list. Both are changed together under one lock, so APK records added to or removed from the map
 * are added to or removed from the list too. putInfo and removeInfo are the only methods that
 * change them; the lookups read the map.
 */
package com.tencent.qvrplay.downloader.model;

import android.text.TextUtils;

import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务容器<br>
 * 内部定义了两个容器<b>apkList</b> <b>infoMap</b><br>
 * 两个容器所有的变更操作均同步进行,确保数据一致性<br>
 * 提供了变更操作接口,对于查询操作可以直接引擎内部的容器,目前提供的变更操作仅包含增加删除
 */
public class DownloadInfoContainer {

    private List<DownloadInfo> apkList = new ArrayList<>();

    private ConcurrentHashMap<String, DownloadInfo> infoMap = new ConcurrentHashMap<>();

    /*引擎锁*/
    private Object lock = new Object();

    /**
     * Returns the record that was under key before, or null. A null info or an empty key changes
     * nothing and returns null. For an APK record, the replaced record is dropped from the list
     * before the new one is appended.
     */
    public DownloadInfo putInfo(String key, DownloadInfo info) {
        synchronized (lock) {
            DownloadInfo ret = null;
            if (info != null && !TextUtils.isEmpty(key)) {
                ret = infoMap.put(key, info);
                if (info.fileType == SimpleDownloadInfo.DownloadType.APK) {
                    if (ret != null) {
                        apkList.remove(ret);
                    }
                    apkList.add(info);
                }
            }
            return ret;
        }
    }

    /**
     * Removes the record by key and, if it is an APK, drops it from the list as well; returns null
     * when the key was absent.
     */
    public DownloadInfo removeInfo(Object key) {
        synchronized (lock) {
            DownloadInfo ret = infoMap.remove(key);
            if (ret != null) {
                if (ret.fileType == SimpleDownloadInfo.DownloadType.APK) {
                    apkList.remove(ret);
                }
            }

            return ret;
        }
    }

    public boolean containsInfo(String key) {
        synchronized (lock) {
            return infoMap.containsKey(key);
        }
    }

    public DownloadInfo getInfo(String key) {
        synchronized (lock) {
            return infoMap.get(key);
        }
    }

    /**
     * Returns the map's live key view, so it reflects later puts and removes; the lock only covers
     * getting the view.
     */
    public Set<String> getKeys() {
        synchronized (lock) {
            return infoMap.keySet();
        }
    }

    public Set<Map.Entry<String, DownloadInfo>> getEntries() {
        synchronized (lock) {
            return infoMap.entrySet();
        }
    }

    public List<DownloadInfo> getApkList() {
        return apkList;
    }
}
