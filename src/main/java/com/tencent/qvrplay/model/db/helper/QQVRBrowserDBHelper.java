/*
 * Supplies a single shared helper for the app's main SQLite database, giving the SqliteHelper base
 * a fixed file name, version and list of table classes. getInstance is synchronized, so concurrent
 * first calls still build only one helper, and every later call returns that same object whatever
 * Context it is given. The private constructor ignores its name, factory and version arguments and
 * always passes the class constants to the base.
 */
package com.tencent.qvrplay.model.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qvrplay.model.db.table.CommentCacheTable;
import com.tencent.qvrplay.model.db.table.LocalAppTable;
import com.tencent.qvrplay.model.db.table.LocalVideoTable;
import com.tencent.qvrplay.model.db.table.SearchHistoryTable;
import com.tencent.qvrplay.model.db.table.VideoDownloadTable;
import com.tencent.qvrplay.model.db.table.VideoLikeTable;
import com.tencent.qvrplay.model.db.table.VideoPlayRecordTable;
import com.tencent.qvrplay.model.db.table.VideoSourceInfoTable;

public class QQVRBrowserDBHelper extends SqliteHelper {
    private static final String DB_NAME = "qq_vr_browser.db";

    /**
     * Returned by getVersion and passed to the base constructor, so both report the same number.
     */
    private static final int DB_VERSION = 6;

    /**
     * Handed out unchanged by getTables; every class listed here is a table of this database.
     */
    private static final Class<?>[] TABLES = {
            LocalAppTable.class,
            VideoLikeTable.class,
            SearchHistoryTable.class,
            VideoPlayRecordTable.class,
            VideoSourceInfoTable.class,
            VideoDownloadTable.class,
            LocalVideoTable.class,
            CommentCacheTable.class
    };

    private static volatile SqliteHelper instance = null;

    /**
     * Only the Context from the first call is used.
     */
    public static synchronized SqliteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QQVRBrowserDBHelper(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    private QQVRBrowserDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public int getVersion() {
        return DB_VERSION;
    }

    @Override
    public Class<?>[] getTables() {
        return TABLES;
    }

}
