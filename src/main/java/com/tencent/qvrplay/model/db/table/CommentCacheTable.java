/*
 * Keeps a short-lived local record of comments per post in the comment_cache table of the app's
 * main database. saveComment stores a new comment as pending with the current time in seconds.
 * markCommentSynced replaces every row with that comment id by a synced row that has no text. Both
 * read methods first delete rows older than EXPIRE_SECONDS. Then getPendingComments turns pending
 * rows into CommentInfo objects for the current user, and getSyncedCommentIds lists synced ids.
 * Every method reaches the database through getHelper, that is the QQVRBrowserDBHelper singleton.
 */
package com.tencent.qvrplay.model.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.model.db.helper.QQVRBrowserDBHelper;
import com.tencent.qvrplay.model.db.helper.SQLiteDatabaseWrapper;
import com.tencent.qvrplay.model.db.helper.SqliteHelper;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;
import com.tencent.qvrplay.protocol.qjce.CommentUserInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentCacheTable implements IBaseTable {
    private static final String TAG = "CommentCache";

    /**
     * Column names shared by the CREATE statement, the inserts and the query selections, so
     * renaming one here changes all of them.
     */
    private class Column {
        static final String POST_ID = "post_id";
        static final String COMMENT_ID = "comment_id";
        static final String TIMESTAMP = "timestamp";
        static final String COMMENT = "comment";
        static final String STATE = "state";
    }

    public static final int STATE_SYNCED = 0;
    public static final int STATE_PENDING = 1;
    /**
     * Rows live at most this many seconds. With the clock at 1000 s, purgeExpired deletes rows
     * stamped before 970.
     */
    public static final int EXPIRE_SECONDS = 30;

    @Override
    public int getVersion() {
        // Returns 0, unlike the table's own onUpgrade, which acts at version 2.
        return 0;
    }

    public static String TABLE_NAME = "comment_cache";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE " + getTableName() + "("
                + Column.POST_ID + " TEXT,"
                + Column.COMMENT_ID + " TEXT,"
                + Column.TIMESTAMP + " INTEGER,"
                + Column.COMMENT + " TEXT,"
                + Column.STATE + " INTEGER)";

    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        return new String[0];
    }

    /**
     * Creates the table only when the upgrade target is exactly 2. For any other newVersion
     * nothing runs here, and getUpgradeSql returns no statements.
     */
    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase database) {
        if (newVersion == 2) {
            database.execSQL(getCreateSql());
        }
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase database) {

    }

    public void purgeExpired() {
        // Seconds since the epoch cast to int, matching the int timestamps the save methods store.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();

        // Strictly less than: at 1000 s the cutoff is 970, so a row stamped 970 stays and one
        // stamped 969 is deleted.
        db.delete(TABLE_NAME, Column.TIMESTAMP + "<?", new String[] {String.valueOf(timestamp - EXPIRE_SECONDS)});
    }

    public void saveComment(String postId, String commentId, String comment) {
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.POST_ID, postId);
        contentValues.put(Column.COMMENT_ID, commentId);

        contentValues.put(Column.TIMESTAMP, (int) (System.currentTimeMillis() / 1000));
        contentValues.put(Column.COMMENT, comment);
        // New comments always start pending; only markCommentSynced writes STATE_SYNCED.
        contentValues.put(Column.STATE, STATE_PENDING);
        
        db.insert(TABLE_NAME, null, contentValues);
    }

    public void markCommentSynced(String postId, String commentId) {
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
        // Matches on comment id alone, so rows with this id under any post are removed, pending or
        // synced, before the single synced row is written.
        db.delete(TABLE_NAME, Column.COMMENT_ID + "=?", new String[] {commentId});

        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.POST_ID, postId);
        contentValues.put(Column.COMMENT_ID, commentId);
        contentValues.put(Column.TIMESTAMP, (int) (System.currentTimeMillis() / 1000));
        // COMMENT is not set, so synced rows keep a null text and only their id is read back
        // later.
        contentValues.put(Column.STATE, STATE_SYNCED);

        db.insert(TABLE_NAME, null, contentValues);
    }

    public List<CommentInfo> getPendingComments(String postId) {
        List<CommentInfo> result = new ArrayList<CommentInfo>();
        // Purging first means comments older than 30 seconds are never returned, even if still
        // pending.
        purgeExpired();

        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        Cursor cursor = db.query(TABLE_NAME,
                null,
                Column.POST_ID + "=? and " + Column.STATE + "=?",
                new String[] {postId, String.valueOf(STATE_PENDING)},
                null,
                null,
                null);

        // One CommentUserInfo is built and shared by every returned comment, so all pending
        // comments are shown as the signed-in user's.
        if (cursor != null && cursor.getCount() > 0) {
            CommentUserInfo userInfo = new CommentUserInfo();
            // WeChat logins are identified by the profile's unionId; any other login uses
            // LoginUtils.getUserId.
            if(LoginProxy.getInstance().isWxLogin()){
                userInfo.setSUserId(LoginUtils.getProfileInfo().unionId);
            }else{
                userInfo.setSUserId(LoginUtils.getUserId());
            }

            userInfo.setSFaceIcon(LoginUtils.getProfileInfo().profileIcon);
            userInfo.setSNickname(LoginUtils.getProfileInfo().nickName);

            while (cursor.moveToNext()) {
                String commentId = cursor.getString(cursor.getColumnIndex(Column.COMMENT_ID));
                // Uses the current time, not the stored timestamp, so each comment is stamped with
                // when it was read.
                int time = (int) (System.currentTimeMillis() / 1000);

                String text = cursor.getString(cursor.getColumnIndex(Column.COMMENT));
                CommentInfo info = new CommentInfo(commentId, userInfo, time, text);
                result.add(info);
            }

        }

        // Closed outside the count check so an empty cursor is released too.
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Purges expired rows, then returns the ids of synced rows for the post, or an empty list if
     * none or if the query failed.
     */
    public List<String> getSyncedCommentIds(String postId) {
        List<String> ids = new ArrayList<String>();
        purgeExpired();

        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        Cursor cursor = db.query(TABLE_NAME,
                new String[] {Column.COMMENT_ID},
                Column.POST_ID + "=? and " + Column.STATE + "=?",
                new String[] {postId, String.valueOf(STATE_SYNCED)},
                null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String commentId = cursor.getString(cursor.getColumnIndex(Column.COMMENT_ID));
                ids.add(commentId);
            }

            cursor.close();
        }

        return ids;
    }

    /**
     * Every read and write in this class goes through this shared helper.
     */
    @Override
    public SqliteHelper getHelper() {
        return QQVRBrowserDBHelper.getInstance(QQVRBrowserApp.getInstance());
    }
}
