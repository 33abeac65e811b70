/*
 * Keeps the MediaStore Files table in step with folders on storage. addFile walks a tree
 * recursively, queuing directories for bulk insert and handing files to MediaScannerConnection;
 * updateDir compares the rows stored under a folder with a fresh listing, queuing deletes for
 * missing paths and adding new ones. Each of the three queues is flushed once it grows past
 * MAX_BATCH_SIZE, and finishScan flushes whatever remains. pendingScanCount counts files handed to
 * the scanner; onScanCollapsed fires when ScanListener brings it to zero while the service reports
 * state 3, or when finishScan runs after markScanFinishing. pathsToDelete and pathsToScan are
 * static and reset by every constructor, so instances share them.
 */
package com.tencent.qvrplay.component.fastscanner;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.qvrplay.component.log.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @brief 维护数据库中的目录节点
 */
public class DirectoryMaintainer {

    // 批量处理的数据量
    private static final int MAX_BATCH_SIZE = 100;
    // 待删除的路径
    private static List<String> pathsToDelete;
    // 待扫描的路径
    private static List<String> pathsToScan;
    private static final String TAG = "FastScanner_Maintainer";
    // 待插入的目录
    private List<File> dirsToInsert;
    // 等待MediaScanner扫描完成的文件数
    public int pendingScanCount = 0;
    private IDirectoryMaintainerListener listener;
    /**
     * Set by markScanFinishing and cleared by each addPathToScan and by notifyScanCollapsed;
     * finishScan notifies only while it is true.
     */
    private boolean scanFinishing = false;

    public DirectoryMaintainer(IDirectoryMaintainerListener listener) {
        // These static lists are replaced, so anything queued by an earlier instance is dropped.
        pathsToDelete = new LinkedList<String>();
        pathsToScan = new LinkedList<String>();
        dirsToInsert = new LinkedList<File>();
        this.listener = listener;

    }

    /***
     * @brief 插入新的sd卡
     */
    public void addSdCardRoot(File sdCardFsRoot, ContentResolver cr, Context context) {
        QLog.info(TAG, "addSdCardRootPath:" + sdCardFsRoot.getAbsolutePath());
        List<String> sdCardPaths = new ArrayList<String>(1);
        sdCardPaths.add(sdCardFsRoot.getAbsolutePath());
        // Refreshes the bucket ids for the root, then syncs its children, then inserts the root
        // row at once instead of through the batched directory queue.
        FastScanDBHelper.updateBucketIds(sdCardPaths, cr);
        updateChildren(sdCardFsRoot, cr, context);
        ContentValues cv = buildContentValues(sdCardFsRoot);
        cr.insert(MediaStore.Files.getContentUri("external"), cv);
    }

    /**
     * 将absFile文件递归扫描添加进数据库
     *
     * @param absFile
     * @param cr
     */
    public void addFile(File absFile, ContentResolver cr, Context context) {
        QLog.info(TAG, "addFile:" + absFile.getAbsolutePath() + ", parent:" +
                absFile.getParent());
        String absPathString = absFile.getAbsolutePath();
        // Substring match on the normalised path, so any path under a disabled storage root is
        // skipped along with all its children.
        List<String> storagePaths = FastScannerService.getDisabledStoragePaths();
        // 跳过disabled的内存路径
        if (storagePaths != null) {
            for (String storagePath : storagePaths) {
                if (FastScannerUtils.normalizeVolumePath(absPathString).contains
                        (storagePath)) {
                    QLog.info(TAG, "addFile:" + absPathString + " will be skipped!");
                    return;
                }
            }
        }

        // Children are recursed first and the directory is queued afterwards; a folder containing
        // .nomedia or a .thumbnails path still gets its own row, but none for its contents.
        if (absFile.isDirectory()) {
            // 跳过包含nomedia文件的目录
            if (!FastScannerUtils.containsNoMediaFile(absPathString)) {
                if (absPathString.contains("/.thumbnails")) {
                    QLog.info(TAG, "addFile, " + absPathString + " skipped!");
                } else {
                    File[] files = absFile.listFiles();
                    // listFiles returns null for an unreadable directory; returning here also
                    // skips queuing the directory itself.
                    if (files == null) {
                        return;
                    }
                    for (File childFile : files) {
                        if (childFile != null) {
                            addFile(childFile, cr, context);
                        }
                    }
                }
            }

            // 插入目录
            addDirToDB(absFile, cr);
        } else {
            // 插入文件
            addPathToScan(absPathString, context);
        }
    }

    /**
     * 根据路径删除表中文件
     *
     * @param valueString 待删除的文件/目录路径
     * @param cr          database content resolver implementation object
     */
    public void deletePath(String valueString, ContentResolver cr) {
        // Only queues the path; the row is removed when the delete queue is flushed.
        QLog.info(TAG, "deletePath:" + valueString);
        // 可能是目录，也可能是文件
        addPathToDelete(valueString, cr);
    }

