/*
 * Declares what each table supplies to the shared SQLite helper: the helper itself, its name,
 * create statement, version, per-step upgrade statements, and create, upgrade and downgrade hooks.
 */
package com.tencent.downloadsdk.storage.table;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.downloadsdk.storage.helper.SqliteHelper;

public interface IBaseTable {
    SqliteHelper getDbHelper();

    String getTableName();

    String getCreateSql();

    int getVersion();

    String[] getUpgradeSqls(int oldVersion, int newVersion);

    void onCreate(SQLiteDatabase db);

    void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db);

    void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db);
}
