/*
 * Defines the contract each table class meets: its version, name, create SQL and upgrade
 * statements, plus upgrade and downgrade hooks and the helper that owns its database.
 */
package com.tencent.qvrplay.model.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.qvrplay.model.db.helper.SqliteHelper;

/**
 * 数据库表基类
 */
public interface IBaseTable {
    // 数据库version变更时对应的version
    int getVersion();

    // 表名
    String getTableName();

    // 创建表
    String getCreateSql();

    // 更新表
    String[] getUpgradeSql(int oldVersion, int newVersion);

    /**
     * Receives the raw SQLiteDatabase rather than the wrapper, so exceptions here reach the
     * caller.
     */
    void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase database);

    void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase database);

    // 获取对应的helper
    SqliteHelper getHelper();
}
