/*
 * Records search keywords with how often and when each was last searched, and serves the most
 * recent ones back. saveRecord looks the keyword up and either inserts it with count 1 or
 * increments its count, stamping the current time in both cases. getRecentSearches returns at most
 * MAX_HISTORY_SIZE records, newest first, and the delete methods remove one row or all rows. The
 * database comes from the app-wide helper on each call.
 */
package com.tencent.qvrplay.model.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.model.bean.SearchRecord;
import com.tencent.qvrplay.model.db.helper.QQVRBrowserDBHelper;
import com.tencent.qvrplay.model.db.helper.SQLiteDatabaseWrapper;
import com.tencent.qvrplay.model.db.helper.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTable implements IBaseTable {

    public static final String TABLE_NAME = "search_history";	// 搜索历史记录

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Plain create table without IF NOT EXISTS, so executing it against a database that already
     * has the table fails; SQLite does not enforce the varchar(20) length.
     */
    private static final String createTableSql =
            "create table "
                    + TABLE_NAME
                    + " (id INTEGER primary key autoincrement,keyword varchar(20) not null,count INTEGER,time INTEGER)";

    public class Column {
        public static final String id = "id";						// 主键
        public static final String keyword = "keyword";
        public static final String count = "count";                 // 关键词的搜索次数
        public static final String time = "time";					// 记录的更新时间
    }

    /**
     * The statement's SQL must have its three placeholders in keyword, count, time order, since
     * binding is positional from 1.
     */
    protected void bindInsertStatement(SQLiteStatement statement, SearchRecord record) {
        statement.bindString(1, record.getKeyword());
        statement.bindLong(2, record.getCount());
        statement.bindLong(3, record.getTime());
    }

    protected void bindUpdateStatement(SQLiteStatement statement, SearchRecord record) {
        statement.bindString(1, record.getKeyword());
        statement.bindLong(2, record.getCount());
        statement.bindLong(3, record.getTime());
    }

    /**
     * getColumnIndex returns -1 for a missing column rather than throwing; the id column is not
     * read into the record.
     */
    protected SearchRecord readRecord(Cursor cursor) {
        SearchRecord record = new SearchRecord();
        record.setKeyword(cursor.getString(cursor.getColumnIndex(Column.keyword)));
        record.setCount(cursor.getInt(cursor.getColumnIndex(Column.count)));
        record.setTime(cursor.getLong(cursor.getColumnIndex(Column.time)));
        return record;
    }

    @Override
    public String getCreateSql() {
        return createTableSql;
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public SqliteHelper getHelper() {
        return QQVRBrowserDBHelper.getInstance(QQVRBrowserApp.getInstance());
    }

    public SearchHistoryTable() {
    }

    public SearchHistoryTable(Context context) {
    }

    /**
     * Synchronized so the read-then-write below cannot interleave between two saveRecord calls on
     * the same instance. The record's own count and time are ignored: time becomes the current
     * clock and count comes from the stored row.
     */
    public synchronized boolean saveRecord(SearchRecord record) {
        SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
        if (record == null || database == null) {
            return false;
        }

        boolean success = false;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, null, Column.keyword + "=?",
                    new String[]{record.getKeyword()}, null, null, null);

            ContentValues contentValues = new ContentValues();
            contentValues.put(Column.keyword, record.getKeyword());
            contentValues.put(Column.time, System.currentTimeMillis());
            if (cursor == null) {
                return success;
            }
            // No existing row means a first search, so count starts at 1.
            if (!cursor.moveToFirst()) {
                contentValues.put(Column.count, 1);
                success = database.insert(TABLE_NAME, null, contentValues) > 0;
            } else {
                // Existing keyword: a stored count of 3 is written back as 4, and only the first
                // matching row is updated, by its id.
                int count = cursor.getInt(cursor.getColumnIndex(Column.count));
                contentValues.put(Column.count, count + 1);
                int c = database.update(TABLE_NAME, contentValues, Column.id + " = " + cursor.getInt(cursor.getColumnIndexOrThrow(Column.id)), null);
                if (c > 0) {
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Returns null when no database is available or the query itself throws; an exception while
     * reading rows returns the records collected so far.
     */
    public List<SearchRecord> getRecentSearches() {
        List<SearchRecord> results = null;
        Cursor cursor = null;

        SQLiteDatabaseWrapper mDatabase = getHelper().getReadableDatabaseWrapper();
        if (mDatabase == null) {
            return null;
        }
        try {
            // The LIMIT is appended to the order-by string, so the query returns at most 20 rows,
            // newest time first.
            cursor = mDatabase.query(TABLE_NAME, null, null, null, null, null, Column.time + " DESC LIMIT " + MAX_HISTORY_SIZE);
            results = new ArrayList<SearchRecord>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SearchRecord record = new SearchRecord();
                    record.setKeyword(cursor.getString(cursor.getColumnIndex(Column.keyword)));
                    record.setCount(cursor.getInt(cursor.getColumnIndex(Column.count)));
                    record.setTime(cursor.getLong(cursor.getColumnIndex(Column.time)));
                    results.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return results;
    }

    /**
     * Deletes the row whose id is one greater than the argument, so passing 4 removes the row with
     * id 5. Returns the deleted row count; there is no null check on the database and exceptions
     * are not caught.
     */
    public int deleteById(int id) {
        SQLiteDatabaseWrapper mDatabase = getHelper().getWritableDatabaseWrapper();
        return mDatabase.delete(TABLE_NAME, Column.id + "=" + (id + 1), null);
    }

    public int deleteAll() {
        SQLiteDatabaseWrapper mDatabase = getHelper().getWritableDatabaseWrapper();
        return mDatabase.delete(TABLE_NAME, null, null);
    }

    /**
     * Caps only how many rows getRecentSearches returns; saveRecord never trims the table.
     */
    public static final int MAX_HISTORY_SIZE = 20;
}
