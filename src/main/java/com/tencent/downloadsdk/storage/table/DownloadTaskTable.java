/*
 * Persists download tasks in the tbl_download SQLite table, one row per (type, id) pair, where id
 * holds the task URL. saveTask creates or overwrites a row's descriptive fields. The update*
 * methods change single columns on an existing row and never insert, so a row must be saved first
 * for them to report true. loadTask, getSavePath, loadProgress and queryProgressList read rows
 * back into DownloadTask or DownloadProgress objects. Every data method holds the per-instance
 * lock for its whole run, and catches and prints exceptions, signalling failure through false or
 * null.
 */
package com.tencent.downloadsdk.storage.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.DownloadTask;
import com.tencent.downloadsdk.UrlResult;
import com.tencent.downloadsdk.storage.helper.SDKDBHelper;
import com.tencent.downloadsdk.storage.helper.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskTable implements IBaseTable {
    public static String tag = "DownloadTaskTable";
    //所有数据库操作共用的锁
    private final byte[] lock = new byte[0];
    public static final String tableName = "tbl_download";
    /**
     * _id is an autoincrement key, but lookups use type and id instead. urls holds a comma-joined
     * string, urls_mapping holds the bytes decoded by UrlResult.listFromBytes, and status and
     * priority store enum ordinals. rangeable defaults to 1, so a row saved before any
     * updateTotalLength reads back as resumable.
     */
    public static final String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "type INTEGER," +
            "id TEXT," +
            "urls TEXT," +
            "urls_mapping BLOB," +
            "status INTEGER," +
            "last_modify INTEGER," +
            "priority INTEGER," +
            "save_dir TEXT," +
            "save_name TEXT," +
            "total_length INTEGER," +
            "rangeable INTEGER default 1," +
            "received_length INTEGER," +
            "rangeable2 INTEGER default 1" +
            ");";

    @Override
    public SqliteHelper getDbHelper() {
        // The helper is resolved again on every call from the DownloadManager singleton's context.
        DownloadManager downloadManager = DownloadManager.getInstance();
        return SDKDBHelper.getInstance(downloadManager.getContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    /**
     * Fills downloadTask from its stored row, using downloadId as type and url as id. Returns true
     * only when a row was found and every field was read. If reading throws partway, the fields
     * already assigned stay set and the result is false.
     */
    public boolean loadTask(final DownloadTask downloadTask) {
        synchronized (lock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                String selection = "type=? and id=?";
                String[] arrayOfString = new String[]{String.valueOf(downloadTask.downloadId), downloadTask.url};
                cursor = db.query(tableName, null, selection, arrayOfString, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String backupUrls = cursor.getString(cursor.getColumnIndex("urls"));
                    if (!TextUtils.isEmpty(backupUrls)) {
                        // Stored urls end with a comma, e.g. "a,b,"; String.split drops trailing
                        // empty strings, so this gives ["a","b"].
                        String[] urlList = backupUrls.split(",");
                        if (downloadTask.backupUrls == null) {
                            downloadTask.backupUrls = new ArrayList<>();
                        }
                        // Merges rather than replaces: an existing ["a"] plus stored "a,b,"
                        // becomes ["a","b"]. Each URL is kept once, with in-memory entries first.
                        for (String url : urlList) {
                            if (!downloadTask.backupUrls.contains(url)) {
                                downloadTask.backupUrls.add(url);
                            }
                        }
                    }
                    byte[] bytes = cursor.getBlob(cursor.getColumnIndex("urls_mapping"));
                    downloadTask.urlResults = UrlResult.listFromBytes(bytes);

                    downloadTask.fileOffset = cursor.getLong(cursor.getColumnIndex("total_length"));
                    downloadTask.downloadedBytes = cursor.getLong(cursor.getColumnIndex("received_length"));
                    downloadTask.saveDir = cursor.getString(cursor.getColumnIndex("save_dir"));
                    downloadTask.fileName = cursor.getString(cursor.getColumnIndex("save_name"));
                    // Priority and status are stored as enum ordinals, so reordering those enums
                    // changes the meaning of existing rows. A stored value outside the enum's
                    // range throws here, and the method returns false.
                    downloadTask.priority = DownloadTask.PRIORITY.values()[cursor.getInt(cursor.getColumnIndex("priority"))];
                    downloadTask.status = DownloadTask.STATUS.values()[cursor.getInt(cursor.getColumnIndex("status"))];
                    downloadTask.fileLastModified = cursor.getLong(cursor.getColumnIndex("last_modify"));
                    // Any value other than 1, including the 0 written by updateTotalLength, means
                    // resume is not supported.
                    downloadTask.resumeSupported = (cursor.getInt(cursor.getColumnIndex("rangeable"))) == 1;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
    }

    /**
     * Returns save_dir and save_name joined with "/", e.g. "/sdcard/dl" and "a.apk" give
     * "/sdcard/dl/a.apk". Returns null if there is no row, either part is empty, or the query
     * fails.
     */
    public String getSavePath(final int type, final String url) {
        synchronized (lock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                String selection = "type=? and id=?";
                String[] arrayOfString = new String[]{String.valueOf(type), url};
                cursor = db.query(tableName, null, selection, arrayOfString, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String saveDir = cursor.getString(cursor.getColumnIndex("save_dir"));
                    String saveName = cursor.getString(cursor.getColumnIndex("save_name"));
                    if (!TextUtils.isEmpty(saveDir) && !TextUtils.isEmpty(saveName)) {
                        return saveDir + "/" + saveName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Copies the total and received lengths into the caller's downloadProgress. When no row
     * matches or the query fails, it returns false and leaves the object untouched.
     */
    public boolean loadProgress(final int type, final String url, final DownloadTask.DownloadProgress downloadProgress) {
        synchronized (lock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                String selection = "type=? and id=?";
                String[] arrayOfString = new String[]{String.valueOf(type), url};
                cursor = db.query(tableName, null, selection, arrayOfString, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    downloadProgress.totalLength = cursor.getLong(cursor.getColumnIndex("total_length"));
                    downloadProgress.receivedLength = cursor.getLong(cursor.getColumnIndex("received_length"));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
    }

    /**
     * Builds one DownloadProgress per row of the given type, taking id from the row and type from
     * the argument. Returns null, not an empty list, when no row matches or the query fails.
     */
    public ArrayList<DownloadTask.DownloadProgress> queryProgressList(final int type) {
        ArrayList<DownloadTask.DownloadProgress> ret = null;
        synchronized (lock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                String selection = "type=?";
                String[] arrayOfString = new String[]{String.valueOf(type)};
                cursor = db.query(tableName, null, selection, arrayOfString, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    ret = new ArrayList<>();
                    do {
                        DownloadTask.DownloadProgress downloadProgress = new DownloadTask.DownloadProgress();
                        downloadProgress.type = type;
                        downloadProgress.id = cursor.getString(cursor.getColumnIndex("id"));
                        downloadProgress.totalLength = cursor.getLong(cursor.getColumnIndex("total_length"));
                        downloadProgress.receivedLength = cursor.getLong(cursor.getColumnIndex("received_length"));
                        ret.add(downloadProgress);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return ret;
        }
    }

    //更新备用url，是全量更新
    public void saveTask(final int type, final String url, List<String> backupUrls, int status, int priority, String saveDir, String saveName) {
        synchronized (lock) {
            try {
                SQLiteDatabase db = getDbHelper().getWritableDatabase();
                // A list ["a","b","c","d"] is stored as "a,b,c,". A null or empty list stores "",
                // which clears any backup URLs saved before.
                String urls = "";
                if (backupUrls != null && backupUrls.size() > 0) {
                    StringBuilder urlsBuilder = new StringBuilder();
                    //最多保存前3个备用url
                    for (int i = 0; i < backupUrls.size() && i < 3; i++) {
                        urlsBuilder.append(backupUrls.get(i)).append(",");
                    }
                    urls = urlsBuilder.toString();
                }
                // Only these five columns change on update, so an existing row keeps its
                // urls_mapping, lengths, last_modify and rangeable.
                ContentValues values = new ContentValues();
                values.put("urls", urls);
                values.put("status", status);
                values.put("priority", priority);
                values.put("save_dir", saveDir);
                values.put("save_name", saveName);
                String whereClause = "type=? and id=?";
                String[] whereArgs = new String[]{String.valueOf(type), url};
                //如果没有更新到记录则全量写入
                int updateCount = db.update(tableName, values, whereClause, whereArgs);
                // id and type are added only for the insert, since on update they already match
                // the where clause. An inserted row leaves the lengths unset and rangeable at its
                // default of 1.
                if (updateCount == 0) {
                    values.put("id", url);
                    values.put("type", type);
                    db.insert(tableName, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the urls_mapping blob of a matching row only. No row is created when none
     * matches, and the caller learns nothing either way.
     */
    public void updateUrlsMapping(final int type, final String url, byte[] bytes) {
        synchronized (lock) {
            try {
                ContentValues values = new ContentValues();
                values.put("urls_mapping", bytes);
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                db.update(tableName, values, "type=? and id=?", new String[]{String.valueOf(type), url});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes the new status ordinal; returns true only if a matching row existed.
     */
    public boolean updateStatus(final int type, final String url, final int status) {
        synchronized (lock) {
            try {
                ContentValues values = new ContentValues();
                values.put("status", status);
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                int updateCount = db.update(tableName, values, "type=? and id=?", new String[]{String.valueOf(type), url});
                if (updateCount > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Records received bytes and the file's last-modified time together, so loadTask reads both
     * back. Returns false when no row matches or the update throws.
     */
    public boolean updateProgress(final int type, final String url, long receivedSize, long lastModified) {
        synchronized (lock) {
            boolean ret = false;
            try {
                ContentValues values = new ContentValues();
                values.put("received_length", receivedSize);
                values.put("last_modify", lastModified);
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                String selection = "type=? and id=?";
                String[] arrayOfString = new String[]{String.valueOf(type), url};
                int updateCount = db.update(tableName, values, selection, arrayOfString);
                ret = updateCount > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * Stores the total length and range support as 1 or 0. Returns false when no row matches or
     * the update fails.
     */
    public boolean updateTotalLength(final int type, final String url, final long totalLength, boolean rangeable) {
        synchronized (lock) {
            try {
                ContentValues values = new ContentValues();
                values.put("total_length", totalLength);
                values.put("rangeable", rangeable ? 1 : 0);
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                int updateCount = db.update(tableName, values, "type=? and id=?", new String[]{String.valueOf(type), url});
                if (updateCount > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Removes the row for this type and id; a missing row or a failure passes silently.
     */
    public void deleteTask(final int type, final String url) {
        synchronized (lock) {
            try {
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                db.delete(tableName, "type=? and id=?", new String[]{String.valueOf(type), url});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getCreateSql() {
        return createSql;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Returns statements only for the step from version 1 to 2. That statement is the create SQL,
     * which IF NOT EXISTS makes harmless on an existing table. Every other pair yields null.
     */
    @Override
    public String[] getUpgradeSqls(int oldver, int version) {
        if (oldver == 1 && version == 2) {
            String[] sqls = new String[1];
            sqls[0] = getCreateSql();
            return sqls;

        }
        return null;
    }
}