    /**
     * 更新数据库节点
     *
     * @param dirFile
     * @param cr
     */
    public void updateDir(File dirFile, ContentResolver cr, Context context) {
        // Children are synced before the directory's own row is updated.
        QLog.info(TAG, "updateDir:" + dirFile.getAbsolutePath());
        /* first, handle the problem of updating children under this directory */
        updateChildren(dirFile, cr, context);

        /* second, handle the problem of updating this directory itself */
        updateRecordsToDB(dirFile, cr);
    }

    private void updateChildren(File dirFile, ContentResolver cr, Context context) {
        QLog.info(TAG, "handleUpdateChildren:" + dirFile.getAbsolutePath());

        String absPathString = dirFile.getAbsolutePath();

        // Any path containing /.thumbnails is left untouched, children included.
        if (absPathString.contains("/.thumbnails")) {
            QLog.info(TAG, "updateDir, "+ absPathString + "skipped!");
            return;
        }

        // query all rows for those under the specified folder
        Map<String, Integer> dBMap;
        // Map of stored path to format code for rows in this folder's bucket.
        dBMap = FastScanDBHelper.getFormatsByBucket(absPathString, cr);

        QLog.info(TAG, "scanFolderPaths:" + absPathString);
        // Names come back relative; they are joined to the folder path and normalised so they
        // compare with the keys in dBMap.
        ArrayList<String> fileScanned = FileScanner.scanFolderPaths(absPathString);
        ArrayList<String> filesScanned = new ArrayList<String>();
        String absPathStringSlash = absPathString + File.separator;
        // If the listing fails, nothing is deleted or added for this folder.
        if (fileScanned != null) {
            // add all files under the folder to a new array list
            for (String value : fileScanned) {
                String absPathName = absPathStringSlash + value;

                QLog.info(TAG, "absPathString:" + absPathName);
                filesScanned.add(FastScannerUtils.normalizeVolumePath(absPathName));
            }
            if (dBMap != null) {
                // add all paths in the map to a new vector
                for (Map.Entry<String, Integer> entry : dBMap.entrySet()) {
                    // 12289 is the format buildContentValues writes for directories, so directory
                    // rows are never deleted by this pass.
                    if (entry.getValue() == 12289) {
                        //skip folders
                        continue;
                    }
                    String key = entry.getKey();
                    // loop over the filesScanned array list to compare
                    if (!filesScanned.contains(key)) {
                        QLog.info(TAG, key + " not exists!");
                        deletePath(entry.getKey(), cr);
                    }
                }
            }

            // add the missing files
            for (String missingFile : filesScanned) {
                if (missingFile != null) {
                    // With no stored rows, every listed entry is added; addFile recurses into
                    // those that are directories.
                    if (dBMap == null || !dBMap.containsKey(missingFile)) {
                        addFile(new File(missingFile), cr, context);
                    }
                }
            }
        }

    }

    public void markScanFinishing() {
        this.scanFinishing = true;
    }

    /**
     * 写入剩余的数据库遗漏的新增的文件名，目录名，删除的文件名，更新的文件/目录信息
     *
     * @param cr
     */
    public void finishScan(ContentResolver cr, Context context) {
        // Order of flushes: deletes, then files to the media scanner, then directory rows.
        if (pathsToDelete.size() > 0) { // 处理待删除的文件
            flushDeletePaths(cr);
        }
        if (pathsToScan.size() > 0) {   // 处理待扫描的文件
            scanPendingPaths(context);
        }
        if (dirsToInsert.size() > 0) {  // 处理待插入的目录
            insertDirsToDB(cr);
        }
        // Without markScanFinishing the completion is left to ScanListener, which fires once the
        // last pending file is scanned.
        if (scanFinishing) {
            notifyScanCollapsed();
        } else {
            QLog.info(TAG, "finishScan needs waiting...");
        }
    }

    /**
     * Synchronized because both finishScan and the scanner callback thread can reach it; clearing
     * the flag keeps a later finishScan from notifying again before markScanFinishing is called
     * once more.
     */
    private synchronized void notifyScanCollapsed() {
        QLog.info("FastScannerService",
                "Fastscan collapse:" + Long.toString(System.currentTimeMillis()
                        - FastScannerService.getScanStartTime()) + "ms");
        scanFinishing = false;
        if (listener != null) {
            listener.onScanCollapsed();
        }
    }

