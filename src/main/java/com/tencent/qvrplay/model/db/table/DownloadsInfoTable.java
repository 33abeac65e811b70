/*
 * Stores download records as Gson JSON rows keyed by a unique ticket, through the download SDK's
 * SDKDBHelper. Every access first goes through db(), which re-runs the idempotent create statement
 * before handing back the writable database. save upserts by ticket, query decodes rows in _id
 * order, and failures are caught and reported as null or false. The public methods are
 * synchronized on the instance, and the IBaseTable lifecycle hooks do nothing.
 */
package com.tencent.qvrplay.model.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.storage.helper.SDKDBHelper;
import com.tencent.downloadsdk.storage.helper.SqliteHelper;
import com.tencent.downloadsdk.storage.table.IBaseTable;
import com.tencent.qvrplay.downloader.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The app downloads (DownloadProxy's records) in the download engine's database, one row per
 * ticket: the whole DownloadInfo as JSON (its response too, so lastUpdateTime lets a resumed
 * download keep its temp file) and the name of its file for queryByFileName. MainActivity
 * registers it with DownloadManager; the table is also made on first use, since DownloadProxy can
 * open the database before that.
 */
public class DownloadsInfoTable implements IBaseTable {
    public static final String TABLE_NAME = "downloads_info";
    /**
     * "if not exists" lets db() run this on every call; save's update-then-insert relies on the
     * unique ticket.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ticket TEXT UNIQUE NOT NULL, file_name TEXT, data TEXT);";
    private static final Gson GSON = new Gson();

    /**
     * Null after the no-arg constructor; getDbHelper then uses DownloadManager's context.
     */
    private Context context;

    public DownloadsInfoTable() {
    }

    public DownloadsInfoTable(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.execSQL(CREATE_TABLE_SQL);
        return db;
    }

    private static String fileName(DownloadInfo info) {
        // filePath wins over downloadingPath, so "/sdcard/vr/a.mp4" gives "a.mp4". With both empty
        // the column is NULL, which file_name=? never matches.
        String path = TextUtils.isEmpty(info.filePath) ? info.downloadingPath : info.filePath;
        return TextUtils.isEmpty(path) ? null : new File(path).getName();
    }

    public synchronized ArrayList<DownloadInfo> queryAll() {
        return query(null, null);
    }

    public synchronized DownloadInfo queryByFileName(String fileName) {
        ArrayList<DownloadInfo> list = query("file_name=?", new String[]{fileName});
        // Returns the earliest row by _id, or null both when nothing matches and when the query
        // failed.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<DownloadInfo> query(String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = db().query(TABLE_NAME, new String[]{"data"}, selection, args, null, null, "_id");
            ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
            while (cursor.moveToNext()) {
                // Only the data column is selected, so it is at index 0.
                list.add(GSON.fromJson(cursor.getString(0), DownloadInfo.class));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized boolean save(DownloadInfo info) {
        // The ticket is the row key, so a record without one is rejected.
        if (info == null || TextUtils.isEmpty(info.downloadTicket)) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("ticket", info.downloadTicket);
            values.put("file_name", fileName(info));
            values.put("data", GSON.toJson(info));
            SQLiteDatabase db = db();
            // A known ticket updates one row and skips the insert; an unknown ticket updates 0
            // rows and is inserted. All three columns are rewritten either way.
            if (db.update(TABLE_NAME, values, "ticket=?", new String[]{info.downloadTicket}) == 0) {
                db.insert(TABLE_NAME, null, values);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean delete(String ticket) {
        try {
            // True only if a row was removed; an unknown ticket gives false.
            return db().delete(TABLE_NAME, "ticket=?", new String[]{ticket}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public SqliteHelper getDbHelper() {
        return SDKDBHelper.getInstance(context != null ? context : DownloadManager.getInstance().getContext());
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        return CREATE_TABLE_SQL;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String[] getUpgradeSqls(int oldVersion, int newVersion) {
        return null;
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
}
