/*
 * Stores per-segment download progress (task id, segment id, source URL, total length, start
 * position, saved length) in a SQLite table reached through the SDK's shared database helper.
 * saveSegStruct first tries an update matched on task id plus segment id and inserts a new row
 * only when nothing matched. querySegStructsByTaskId rebuilds SegStruct objects for one task, and
 * deleteByTaskId drops all of a task's rows. Every database operation synchronizes on one static
 * lock, so all instances share it. updateSegStruct takes that lock again inside saveSegStruct,
 * which works because Java monitors are reentrant.
 */
package com.tencent.downloadsdk.storage.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.SegStruct;
import com.tencent.downloadsdk.storage.helper.SDKDBHelper;
import com.tencent.downloadsdk.storage.helper.SqliteHelper;
import com.tencent.qvrplay.component.log.QLog;

import java.util.ArrayList;

public class SegFileTable implements IBaseTable {

    public static final String TAG = "SegFileTable";

    public static final String TABLE_NAME = "segfiletable";

    /**
     * Static, so operations serialize across all SegFileTable instances, not just within one; the
     * empty array serves only as a monitor.
     */
    private static final byte[] LOCK = new byte[0];

    private class Columns {
        public static final String TASK_ID = "task_id";
        public static final String SEG_ID = "seg_id";
        public static final String URL = "url";
        public static final String TOTAL_LENGTH = "total_length";
        public static final String START_POS = "start_pos";
        public static final String SAVED_LENGTH = "saved_length";
    }

    /**
     * The only key is the autoincrement _id, with no unique constraint on (task_id, seg_id), so
     * one row per segment depends on saveSegStruct doing update-before-insert.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists segfiletable( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Columns.TASK_ID + " TEXT , " + Columns.SEG_ID + " INTEGER , " + Columns.URL
            + " TEXT ," + Columns.TOTAL_LENGTH + " INTEGER ," + Columns.START_POS + " INTEGER ,"
            + Columns.SAVED_LENGTH + " INTEGER);";

    public static final String SELECT_BY_TASK_SQL = "select * from " + TABLE_NAME + " where "
            + Columns.TASK_ID + " = ?";

    /**
     * Written only in saveSegStruct's catch block, as the exception's simple class name followed
     * by its localized message in parentheses.
     */
    public String lastError = "";

