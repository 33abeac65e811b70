/*
 * Wraps a SQLiteDatabase so that no call can throw to the caller. Each method forwards to the
 * database method of the same name, catches any Throwable, prints its stack trace and returns a
 * fallback value. Insert returns -1, delete and update return 0, and the query and compile methods
 * return null. Callers therefore find out about failures only from these values. They must
 * null-check every Cursor and SQLiteStatement they get back, and must still call the transaction
 * methods in Android's begin, mark successful, end order.
 */
package com.tencent.qvrplay.model.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SQLiteDatabaseWrapper {
    private SQLiteDatabase database;

    public SQLiteDatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Starts at -1, the value SQLiteDatabase.insert also uses for a failed insert, so both failure
     * paths look the same to the caller.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        long value = -1;
        try {
            value = database.insert(table, nullColumnHack, values);
        } catch (Throwable th) {
           th.printStackTrace();
        }

        return value;
    }

    /**
     * Returns null if the SQL fails to compile or run, so callers must check before reading the
     * cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return cursor;
    }

    /**
     * A 0 result can mean either that no rows matched or that the delete threw.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        int value = 0;
        try {
            value = database.delete(table, whereClause, whereArgs);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return value;
    }

    public Cursor query(String table,
                        String[] columns,
                        String selection,
                        String[] selectionArgs,
                        String groupBy,
                        String having,
                        String orderBy) {
        Cursor cursor = null;

        try {
            cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return cursor;
    }

    /**
     * As with delete, 0 covers both no matching rows and a swallowed failure.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int value = 0;

        try {
            value = database.update(table, values, whereClause, whereArgs);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return value;
    }

    /**
     * A failure here is only printed. A caller that goes on to setTransactionSuccessful and
     * endTransaction without an open transaction will hit exceptions that these methods swallow
     * too.
     */
    public void beginTransaction() {
        try {
            database.beginTransaction();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public SQLiteStatement compileStatement(String sql) {
        SQLiteStatement statement = null;

        try {
            statement = database.compileStatement(sql);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return statement;
    }

    public void setTransactionSuccessful() {
        try {
            database.setTransactionSuccessful();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Commits only if setTransactionSuccessful ran since beginTransaction; otherwise the work is
     * rolled back.
     */
    public void endTransaction() {
        try {
            database.endTransaction();
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    public void close() {
        try {
            database.close();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Same as query but passes limit through as SQL LIMIT text, for example "10" or "20,10" to
     * skip 20 rows and take 10.
     */
    public Cursor queryWithLimit(String table,
                        String[] columns,
                        String selection,
                        String[] selectionArgs,
                        String groupBy,
                        String having,
                        String orderBy,
                        String limit) {
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Throwable th) {
           th.printStackTrace();
        }
        return cursor;
    }
}
