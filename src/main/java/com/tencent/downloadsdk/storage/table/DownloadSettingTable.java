/*
 * Stores one serialized DownloadSettingInfo per network type in the SDK database, with its version
 * in a separate column so the version can be read without deserializing. Writes use replace keyed
 * on the network type primary key, reads deserialize the setting column, and every access goes
 * through the SDKDBHelper singleton, which needs DownloadManager to supply a context. Each data
 * method holds the private lock; on an exception it prints the exception and returns false, null
 * or 0.
 */
package com.tencent.downloadsdk.storage.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.DownloadSettingInfo;
import com.tencent.downloadsdk.storage.helper.SDKDBHelper;
import com.tencent.downloadsdk.storage.helper.SqliteHelper;
import com.tencent.downloadsdk.utils.SerializeTools;

import java.util.ArrayList;
import java.util.List;

public class DownloadSettingTable implements IBaseTable {
  private final String tag = "DownloadSettingTable";
  public final String tableName = "download_setting_table";
  private final String columnNetworkType = "network_type";
  private final String columnVersion = "version";
  private final String columnSetting = "setting";
  /**
   * Setting queries fetch only this column, so getString(0) reads the serialized object.
   */
  private final String columns[] = new String[] { columnSetting };
  /**
   * This zero-length array serves only as a monitor, shared by all data methods of this instance.
   */
  private final byte[] lock = new byte[0];

  @Override
  public String getCreateSql() {
    return new StringBuilder().append("CREATE TABLE if not exists ").append(tableName).append(" (")
        .append(columnNetworkType).append(" INTEGER PRIMARY KEY, ")
        .append(columnVersion).append(" INTEGER, ")
        .append(columnSetting).append(" VARCHAR);").toString();
  }

  @Override
  public String[] getUpgradeSqls(int oldVersion, int newVersion) {
    // A move from schema 1 to 2 creates this table, so databases created at version 1 gain it on
    // upgrade; any other step adds nothing.
    if (1 == oldVersion && 2 == newVersion)
      return new String[] { getCreateSql() };
    return null;
  }

  @Override
  public SqliteHelper getDbHelper() {
    return SDKDBHelper.getInstance(DownloadManager.getInstance().getContext());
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

  @Override
  public String getTableName() {
    return tableName;
  }

  @Override
  public int getVersion() {
    // Adds 0 to SqliteHelper.getRecordCount().
    return 0;
  }

  public boolean saveSetting(DownloadSettingInfo setting) {
    boolean success = false;
    synchronized (lock) {
      if (null != setting) {
        try {
          ContentValues values = new ContentValues();
          values.put(columnNetworkType, setting.mNetWorkType);
          values.put(columnVersion, setting.mVersion);
          values.put(columnSetting, SerializeTools.serialize(setting));
          SQLiteDatabase db = getDbHelper().getWritableDatabase();
          // Because network_type is the primary key, replace overwrites any existing row for that
          // type instead of adding a second one; a result of -1 means failure.
          long result = db.replace(tableName, null, values);
          success = result != -1;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  /**
   * The synchronized methods here take the instance monitor and then lock, while the other methods
   * take only lock.
   */
  public synchronized boolean saveSettings(List<DownloadSettingInfo> settings) {
    boolean success = false;
    synchronized (lock) {
      boolean result = true;
      // A null or empty list writes nothing and returns false.
      if (null != settings && settings.size() > 0) {
        try {
          for (DownloadSettingInfo setting : settings) {
            ContentValues values = new ContentValues();
            values.put(columnNetworkType, setting.mNetWorkType);
            values.put(columnVersion, setting.mVersion);
            values.put(columnSetting, SerializeTools.serialize(setting));
            // Once one replace fails, result is false and && short-circuits, so the remaining
            // settings are not written and the method returns false.
            result = result && getDbHelper().getWritableDatabase().replace(tableName, null, values) != -1;
          }
          success = result;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  public synchronized boolean deleteSetting(int networkType) {
    boolean success = false;
    synchronized (lock) {
      try {
        // The integer is quoted into the clause, e.g. network_type='3'; the column's INTEGER
        // affinity converts the text, so it still matches.
        StringBuilder where = new StringBuilder();
        where.append(columnNetworkType).append("='").append(networkType).append("'");
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int result = db.delete(tableName, where.toString(), null);
        // Returns false when no row had that network type.
        success = result > 0;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return success;
  }

  public synchronized boolean deleteAll() {
    boolean success = false;
    synchronized (lock) {
      try {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int result = db.delete(tableName, null, null);
        // An already empty table gives false even though the delete succeeded.
        success = result > 0;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return success;
  }

  public DownloadSettingInfo getSetting(int networkType) {
    synchronized (lock) {
      DownloadSettingInfo setting = null;
      Cursor cursor = null;
      try {
        StringBuilder where = new StringBuilder();
        where.append(columnNetworkType).append("='").append(networkType).append("'");
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        // The limit of "1" returns at most one row; with no row, setting stays null.
        cursor = db.query(true, tableName, columns, where.toString(),
            null, null, null, null, "1");
        if (cursor.moveToFirst()) {
          setting = (DownloadSettingInfo) SerializeTools.deserialize(cursor.getString(0));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return setting;
    }
  }

  public ArrayList<DownloadSettingInfo> getAllSettings() {
    synchronized (lock) {
      // Stays null when the table has no rows, so callers get null rather than an empty list.
      ArrayList<DownloadSettingInfo> list = null;
      Cursor cursor = null;
      try {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        cursor = db.query(true, tableName, columns, null,
            null, null, null, null, null);
        if (cursor.moveToFirst()) {
          list = new ArrayList<DownloadSettingInfo>();
          do {
            DownloadSettingInfo setting = (DownloadSettingInfo) SerializeTools.deserialize(cursor
                .getString(0));
            // Rows whose text deserializes to null are left out.
            if (null != setting)
              list.add(setting);
          } while (cursor.moveToNext());
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return list;
    }
  }

  /**
   * Reads only the version column and returns 0 when no row matches or the query fails, which
   * looks the same as a stored 0.
   */
  public long getVersion(int networkType) {
    synchronized (lock) {
      long version = 0;
      Cursor cursor = null;
      try {
        StringBuilder where = new StringBuilder();
        where.append(columnNetworkType).append("='").append(networkType).append("'");
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        cursor = db.query(true, tableName, new String[] { columnVersion }, where
            .toString(), null, null, null, null, "1");
        if (cursor.moveToFirst()) {
          version = cursor.getLong(0);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return version;
    }
  }
}
