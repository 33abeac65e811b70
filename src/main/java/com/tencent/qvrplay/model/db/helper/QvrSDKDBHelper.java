/*
 * Supplies a helper for the download SDK's database by extending that SDK's own SqliteHelper with
 * this app's name, version and table list. getInstance lazily builds one instance under a class
 * lock and caches it in the static field. The constructor is public and forwards its arguments
 * unchanged, so objects built directly bypass that cache and may use other names or versions.
 * getTables logs how many table classes it returns before handing back the shared array, which
 * mixes the SDK's tables with the app's DownloadsInfoTable.
 */
package com.tencent.qvrplay.model.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.downloadsdk.storage.table.DownloadSettingTable;
import com.tencent.downloadsdk.storage.table.DownloadTaskTable;
import com.tencent.downloadsdk.storage.table.GlobalTable;
import com.tencent.downloadsdk.storage.table.SegFileTable;
import com.tencent.downloadsdk.storage.table.TaskSpeedTable;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.db.table.DownloadsInfoTable;

public class QvrSDKDBHelper extends com.tencent.downloadsdk.storage.helper.SqliteHelper {
    private static final String TAG = "QvrSDKDBHelper";

    /**
     * 数据库名
     */
    private static final String DB_NAME = "tmassistant_sdk.db";

    /**
     * Not volatile; reads and writes of this field happen inside the synchronized getInstance.
     */
    protected static com.tencent.downloadsdk.storage.helper.SqliteHelper instance = null;

    /**
     * 版本检查
     */
    private static int DB_VERSION = 2;

    /**
     * Six classes, so the getTables log line prints 6 unless the array is reassigned, since the
     * field is not final.
     */
    private static Class<?>[] TABLES = {
            GlobalTable.class,
            SegFileTable.class,
            TaskSpeedTable.class,
            DownloadSettingTable.class,
            DownloadTaskTable.class,
            DownloadsInfoTable.class,
    };

    private static Class<?>[] legacyTables;

    public QvrSDKDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The Context only matters on the first call; it builds the helper with DB_NAME, no cursor
     * factory and DB_VERSION.
     */
    public static synchronized com.tencent.downloadsdk.storage.helper.SqliteHelper getInstance(Context context) {
        if (null == instance) {
            instance = new QvrSDKDBHelper(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    @Override
    public int getVersion() {
        return DB_VERSION;
    }

    @Override
    public Class<?>[] getTables() {
        QLog.debug(TAG, "getTables " + TABLES.length);
        return TABLES;
    }

}
