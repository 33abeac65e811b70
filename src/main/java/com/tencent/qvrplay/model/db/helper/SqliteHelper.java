/*
 * Base helper that builds the schema from the IBaseTable classes returned by getTables. onCreate
 * runs each non-empty create statement, onUpgrade walks the versions one step at a time, and
 * onDowngrade passes the whole range to each table once. newTables builds fresh table objects for
 * every callback.
 */
package com.tencent.qvrplay.model.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qvrplay.model.db.table.IBaseTable;

/**
 * Base of the app's database helpers: creates, upgrades and downgrades every table that
 * getTables() names (IBaseTable classes), and hands the database out wrapped.
 */
public abstract class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract Class<?>[] getTables();

    public abstract int getVersion();

    /**
     * Each call makes a new wrapper, while SQLiteOpenHelper opens the database once and reuses it.
     */
    public SQLiteDatabaseWrapper getWritableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getWritableDatabase());
    }

    public SQLiteDatabaseWrapper getReadableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getReadableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (IBaseTable table : newTables()) {
            String sql = table.getCreateSql();
            if (sql != null && sql.length() > 0) {
                db.execSQL(sql);
            }
        }
    }

    /** One version step at a time: each table's upgrade SQL, then its own hook. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, going from 1 to 3, every table runs its 1→2 SQL and hook, then every table
        // runs 2→3, each time in getTables order.
        for (int version = oldVersion; version < newVersion; version++) {
            for (IBaseTable table : newTables()) {
                String[] sqls = table.getUpgradeSql(version, version + 1);
                if (sqls != null) {
                    for (String sql : sqls) {
                        db.execSQL(sql);
                    }
                }
                table.onUpgrade(version, version + 1, db);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (IBaseTable table : newTables()) {
            table.onDowngrade(oldVersion, newVersion, db);
        }
    }

    private IBaseTable[] newTables() {
        Class<?>[] classes = getTables();
        IBaseTable[] tables = new IBaseTable[classes.length];
        for (int i = 0; i < classes.length; i++) {
            try {
                // Each class needs an accessible no-arg constructor and must implement IBaseTable;
                // otherwise opening the database fails with an IllegalStateException that names
                // the class.
                tables[i] = (IBaseTable) classes[i].newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("table " + classes[i], e);
            }
        }
        return tables;
    }
}
