/*
 * Keeps one speed record per download task (bytes received, start and end time, cost time and
 * average speed) in a SQLite table whose primary key is task_id. saveTaskSpeed uses replace, so
 * each save overwrites the earlier row for that task, and loadTaskSpeed copies a stored row into a
 * caller-supplied TaskSpeed. deleteRecord and clearAll remove one task's row or all rows. Unlike
 * SegFileTable's static lock, the lock here is per instance, so only calls on the same
 * TaskSpeedTable object serialize.
 */
package com.tencent.downloadsdk.storage.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.speed.TaskSpeed;
import com.tencent.downloadsdk.storage.helper.SDKDBHelper;
import com.tencent.downloadsdk.storage.helper.SqliteHelper;

public class TaskSpeedTable implements IBaseTable {
    private final String TAG = "TaskSpeedTable";

    public final String tableName = "task_speed_table";
    private final String TASK_ID = "task_id";
    private final String RECEIVED_LENGTH = "received_length";
    private final String START_TIME = "start_time";
    private final String END_TIME = "end_time";
    private final String COST_TIME = "cost_time";
    private final String AVG_SPEED = "avg_speed";

    /**
     * loadTaskSpeed reads results by position, so the order here fixes the indexes it uses: 1
     * received_length, 2 start_time, 3 end_time, 4 cost_time.
     */
    private final String COLUMNS[] = new String[] {
            TASK_ID, RECEIVED_LENGTH, START_TIME, END_TIME, COST_TIME, AVG_SPEED
    };

    /**
     * Instance field, so two TaskSpeedTable objects do not block each other.
     */
    private final byte[] LOCK = new byte[0];

    @Override
    public String getTableName() {
        return this.tableName;
    }

    @Override
    public String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE if not exists ").append(tableName);
        builder.append(" (");
        // Being the primary key is what makes replace in saveTaskSpeed overwrite rather than
        // duplicate a task's row.
        builder.append(TASK_ID).append(" VARCHAR PRIMARY KEY, ");
        builder.append(RECEIVED_LENGTH).append(" INTEGER, ");
        builder.append(START_TIME).append(" INTEGER, ");
        builder.append(END_TIME).append(" INTEGER, ");
        builder.append(COST_TIME).append(" INTEGER, ");
        builder.append(AVG_SPEED).append(" INTEGER");
        builder.append(");");
        return builder.toString();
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
        if(oldVersion == 1 && newVersion == 2) {
            return new String[]{getCreateSql()};
        }
        else {
            return null;
        }
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    /**
     * Returns true only when a row exists for record.taskId; a null record, no row, or an
     * exception gives false. avg_speed is selected but not copied into the record.
     */
    public boolean loadTaskSpeed(TaskSpeed record) {
        if(record == null) {
            return false;
        }
        boolean ret = false;
        StringBuilder builder = new StringBuilder();
        builder.append(this.TASK_ID).append("=?");
        synchronized (this.LOCK) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
                // A distinct query limited to "1" row; with task_id as primary key, at most one
                // row can match anyway.
                cursor = db.query(true,
                        this.tableName,
                        this.COLUMNS, builder.toString(),
                        new String[] {record.taskId}, null, null, null, "1");
                if(null != cursor) {
                    ret = cursor.moveToFirst();
                    if(ret) {
                        record.totalBytes = cursor.getLong(1);
                        record.startTime = cursor.getLong(2);
                        record.endTime = cursor.getLong(3);
                        record.totalTime = cursor.getLong(4);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if(null != cursor) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return ret;
    }

    /**
     * True only when a row was actually deleted; a missing row or an exception gives false.
     */
    public boolean deleteRecord(String taskId) {
        boolean result = false;
        synchronized (this.LOCK) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append(this.TASK_ID).append("=?");
                SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
                int ret = db.delete(this.tableName, builder.toString(), new String[] {taskId});
                if (ret > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean saveTaskSpeed(String task_id, long received_len, long start_time, long end_time,
                                 long cost_time, long avg_speed) {
        boolean ret = false;
        synchronized (this.LOCK) {
            try {
                ContentValues values = new ContentValues();
                values.put(TaskSpeedTable.this.TASK_ID, task_id);
                values.put(TaskSpeedTable.this.RECEIVED_LENGTH, received_len);
                values.put(TaskSpeedTable.this.START_TIME, start_time);
                values.put(TaskSpeedTable.this.END_TIME, end_time);
                values.put(TaskSpeedTable.this.COST_TIME, cost_time);
                values.put(TaskSpeedTable.this.AVG_SPEED, avg_speed);
                SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
                // replace removes any row with the same task_id and then inserts, returning the
                // new row id or -1 on failure, so a positive id means the write succeeded.
                ret = (db.replace(tableName, null, values) > 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean clearAll() {
        boolean result = false;
        synchronized (this.LOCK) {
            try {
                SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
                // A null where clause deletes every row; the result is true only if the table held
                // at least one.
                int ret = db.delete(this.tableName, null, null);
                if (ret > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
