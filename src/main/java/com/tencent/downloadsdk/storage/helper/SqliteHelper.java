/*
 * Drives schema creation and migration for a list of table classes supplied by a subclass,
 * instantiating each class reflectively as an IBaseTable to get its SQL and hooks. Creation runs
 * every CREATE statement before any table's onCreate hook; upgrades step one version at a time
 * through each table; downgrades drop and recreate everything. onOpen compares the stored version
 * with getVersion() and starts a migration itself. A failure in one table is printed and skipped,
 * so the remaining tables still run.
 */
package com.tencent.downloadsdk.storage.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.tencent.downloadsdk.storage.table.IBaseTable;

public abstract class SqliteHelper extends SQLiteOpenHelper {
  private static final String TAG = SqliteHelper.class.getSimpleName();

  public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  public abstract Class<?>[] getTables();

  public abstract int getVersion();

  /**
   * Adds up getVersion() from a fresh instance of each table class; a class that fails to
   * instantiate or cast adds nothing.
   */
  public int getRecordCount() {
    int count = 0;
    Class<?>[] tables = getTables();
    for (Class<?> clz : tables) {
      try {
        IBaseTable table = (IBaseTable) clz.newInstance();
        count += table.getVersion();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return count;
  }

  /** 获取可读数据库 */
  @Override
  public synchronized SQLiteDatabase getReadableDatabase() {
    SQLiteDatabase db = super.getReadableDatabase();
    // Polls in 10 ms steps until no other thread holds the database lock before handing it out.
    while (!db.isDbLockedByCurrentThread() && db.isDbLockedByOtherThreads())
      SystemClock.sleep(10L);
    return db;
  }

  /** 获取可写数据库 */
  @Override
  public synchronized SQLiteDatabase getWritableDatabase() {
    // Both getters are synchronized on the helper, so a thread waiting here also blocks other
    // callers of either getter.
    SQLiteDatabase db = super.getWritableDatabase();
    while (!db.isDbLockedByCurrentThread() && db.isDbLockedByOtherThreads())
      SystemClock.sleep(10L);
    return db;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Every table exists before any onCreate hook runs, so a hook may write to another table.
    createTables(db);
    Class<?>[] tables = getTables();
    for (Class<?> clz : tables) {
      try {
        IBaseTable table = (IBaseTable) clz.newInstance();
        table.onCreate(db);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Existing data is discarded: every registered table is dropped and then recreated from its
    // create SQL.
    dropTables(db);
    createTables(db);
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    int version = db.getVersion();
    // A stored version of 0 is left alone; otherwise it is compared with getVersion(), which may
    // be higher than the version given to the constructor.
    if (version == 0) {
    } else if (version < getVersion())
      onUpgrade(db, version, getVersion());
    else if (version > getVersion()) onDowngrade(db, version, getVersion());
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // 依次更新版本
    for (int i = oldVersion; i < newVersion; ++i) {
      int srcVersion = i;
      int destVersion = i + 1;
      Class<?>[] tables = getTables();
      for (Class<?> clz : tables) {
        try {
          IBaseTable table = (IBaseTable) clz.newInstance();
          String[] sqls = table.getUpgradeSqls(srcVersion, destVersion);
          if (null != sqls) {
            for (int j = 0; j < sqls.length; ++j) {
              db.execSQL(sqls[j]);
            }
          }
          table.onUpgrade(srcVersion, destVersion, db);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void createTables(SQLiteDatabase db) {
    Class<?>[] tables = getTables();
    for (Class<?> clz : tables) {
      String sql = null;
      try {
        sql = ((IBaseTable) clz.newInstance()).getCreateSql();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // A class that fails to instantiate leaves sql null, and null or empty SQL is skipped.
      if (null != sql && sql.length() > 0) db.execSQL(sql);
    }
  }

  private void clearTables(SQLiteDatabase db) {
    Class<?>[] tables = getTables();
    for (Class<?> clz : tables) {
      try {
        db.delete(((IBaseTable) clz.newInstance()).getTableName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void dropTables(SQLiteDatabase db) {
    Class<?>[] tables = getTables();
    for (Class<?> clz : tables) {
      String sql = "DROP TABLE IF EXISTS ";
      try {
        sql += ((IBaseTable) clz.newInstance()).getTableName();
        db.execSQL(sql);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
