/*
 * Keeps the system media store's external files table in step with files the app adds or deletes.
 * deleteRecords removes rows whose data path is in a given list, deleteRecordsForPath removes a
 * directory's row and every row beneath it, and addRecords inserts rows for directories itself
 * while handing plain files to the media scanner. Content resolver failures are logged and
 * swallowed, so callers get no signal that a change did not land.
 */
package com.tencent.qvrplay.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 操作本地视频数据库工具
 */
public class FileDBUtils {

    private static String TAG = "FileDBUtils";

    /**
     * newFiles must not be null, since it is logged before the size check; an empty list only
     * logs.
     */
    public static void deleteRecords(List<String> newFiles) {
        QLog.info(TAG, "deleteRecordsFromSystemDB " + newFiles.toString());
        if (newFiles.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // One placeholder per path, so three paths give DATA IN (?,?,?) and the paths are
            // bound as arguments rather than pasted into the SQL.
            sb.append(MediaStore.Files.FileColumns.DATA + " IN (" + "?");
            for (int i = 1; i < newFiles.size(); i++) {
                sb.append("," + "?");
            }
            sb.append(")");
            QLog.debug(TAG, "deleteRecordsFromSystemDB:"+sb.toString());
            ContentResolver cr = QQVRBrowserApp.getInstance().getContentResolver();
            try {
                cr.delete(MediaStore.Files.getContentUri("external"), sb
                        .toString(), newFiles.toArray(new String[newFiles.size()]));
            } catch (Exception e) {
                QLog.error("FileDBUtils", e.getMessage());
            }
        }
    }

    public static void deleteRecordsForPath(String dir) {
        QLog.info(TAG, "deleteRecordsFromSystemDB path=" + dir);

        ContentResolver cr = QQVRBrowserApp.getInstance().getContentResolver();
        // Matches the directory's own row or any row under the directory plus a separator: for
        // /sdcard/Movies the arguments are /sdcard/Movies and /sdcard/Movies/%, so a sibling
        // /sdcard/Movies2 is left alone.
        String where = MediaStore.Files.FileColumns.DATA + "=? or "
                + MediaStore.Files.FileColumns.DATA + " Like ?";
        String[] selectionArgs = new String[]{
                dir, dir + File.separator + "%"
        };

        try {
            cr.delete(MediaStore.Files.getContentUri("external"), where, selectionArgs);
        } catch (Exception e) {
            QLog.error("FileDBUtils", "" + e.getMessage());
        }

    }

    public static void addRecords(List<String> newFiles, String location) {
        QLog.info(TAG, "addRecordsToSystemDB newFiles=" + newFiles.toString());
        final int total = newFiles.size();
        if (total > 0) {
            final QQVRBrowserApp app = QQVRBrowserApp.getInstance();
            List<String> paths = new ArrayList<String>();
            List<ContentValues> values = new ArrayList<ContentValues>();

            for (String filePath: newFiles) {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    values.add(buildMediaValues(file));
                    // Directory rows are flushed whenever more than 100 are queued, so a full
                    // batch holds 101; the list is cleared whether or not the insert succeeds.
                    if (values.size() > 100) {
                        try {
                            app.getContentResolver().bulkInsert(MediaStore.Files.getContentUri("external"), values.toArray(new ContentValues[values.size()]));
                        } catch (Exception e) {
                            QLog.error(TAG, "" + e.getMessage());
                        }
                        values.clear();
                    }
                } else {
                    // Plain files are not inserted here; their translated paths are collected for
                    // the scanner instead.
                    paths.add(MediaHelper.translatePath(file.getAbsolutePath()));
                }
            }

            // Inserts whatever directory rows remain after the last flush, possibly none.
            try {
                app.getContentResolver().bulkInsert(MediaStore.Files.getContentUri("external"), values.toArray(new ContentValues[values.size()]));
            } catch (Exception e) {
                QLog.error(TAG, "" + e.getMessage());
            }
            // The scan runs asynchronously with no MIME types and no completion callback, so these
            // files' rows appear some time after this method returns.
            MediaScannerConnection.scanFile(app, paths.toArray(new String[paths.size()]), null, null);
        }

    }

    /**
     * Builds a folder row; the added time is now and the modified time comes from the file, both
     * converted from milliseconds to seconds.
     */
    private static ContentValues buildMediaValues(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.SIZE, file.length());
        // MTP association (folder) format
        values.put("format", 12289);
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
        // The bucket id is the hash of the lower-cased parent path, so the same folder written in
        // different letter case gets one id.
        values.put(MediaStore.Files.FileColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.getDefault()).hashCode());
        return values;
    }
}