    /**
     * 更新文件的bucket_id，文件已不存在时删除对应记录
     *
     * @param uri  文件在表中的uri
     * @param path 文件路径
     * @param cr   database content resolver implementation object
     */
    public void fillBucketIdToDB(Uri uri, String path, ContentResolver cr) {
        File file = new File(path);
        // A path that no longer exists on disk is queued for deletion instead of being updated.
        if (!file.exists()) {
            QLog.debug(TAG, "fillBucketIdToDB, delete not exists path:" + path);
            deletePath(path, cr);
        } else if (uri != null) {
            ContentValues cv = new ContentValues();
            // bucket_id is the hashCode of the parent path lowercased in the default locale, the
            // same rule as buildContentValues, so rows group by folder regardless of case.
            cv.put("bucket_id", file.getParent().toLowerCase(Locale.getDefault()).hashCode());
            try {
                QLog.info(TAG, "fillBucketIdToDB, update path:" + path);
                // Update errors are logged and swallowed so one bad row does not stop the scan.
                cr.update(uri, cv, null, null);
            } catch (Exception e) {
                QLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 根据给定的文件或目录更新表中相应项
     *
     * @param file
     * @param cr
     */
    private void updateRecordsToDB(File file, ContentResolver cr) {
        QLog.info(TAG, "udpateRecordsToDB:" + file.getAbsolutePath());

        ContentValues cv = buildContentValues(file);
        // Only an existing row is updated; if the path has no row, nothing is written.
        Uri uriInDB = FastScanDBHelper.getFileUri(cr, file.getAbsolutePath());
        if (uriInDB != null) {
            try {
                cr.update(uriInDB, cv, null, null);
            } catch (Exception e) {
                QLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 向数据库插入目录信息
     *
     * @param file
     * @param cr
     */
    private void addDirToDB(File file, ContentResolver cr) {
        QLog.info(TAG, "addDirToDB:" + file.getAbsolutePath());

        dirsToInsert.add(file);
        // Strictly greater than, so a flush happens on the 101st entry.
        if (dirsToInsert.size() > MAX_BATCH_SIZE) {
            insertDirsToDB(cr);
        }
    }

    private void insertDirsToDB(ContentResolver cr) {
        int batchSize = dirsToInsert.size();
        List<ContentValues> cvList = new ArrayList<ContentValues>();

        for (File dir : dirsToInsert) {
            ContentValues cv = buildContentValues(dir);
            cvList.add(cv);
        }

        try {
            // On failure the list is not cleared, so the same directories are retried on the next
            // flush.
            cr.bulkInsert(MediaStore.Files.getContentUri("external"), cvList
                    .toArray(new ContentValues[batchSize]));
            dirsToInsert.clear();
        } catch (Exception e) {
            QLog.error(TAG, e.getMessage());
        }
    }


    private void addPathToScan(String absPathString, Context context) {
        pathsToScan.add(absPathString);
        synchronized (this) {
            // Guarded by this object's lock because ScanListener decrements the count on the
            // scanner's callback thread.
            pendingScanCount++;
        }
        // Any new file means the scan cannot be declared finished yet.
        scanFinishing = false;
        if (pathsToScan.size() > MAX_BATCH_SIZE) {
            scanPendingPaths(context);
        }
    }

    private void scanPendingPaths(Context context) {
	// Null MIME types let the scanner infer them; one ScanListener serves the whole batch and is
	// called once for each path.
	MediaScannerConnection.scanFile(context,
                pathsToScan.toArray(new String[pathsToScan.size()]), null,
                new ScanListener());
        pathsToScan.clear();
    }

    /**
     * 加入待删除路径，超过批量上限时写入数据库。
     *
     * @param absPathString 待删除文件的绝对路径
     * @param cr
     */
    private void addPathToDelete(String absPathString, ContentResolver cr) {
        pathsToDelete.add(absPathString);
        // Same threshold as the other queues: a flush on the 101st entry.
        if (pathsToDelete.size() > MAX_BATCH_SIZE) {
            flushDeletePaths(cr);
        }
    }

    private void flushDeletePaths(ContentResolver cr) {
        // The queue is cleared after the call whether or not every row was removed.
        FastScanDBHelper.deleteRecordsFromSystemDB(pathsToDelete, cr);
        pathsToDelete.clear();
    }


    private ContentValues buildContentValues(File file) {
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        cv.put(MediaStore.MediaColumns.SIZE, file.length());
        // 12289: 目录格式
        cv.put("format", 12289);
        // MediaStore dates are in seconds, so milliseconds are divided by 1000; DATE_ADDED is the
        // time of insertion, while DATE_MODIFIED comes from the file itself.
        cv.put(MediaStore.MediaColumns.DATE_ADDED, System
                .currentTimeMillis() / 1000);
        cv.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified()
                / 1000);
        cv.put("bucket_id", file.getParent
            ().toLowerCase(Locale.getDefault()).hashCode());
        return cv;
    }

    /**
     * Callback raised once queued files have been scanned and the scan has been marked or reported
     * as finished.
     */
    public interface IDirectoryMaintainerListener {

        void onScanCollapsed();
    }

    private class ScanListener implements MediaScannerConnection
            .OnScanCompletedListener {

        public void onScanCompleted(String path, Uri uri) {
            QLog.info(TAG, "Scanned " + path);
            QLog.info(TAG, "-> uri=" + uri);
            int remaining;
            synchronized (DirectoryMaintainer.this) {
                // Decrement and read under the same lock as the increment, so concurrent callbacks
                // cannot both miss or both see zero.
                remaining = --pendingScanCount;
            }
            // Notifies only when the last pending file is done and the service reports state 3;
            // otherwise finishScan may notify later.
            if (remaining == 0 && FastScannerService.getScanState() == 3) {
                notifyScanCollapsed();
            }
        }
    }
}
