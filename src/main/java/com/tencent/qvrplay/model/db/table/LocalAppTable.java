/*
 * Keeps one SQLite row per app package in table local_appinfo, split into groups by the installed
 * column value that every bulk write, query and update is given. LocalApkInfo objects are written
 * either one at a time through ContentValues or in batches through compiled statements whose bind
 * order must match INSERT_SQL and UPDATE_SORT_KEY_SQL. They come back through readAppInfo.
 * replaceInstalledApps clears a whole installed group and refills it, so it drops any appid set
 * earlier by updateAppIds. Every database access goes through the helper returned by getHelper.
 */
package com.tencent.qvrplay.model.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.model.db.helper.QQVRBrowserDBHelper;
import com.tencent.qvrplay.model.db.helper.SQLiteDatabaseWrapper;
import com.tencent.qvrplay.model.db.helper.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalAppTable implements IBaseTable {

    public static final long FLAG_FALSE = 0;
    public static final long FLAG_TRUE = 1;
    public static final String TABLE_NAME = "local_appinfo";
    /**
     * Because of "if not exists", running this on a database that already has the table changes
     * nothing, so a new column only reaches an old table through getUpgradeSql.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Column.APP_ID + " INTEGER,"
                    + Column.PACKAGE_NAME + " TEXT,"
                    + Column.APP_NAME + " TEXT,"
                    + Column.VERSION_CODE + " INTEGER,"
                    + Column.VERSION_NAME + " TEXT,"
                    + Column.APP_SIZE + " TEXT,"
                    + Column.INSTALL_TIME + " INTEGER,"
                    + Column.FILE_PATH + " TEXT,"
                    + Column.IS_SYS_APP + " INTEGER,"
                    + Column.IS_SYS_UPDATED + " INTEGER,"
                    + Column.SORT_KEY + " TEXT,"
                    + Column.ICON_RES + " INTEGER,"
                    + Column.LAUNCH_COUNT + " INTEGER,"
                    + Column.FLAGS + " INTEGER,"
                    + Column.SIGNATURE + " TEXT,"
                    + Column.MANIFEST_MD5 + " TEXT,"
                    + Column.INSTALLED + " INTEGER, "
                    + Column.LAST_LAUNCH_TIME + " INTEGER, "
                    + Column.DATA_USAGE + " INTEGER, "
                    + Column.BATTERY_USAGE + " INTEGER, "
                    + Column.INSTALL_LOCATION + " INTEGER, "
                    + Column.UID + " INTEGER,"
                    + Column.GRAY_VERSION_CODE + " INTEGER"
                    + ");";
    /**
     * Lists 22 columns and 22 placeholders; appid is not among them, so rows inserted this way
     * start with no app id until updateAppIds sets one.
     */
    public static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME + "("
            + Column.PACKAGE_NAME + ","
            + Column.APP_NAME + ","
            + Column.VERSION_CODE + ","
            + Column.VERSION_NAME + ","
            + Column.APP_SIZE + ","
            + Column.INSTALL_TIME + ","
            + Column.FILE_PATH + ","
            + Column.IS_SYS_APP + ","
            + Column.IS_SYS_UPDATED + ","
            + Column.SORT_KEY + ","
            + Column.ICON_RES + ","
            + Column.LAUNCH_COUNT + ","
            + Column.FLAGS + ","
            + Column.SIGNATURE + ","
            + Column.MANIFEST_MD5 + ","
            + Column.INSTALLED + ", "
            + Column.LAST_LAUNCH_TIME + ", "
            + Column.DATA_USAGE + ", "
            + Column.BATTERY_USAGE + ", "
            + Column.INSTALL_LOCATION + ", "
            + Column.UID + ", "
            + Column.GRAY_VERSION_CODE
            + ")"
            + "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Sets three values per package and matches every row with that package name, whatever its
     * installed value.
     */
    public static final String UPDATE_SORT_KEY_SQL = "update " + TABLE_NAME + " set "
            + Column.SORT_KEY
            + "=?, " + Column.SIGNATURE + "=?, " + Column.MANIFEST_MD5 + "=? where "
            + Column.PACKAGE_NAME
            + "=?";
    public static final String UPDATE_APP_ID_SQL = "update " + TABLE_NAME + " set "
            + Column.APP_ID + "=? where " + Column.PACKAGE_NAME + "=?";
    /**
     * The launch count goes up inside SQL, so no read is needed first; for example, a stored
     * launchCount of 4 becomes 5. A package with no row matches nothing and is skipped without
     * error.
     */
    public static final String UPDATE_LAST_LAUNCH_SQL =
            "update " + TABLE_NAME + " set " + Column.LAST_LAUNCH_TIME
                    + "=?, " + Column.LAUNCH_COUNT + "=" + Column.LAUNCH_COUNT
                    + "+1 where " + Column.PACKAGE_NAME + "=?";

    /**
     * Fills INSERT_SQL's placeholders from 1 to 22 in the exact column order of that string, so
     * adding or moving a column means changing both together. Android's bindString rejects null,
     * so every string field bound here must be non-null.
     */
    protected void bindInsertArgs(
            SQLiteStatement stmt, LocalApkInfo apkInfo, long installedValue) {
        int index = 1;
        stmt.bindString(index++, apkInfo.packageName);
        stmt.bindString(index++, apkInfo.appName);
        stmt.bindLong(index++, apkInfo.versionCode);
        stmt.bindString(index++, apkInfo.versionName);
        stmt.bindLong(index++, apkInfo.occupySize);
        stmt.bindLong(index++, apkInfo.installDate);
        stmt.bindString(index++, apkInfo.localFilePath);
        // Both system-app columns are always written as 0 here, and readAppInfo never reads them
        // back.
        stmt.bindLong(index++, 0);// issysapp
        stmt.bindLong(index++, 0);// issysupdated
        stmt.bindString(index++, apkInfo.sortKey);
        stmt.bindLong(index++, apkInfo.appIconRes);
        stmt.bindLong(index++, apkInfo.launchCount);
        stmt.bindLong(index++, apkInfo.flags);
        stmt.bindString(index++, apkInfo.signature);
        stmt.bindString(index++, apkInfo.manifestMd5);
        stmt.bindLong(index++, installedValue);
        stmt.bindLong(index++, apkInfo.lastLaunchTime);
        stmt.bindLong(index++, apkInfo.dataUsage);
        stmt.bindLong(index++, apkInfo.batteryUsage);
        stmt.bindLong(index++, apkInfo.installLocation);
        stmt.bindLong(index++, apkInfo.uid);
        stmt.bindLong(index++, apkInfo.grayVersionCode);
    }

    /**
     * Binds positions 1 to 3 as the SET values and position 4 as the WHERE package name, in the
     * order used by UPDATE_SORT_KEY_SQL.
     */
    protected void bindSortKeyArgs(SQLiteStatement stmt, LocalApkInfo apkInfo) {
        int index = 1;
        stmt.bindString(index++, apkInfo.sortKey);
        stmt.bindString(index++, apkInfo.signature);
        stmt.bindString(index++, apkInfo.manifestMd5);
        stmt.bindString(index++, apkInfo.packageName);
    }

    /**
     * Reads the cursor's current row by looking up each column by name, so the order of columns in
     * the query does not matter; the caller must already have moved the cursor onto a row.
     */
    protected LocalApkInfo readAppInfo(Cursor cursor) {
        LocalApkInfo apkInfo = new LocalApkInfo();
        apkInfo.appId = cursor.getLong(cursor.getColumnIndex(Column.APP_ID));
        apkInfo.packageName = cursor.getString(cursor.getColumnIndex(Column.PACKAGE_NAME));
        apkInfo.appName = cursor.getString(cursor.getColumnIndex(Column.APP_NAME));
        apkInfo.versionCode = cursor.getInt(cursor.getColumnIndex(Column.VERSION_CODE));
        apkInfo.versionName = cursor.getString(cursor.getColumnIndex(Column.VERSION_NAME));
        apkInfo.occupySize = cursor.getLong(cursor.getColumnIndex(Column.APP_SIZE));
        apkInfo.installDate = cursor.getLong(cursor.getColumnIndex(Column.INSTALL_TIME));
        apkInfo.localFilePath = cursor.getString(cursor.getColumnIndex(Column.FILE_PATH));
        apkInfo.sortKey = cursor.getString(cursor.getColumnIndex(Column.SORT_KEY));
        apkInfo.appIconRes = cursor.getInt(cursor.getColumnIndex(Column.ICON_RES));
        apkInfo.launchCount = cursor.getInt(cursor.getColumnIndex(Column.LAUNCH_COUNT));
        apkInfo.flags = cursor.getInt(cursor.getColumnIndex(Column.FLAGS));
        apkInfo.signature = cursor.getString(cursor.getColumnIndex(Column.SIGNATURE));
        apkInfo.manifestMd5 = cursor.getString(cursor.getColumnIndex(Column.MANIFEST_MD5));
        apkInfo.lastLaunchTime =
                cursor.getLong(cursor.getColumnIndex(Column.LAST_LAUNCH_TIME));
        apkInfo.dataUsage = cursor.getLong(cursor.getColumnIndex(Column.DATA_USAGE));
        apkInfo.batteryUsage = cursor.getLong(cursor.getColumnIndex(Column.BATTERY_USAGE));
        // The int is cut down to a byte, so only values from -128 to 127 come back unchanged; a
        // stored 200, for example, would read back as -56.
        apkInfo.installLocation = (byte) cursor.getInt(
                cursor.getColumnIndex(Column.INSTALL_LOCATION));
        apkInfo.uid = cursor.getInt(cursor.getColumnIndex(Column.UID));
        apkInfo.grayVersionCode =
                (byte) cursor.getInt(cursor.getColumnIndex(Column.GRAY_VERSION_CODE));
        return apkInfo;
    }

    /**
     * Adds one row built from ContentValues, leaving appid and the system-app columns unset. A
     * returned row id above zero counts as success. It is synchronized with replaceInstalledApps,
     * but the other writers are not.
     */
    public synchronized boolean insertApkInfo(LocalApkInfo apkInfo, long installed) {
        ContentValues values = new ContentValues();
        values.put(Column.INSTALLED, installed);
        values.put(Column.PACKAGE_NAME, apkInfo.packageName);
        values.put(Column.APP_NAME, apkInfo.appName);
        values.put(Column.VERSION_CODE, apkInfo.versionCode);
        values.put(Column.VERSION_NAME, apkInfo.versionName);
        values.put(Column.APP_SIZE, apkInfo.occupySize);
        values.put(Column.INSTALL_TIME, apkInfo.installDate);
        values.put(Column.FILE_PATH, apkInfo.localFilePath);
        values.put(Column.SORT_KEY, apkInfo.sortKey);
        values.put(Column.ICON_RES, apkInfo.appIconRes);
        values.put(Column.LAUNCH_COUNT, apkInfo.launchCount);
        values.put(Column.FLAGS, apkInfo.flags);
        values.put(Column.SIGNATURE, apkInfo.signature);
        values.put(Column.MANIFEST_MD5, apkInfo.manifestMd5);
        values.put(Column.LAST_LAUNCH_TIME, apkInfo.lastLaunchTime);
        values.put(Column.DATA_USAGE, apkInfo.dataUsage);
        values.put(Column.BATTERY_USAGE, apkInfo.batteryUsage);
        values.put(Column.INSTALL_LOCATION, apkInfo.installLocation);
        values.put(Column.UID, apkInfo.uid);
        values.put(Column.GRAY_VERSION_CODE, apkInfo.grayVersionCode);
        long rowId =
                getHelper().getWritableDatabaseWrapper().insert(TABLE_NAME, null, values);
        return rowId > 0;
    }

    /**
     * Returns false without touching the database when the list is null or empty; otherwise
     * returns true even if no package matched a row.
     */
    public boolean updateSortKeys(final List<LocalApkInfo> apkInfoList) {
        if (apkInfoList != null && !apkInfoList.isEmpty()) {
            SQLiteDatabaseWrapper wrapper = getHelper().getWritableDatabaseWrapper();
            try {
                wrapper.beginTransaction();
                // One compiled statement is reused for the whole list; each pass rebinds all four
                // arguments before it runs.
                SQLiteStatement updateStmt = wrapper.compileStatement(UPDATE_SORT_KEY_SQL);
                for (LocalApkInfo apkInfo : apkInfoList) {
                    bindSortKeyArgs(updateStmt, apkInfo);
                    updateStmt.execute();
                }
                // Only reached when every update ran without an exception; if this step is
                // skipped, the transaction is ended without being marked successful.
                wrapper.setTransactionSuccessful();
            } finally {
                wrapper.endTransaction();
            }
            return true;
        }

        return false;
    }

    /**
     * Writes appid only for entries whose appId is above zero, so an entry with 0 or less keeps
     * whatever is stored. Always returns true once the loop finishes.
     */
    public boolean updateAppIds(List<LocalApkInfo> apkInfoList) {
        SQLiteDatabaseWrapper wrapper = getHelper().getWritableDatabaseWrapper();
        try {
            wrapper.beginTransaction();
            SQLiteStatement updateStmt = wrapper.compileStatement(UPDATE_APP_ID_SQL);
            for (LocalApkInfo apkInfo : apkInfoList) {
                if (apkInfo.appId > 0) {
                    updateStmt.bindLong(1, apkInfo.appId);
                    updateStmt.bindString(2, apkInfo.packageName);
                    updateStmt.execute();
                }
            }
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
        return true;
    }

    /**
     * Gives every listed package the same launchTime and adds one to its launch count, inside a
     * single transaction. Always returns true once the loop finishes.
     */
    public boolean updateLastLaunchTimes(final List<String> pkgNameList, long launchTime) {
        SQLiteDatabaseWrapper wrapper = getHelper().getWritableDatabaseWrapper();
        try {
            wrapper.beginTransaction();
            SQLiteStatement updateStmt = wrapper.compileStatement(UPDATE_LAST_LAUNCH_SQL);
            for (String pkgName : pkgNameList) {
                updateStmt.bindLong(1, launchTime);
                updateStmt.bindString(2, pkgName);
                updateStmt.execute();
            }
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
        return true;
    }

    /**
     * Rewrites every column except packagename, installed and appid on rows that match both the
     * package name and the given installed value; for example, the same package stored under
     * installed 0 is left alone when installed is 1. Returns true if at least one row changed.
     */
    public boolean updateApkInfo(LocalApkInfo apkInfo, long installed) {
        ContentValues values = new ContentValues();
        values.put(Column.APP_NAME, apkInfo.appName);
        values.put(Column.VERSION_CODE, apkInfo.versionCode);
        values.put(Column.VERSION_NAME, apkInfo.versionName);
        values.put(Column.APP_SIZE, apkInfo.occupySize);
        values.put(Column.INSTALL_TIME, apkInfo.installDate);
        values.put(Column.FILE_PATH, apkInfo.localFilePath);
        values.put(Column.SORT_KEY, apkInfo.sortKey);
        values.put(Column.ICON_RES, apkInfo.appIconRes);
        values.put(Column.LAUNCH_COUNT, apkInfo.launchCount);
        values.put(Column.FLAGS, apkInfo.flags);
        values.put(Column.SIGNATURE, apkInfo.signature);
        values.put(Column.MANIFEST_MD5, apkInfo.manifestMd5);
        values.put(Column.LAST_LAUNCH_TIME, apkInfo.lastLaunchTime);
        values.put(Column.DATA_USAGE, apkInfo.dataUsage);
        values.put(Column.BATTERY_USAGE, apkInfo.batteryUsage);
        values.put(Column.INSTALL_LOCATION, apkInfo.installLocation);
        values.put(Column.UID, apkInfo.uid);
        values.put(Column.GRAY_VERSION_CODE, apkInfo.grayVersionCode);
        // Both WHERE arguments are passed as strings, so installed is turned into text with
        // Long.toString.
        int result = getHelper().getWritableDatabaseWrapper()
                .update(TABLE_NAME, values, Column.PACKAGE_NAME + "=? and "
                        + Column.INSTALLED + "=?", new String[] { apkInfo.packageName,
                        Long.toString(installed) });
        return result > 0;
    }

    /**
     * Deletes the whole group of rows with this installed value, then inserts the list, inside one
     * transaction, so readers of the group see either the old set or the new one. Rows under other
     * installed values are untouched. Returns 0 in every case.
     */
    public synchronized int replaceInstalledApps(List<LocalApkInfo> apkList, long installed) {
        SQLiteDatabaseWrapper wrapper = getHelper().getWritableDatabaseWrapper();
        try {
            wrapper.beginTransaction();
            // Delete comes before insert so a package listed again is not stored twice in the
            // group; the deleted rows' appid values are not carried over.
            wrapper.delete(TABLE_NAME, Column.INSTALLED + "= ?",
                    new String[] { String.valueOf(installed) });
            SQLiteStatement insertStmt = wrapper.compileStatement(INSERT_SQL);
            for (LocalApkInfo apkInfo : apkList) {
                bindInsertArgs(insertStmt, apkInfo, installed);
                insertStmt.executeInsert();
            }
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }

        return 0;
    }

    /**
     * Returns every row whose installed column equals the argument, turned into LocalApkInfo
     * objects. With no matches, or if the query throws, the result is an empty list and not null.
     */
    public List<LocalApkInfo> queryByInstalled(long isInstalled) {
        List<LocalApkInfo> appInfoList = new ArrayList<LocalApkInfo>();
        final String[] selectionArgs = new String[] { Long.toString(isInstalled) };
        SQLiteDatabaseWrapper wrapper = getHelper().getReadableDatabaseWrapper();
        Cursor cursor = null;
        try {
            cursor = wrapper.query(TABLE_NAME, null, Column.INSTALLED + " = ?", selectionArgs,
                    null, null, null);
            // moveToFirst fails on an empty result, which skips the do-while loop; without this
            // check readAppInfo would read a missing row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalApkInfo apkInfo = readAppInfo(cursor);
                    appInfoList.add(apkInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether reading succeeded or threw an exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return appInfoList;
    }

    /**
     * Removes every row with this package name across all installed values and returns how many
     * rows went.
     */
    public int deleteApkInfo(LocalApkInfo apkInfo) {
        int rows = getHelper().getWritableDatabaseWrapper()
                .delete(TABLE_NAME, Column.PACKAGE_NAME + "=?",
                        new String[] { apkInfo.packageName });
        return rows;
    }

    /**
     * The context is ignored; the database comes only from getHelper.
     */
    public LocalAppTable(Context context) {
    }

    public LocalAppTable() {
    }

    @Override
    public int getVersion() {
        // Reports version 1, while getUpgradeSql only acts on the step from 2 to 3.
        return 1;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Each constant is the SQL name stored in the table, so changing a string here stops it from
     * matching columns in tables that already exist.
     */
    public class Column {
        public static final String APP_ID = "appid";
        public static final String PACKAGE_NAME = "packagename";
        public static final String APP_NAME = "appname";
        public static final String VERSION_CODE = "versioncode";
        public static final String VERSION_NAME = "versionname";
        public static final String APP_SIZE = "appsize";
        public static final String INSTALL_TIME = "installtime";
        public static final String FILE_PATH = "filepath";
        public static final String IS_SYS_APP = "issysapp";
        public static final String IS_SYS_UPDATED = "issysupdated";
        public static final String SORT_KEY = "sortkey";
        public static final String ICON_RES = "iconRes";
        public static final String LAUNCH_COUNT = "launchCount";
        public static final String FLAGS = "flags";
        public static final String SIGNATURE = "signature";
        public static final String MANIFEST_MD5 = "manifest_md5";
        public static final String INSTALLED = "installed";
        public static final String LAST_LAUNCH_TIME = "lastLaunchTime";
        public static final String DATA_USAGE = "dataUsage";
        public static final String BATTERY_USAGE = "batteryUsage";
        public static final String INSTALL_LOCATION = "installeLocation";
        public static final String UID = "uid";
        public static final String GRAY_VERSION_CODE = "grayVersionCode";
    }

    @Override
    public String getCreateSql() {

        return CREATE_TABLE_SQL;
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        if (oldVersion == 2 && newVersion == 3) {
            String sql = "alter table " + TABLE_NAME +
                    " add column " + Column.GRAY_VERSION_CODE + " INTEGER;";
            return new String[] { sql };
        }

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
        SqliteHelper sqliteHelper = QQVRBrowserDBHelper.getInstance(QQVRBrowserApp.getInstance());
        return sqliteHelper;
    }
}
