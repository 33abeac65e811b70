/*
 * Stores string settings as key/value rows in the globalkv table, with key as the primary key, so
 * each key maps to at most one value. putValue writes through SQLite's replace, which swaps out
 * any existing row for the key, and getValueOrDefault reads one value back. The typed accessors
 * for setting_ts and is_data_moved convert through these string methods and read "-1" for a key
 * never written.
 */
package com.tencent.downloadsdk.storage.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.storage.helper.SDKDBHelper;
import com.tencent.downloadsdk.storage.helper.SqliteHelper;

public class GlobalTable implements IBaseTable {
    private final String tableName = "globalkv";
    private final String keyColumn = "key";
    private final String valueColumn = "value";
    private final String[] columns = new String[]{valueColumn};

    public GlobalTable() {
    }

    /**
     * A missing key yields "-1", so getSettingTs and getDataMoved return -1 when their key was
     * never written.
     */
    public String getValue(String key) {
        return getValueOrDefault(key, "-1");
    }

    /**
     * Empty keys or values are refused with false, so a stored value is never empty. True means
     * replace returned a row id above 0.
     */
    public boolean putValue(String key, String value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(keyColumn, key);
                contentValues.put(valueColumn, value);
                if (getDbHelper().getWritableDatabase().replace(tableName, null, contentValues) > 0) {
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Queries at most one distinct row. The default is returned when the key is absent or SQLite
     * throws, while other exception types propagate to the caller.
     */
    public String getValueOrDefault(String key, String defaultValue) {
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
            String selection = keyColumn + "=?";
            String[] selectionArgs = new String[]{String.valueOf(key)};
            cursor = readableDatabase.query(true, tableName, columns, selection, selectionArgs, null, null, null, "1");
            if (cursor.moveToFirst()) {
                defaultValue = cursor.getString(0);
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public long getSettingTs() {
        // Throws NumberFormatException if the stored text is not a decimal long.
        return Long.parseLong(getValue("setting_ts"));
    }

    public boolean setSettingTs(long ts) {
        return putValue("setting_ts", "" + ts);
    }

    public int getDataMoved() {
        // Throws NumberFormatException if the stored text is not a decimal int.
        return Integer.parseInt(getValue("is_data_moved"));
    }

    public boolean setDataMoved(int noMoved) {
        return putValue("is_data_moved", "" + noMoved);
    }

    /**
     * Returns true only when a row for the key was actually deleted.
     */
    public boolean removeValue(String key) {
        boolean result = false;
        try {
            if (getDbHelper().getWritableDatabase().delete(tableName, keyColumn + "=?", new String[]{String.valueOf(key)}) > 0) {
                result = true;
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        }
        return result;
    }

    @Override
    public String getCreateSql() {
        // Making key the primary key is what lets replace in putValue overwrite the old row for
        // that key.
        return new StringBuilder(200).append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (").append(keyColumn).append(" VARCHAR primary key,").append(valueColumn).append(" VARCHAR)").toString();
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public SqliteHelper getDbHelper() {
        DownloadManager downloadManager = DownloadManager.getInstance();
        return SDKDBHelper.getInstance(downloadManager.getContext());
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String[] getUpgradeSqls(int oldVersion, int newVersion) {
        // Only the step from 1 to 2 returns the create SQL, a no-op on an existing table because
        // of IF NOT EXISTS; other pairs return null.
        if (oldVersion == 1 && newVersion == 2) {
            String[] sqls = new String[1];
            sqls[0] = getCreateSql();
            return sqls;
        }
        return null;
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
}