    /**
     * Returns true only when at least one row was removed; an empty id, a null helper or database,
     * no matching rows, or an exception all give false.
     */
    public boolean deleteByTaskId(String taskId) {
        if(TextUtils.isEmpty(taskId)) {
            return false;
        }
        boolean result = false;
        synchronized (SegFileTable.LOCK) {
            try {
                SqliteHelper mDBHelper = SDKDBHelper.getInstance(DownloadManager.getInstance().getContext());
                if(null == mDBHelper) {
                    return false;
                }
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                if (null == db) {
                    return false;
                }
                int ret = db.delete(SegFileTable.TABLE_NAME, Columns.TASK_ID + "=?",
                        new String[] {taskId});
                if (ret > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true whenever the update or insert finished without throwing; the insert's return
     * value is not examined, so true alone does not prove a new row was written.
     */
    public boolean saveSegStruct(SegStruct seg) {
        if (null == seg) {
            return false;
        }
        synchronized (SegFileTable.LOCK) {
            try {
                SqliteHelper mDBHelper = getDbHelper();
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                // Returns -1 on exception and 0 when no row matched, and both fall into the insert
                // branch below.
                int nRet = updateSegStruct(seg, db);
                // No existing row for this task and segment, so insert a new one
                if (nRet <= 0) {
                    ContentValues values = new ContentValues();
                    fillContentValues(values, seg);
                    db.insert(SegFileTable.TABLE_NAME, null, values);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                lastError = e.getClass().getSimpleName() + "(" + e.getLocalizedMessage() + ")";
                QLog.error(TAG, "update fail." + e.getClass().getSimpleName() + "("
                        + e.getLocalizedMessage() + ")");
            }
            return false;
        }
    }

    /**
     * Columns are looked up by name, so the column order of "select *" does not matter. doneLength
     * is seeded from savedLength so that a resumed segment counts its persisted bytes as already
     * done.
     */
    private SegStruct cursorToSegStruct(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        SegStruct seg = new SegStruct();
        seg.taskId = cursor.getString(cursor.getColumnIndex(Columns.TASK_ID));
        seg.segId = cursor.getLong(cursor.getColumnIndex(Columns.SEG_ID));
        seg.totalLength = cursor.getLong(cursor.getColumnIndex(Columns.TOTAL_LENGTH));
        seg.startPosition = cursor.getLong(cursor.getColumnIndex(Columns.START_POS));
        seg.srcUrl = cursor.getString(cursor.getColumnIndex(Columns.URL));
        seg.savedLength = cursor.getLong(cursor.getColumnIndex(Columns.SAVED_LENGTH));
        seg.doneLength = seg.savedLength;
        return seg;
    }

    /**
     * Returns null for an empty id and otherwise a list, which is empty when no rows match; if an
     * exception occurs partway, rows read before it stay in the returned list.
     */
    public ArrayList<SegStruct> querySegStructsByTaskId(String taskId) {
        ArrayList<SegStruct> result = null;
        if (TextUtils.isEmpty(taskId)) {
            return result;
        }
        synchronized (SegFileTable.LOCK) {
            result = new ArrayList<SegStruct>();
            Cursor cursor = null;
            try {
                SqliteHelper mDBHelper = getDbHelper();
                SQLiteDatabase db = mDBHelper.getReadableDatabase();
                cursor = db.rawQuery(SELECT_BY_TASK_SQL, new String[] {taskId});
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        do {
                            SegStruct record = cursorToSegStruct(cursor);
                            result.add(record);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                    cursor = null;
                }
            }
            return result;
        }
    }

    /**
     * The segment id is bound as its string form, e.g. segId 3 becomes "3". The result is the
     * number of rows updated, or -1 for a null seg or a caught exception.
     */
    private int updateSegStruct(SegStruct seg, SQLiteDatabase sqdb) {
        int ret = -1;
        if (null == seg) {
            return ret;
        }
        synchronized (SegFileTable.LOCK) {
            try {
                ContentValues values = new ContentValues();
                fillContentValues(values, seg);
                ret = sqdb.update(SegFileTable.TABLE_NAME, values, Columns.TASK_ID + " = ? and "
                        + Columns.SEG_ID + " = ?", new String[] {
                        seg.taskId, String.valueOf(seg.segId)
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Update and insert both use these six values, so an update rewrites every column, including
     * task_id and seg_id with their unchanged values.
     */
    private void fillContentValues(ContentValues values, SegStruct seg) {
        if (null == seg || null == values) {
            return;
        }
        values.put(SegFileTable.Columns.TASK_ID, seg.taskId);
        values.put(SegFileTable.Columns.SEG_ID, seg.segId);
        values.put(SegFileTable.Columns.START_POS, seg.startPosition);
        values.put(SegFileTable.Columns.TOTAL_LENGTH, seg.totalLength);
        values.put(SegFileTable.Columns.URL, seg.srcUrl);
        values.put(SegFileTable.Columns.SAVED_LENGTH, seg.savedLength);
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
    public SqliteHelper getDbHelper() {
        return SDKDBHelper.getInstance(DownloadManager.getInstance().getContext());
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public String[] getUpgradeSqls(int oldVersion, int newVersion) {
        // Only the 1→2 upgrade yields a statement. Because it is "if not exists", it runs
        // harmlessly when the table is already present; every other version pair returns null.
        if(oldVersion == 1 && newVersion == 2) {
            return new String[]{getCreateSql()};
        } else {
            return null;
        }
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }
}
