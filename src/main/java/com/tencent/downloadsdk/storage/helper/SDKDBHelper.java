/*
 * Provides the process-wide SQLite helper for the SDK database, registering five table classes and
 * optionally appending extra table classes with a higher schema version. SqliteHelper reads the
 * registered list through getTables() and the target version through getVersion() when it creates,
 * opens or migrates the database.
 */
package com.tencent.downloadsdk.storage.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.downloadsdk.storage.table.DownloadSettingTable;
import com.tencent.downloadsdk.storage.table.DownloadTaskTable;
import com.tencent.downloadsdk.storage.table.GlobalTable;
import com.tencent.downloadsdk.storage.table.SegFileTable;
import com.tencent.downloadsdk.storage.table.TaskSpeedTable;

import java.util.ArrayList;
import java.util.Arrays;

public class SDKDBHelper extends SqliteHelper {
  private static final String dbName = "tmassistant_sdk.db";
  /**
   * This value can change: setExtraTables may raise it, and getVersion() returns the current value
   * rather than the one given to the constructor.
   */
  private static int version = 2;
  private static Class<?>[] tables = new Class[] {GlobalTable.class, SegFileTable.class,
      TaskSpeedTable.class, DownloadSettingTable.class, DownloadTaskTable.class};
  private static Class<?>[] extraTables = null;
  protected static SqliteHelper instance = null;

  protected SDKDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  /**
   * Creates one instance on the first call, and later calls ignore the context they pass.
   */
  public synchronized static SqliteHelper getInstance(Context context) {
    if (null == instance) {
      instance = new SDKDBHelper(context, dbName, null, version);
    }
    return instance;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public Class<?>[] getTables() {
    Class<?>[] result;

    // Extra tables go after the base tables in a new array; with none set, the shared static array
    // itself is returned.
    if (null != extraTables && extraTables.length > 0) {
      ArrayList<Class<?>> list = new ArrayList<Class<?>>(Arrays.asList(tables));
      list.addAll(Arrays.asList(extraTables));
      result = list.toArray(new Class[0]);
    } else
      result = tables;

    return result;
  }

  /**
   * The version is only ever raised, e.g. a current 2 with an argument of 1 stays 2; the extra
   * table list is replaced, and null clears it.
   */
  public void setExtraTables(int version, Class<?>[] extraTables) {
    if (version > SDKDBHelper.version)
      SDKDBHelper.version = version;
    SDKDBHelper.extraTables = extraTables;
  }
}
