package com.tencent.downloadsdk.utils;

import com.tencent.downloadsdk.DownloadTask;

import java.util.Comparator;

/**
 * Order of the waiting queue: higher priority first, then the task added first (addTask stamps
 * fileSize with the time it was queued).
 */
public class DownloadTaskComparator implements Comparator<DownloadTask> {

    @Override
    public int compare(DownloadTask a, DownloadTask b) {
        if (a.priority != b.priority) {
            return b.priority.ordinal() - a.priority.ordinal();
        }
        return Long.compare(a.fileSize, b.fileSize);
    }
}
