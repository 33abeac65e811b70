/*
 * Stores video likes per user in the video_like table. Likes made while signed out are stored
 * under ANONYMOUS_USER with dirty set to 1 until syncLikes folds them into the signed-in user's
 * rows. insertLike and isLiked pick the user id from the current login state; syncLikes takes the
 * server's list of liked ids plus a timestamp, and for each id converts, deletes or marks clean
 * the matching anonymous row, or inserts a new row. countLikesAfter deletes old synced anonymous
 * rows and counts a video's rows newer than a timestamp. The table has no key, so the same user
 * and video can appear in more than one row.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞表
 */
public class VideoLikeTable implements IBaseTable {

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    private static final String TABLE_NAME = "video_like";


    @Override
    public String getCreateSql() {
        // No primary key, UNIQUE constraint or IF NOT EXISTS, so duplicate rows are allowed and
        // running this against an existing table fails.
        return "CREATE TABLE "
                + TABLE_NAME + "("
                + Column.USER_ID + " TEXT,"
                + Column.VIDEO_ID + " INTEGER,"
                + Column.LIKED + " INTEGER,"
                + Column.DIRTY + " INTEGER,"
                + Column.TIMESTAMP + " INTEGER"
                + ")";
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        // An empty array: there are no upgrade statements for any version pair.
        return new String[0];
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Signed-in likes are stored clean (dirty 0) under the real user id; signed-out likes are
     * stored dirty (dirty 1) under ANONYMOUS_USER. liked is always 1, and nothing checks for an
     * existing row, so repeated calls add duplicates.
     */
    public void insertLike(int videoId,int timestamp) {
        // 拿到用户id
        String userId;
        int dirty;
        if (LoginProxy.getInstance().isLoggedIn()) {
            userId = LoginUtils.getUserId();
            dirty = 0;
        } else {
            userId = ANONYMOUS_USER;
            dirty = 1;
        }
        SQLiteDatabaseWrapper writableDatabase = getHelper().getWritableDatabaseWrapper();

        ContentValues values = buildValues(userId, videoId, 1, dirty,timestamp);
        writableDatabase.insert(TABLE_NAME, null, values);
    }

    public boolean isLiked(int videoId) {
        // 拿到用户id
        String userId;

        if (LoginProxy.getInstance().isLoggedIn()) {
            userId = LoginUtils.getUserId();
        } else {
            userId = ANONYMOUS_USER;
        }

        SQLiteDatabaseWrapper readableDatabase = getHelper().getReadableDatabaseWrapper();
        String selection = null;

        ArrayList<VideoLike> dirtyLikes = getDirtyLikes();

        Cursor cursor = null;
        if (LoginProxy.getInstance().isLoggedIn()) {
            // When signed in, a video counts as liked through the user's own rows or through a
            // dirty anonymous row not yet synced. For example, with videoId 7, the row ("no_user",
            // 7, liked 1, dirty 1) matches for any signed-in user.
            selection = Column.VIDEO_ID + "=? and ("
                    + Column.USER_ID + "=? or "
                    + "(" + Column.USER_ID + "=? and " + Column.DIRTY + "=?))";
            cursor = readableDatabase.query(TABLE_NAME, null,
                    selection, new String[]{String.valueOf(videoId),
                            userId, ANONYMOUS_USER, String.valueOf(1)},
                    null, null, null);
        } else {
            // When signed out, only dirty anonymous rows count; anonymous rows already marked
            // clean by syncLikes are ignored.
            selection = Column.VIDEO_ID + "=? and " + Column.USER_ID + "=? and " + Column.DIRTY + "=?";
            cursor = readableDatabase.query(TABLE_NAME,
                    null, selection, new String[]{String.valueOf(videoId), ANONYMOUS_USER, String.valueOf(1)},
                    null, null, null);

        }
        boolean liked = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read. The result is true only when its liked
                // value is 1 (STATUS_LIKED).
                liked = cursor.getInt(cursor.getColumnIndex(Column.LIKED)) == 1;
            }
            cursor.close();
        }
        return liked;

    }

    public int countLikesAfter(int videoId, int after) {
        SQLiteDatabaseWrapper readableDatabase = getHelper().getReadableDatabaseWrapper();
        int count=0;

        // 删除早于该时间的已同步匿名点赞
        readableDatabase.delete(TABLE_NAME, Column.USER_ID + "=? and " + Column.TIMESTAMP+ "<? and "+ Column.DIRTY
                        + "=?",
                new String[]{ANONYMOUS_USER, String.valueOf(after),
                        String.valueOf(0)});

        // 用video id 去查,统计此时间之后的点赞数
        String selection = Column.VIDEO_ID + "=?";
        Cursor cursor = readableDatabase.query(TABLE_NAME,
                null, selection, new String[]{String.valueOf(videoId)},
                null, null, null);

        if (cursor != null) {
            // Counts every row for the video, whatever its user or liked value, with a timestamp
            // strictly greater than after. For example, with after 100 and stamps 100, 101 and
            // 250, the count is 2. Rows inserted by syncLikes have timestamp 0, so they are never
            // counted when after is 0 or more.
            while (cursor.moveToNext()) {
                int stamp = cursor.getInt(cursor.getColumnIndex(Column.TIMESTAMP));
                if(stamp>after) {
                    count++;

                }
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Returns every anonymous row's video id, clean or dirty.
     */
    public ArrayList<Integer> getLocalLikeIds() {
        return getLikeIdsByUser(ANONYMOUS_USER);
    }

    /**
     * Returns the video ids of dirty anonymous rows; a video appears once per matching row.
     */
    public ArrayList<Integer> getDirtyLikeIds() {
        SQLiteDatabaseWrapper readableDatabase = getHelper().getReadableDatabaseWrapper();
        ArrayList<Integer> likes = new ArrayList<>();
        String selection = Column.USER_ID + "=? and " + Column.DIRTY + "=?";
        Cursor cursor = readableDatabase.query(TABLE_NAME, null, selection, new String[]{ANONYMOUS_USER,
                        String.valueOf(1)},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                likes.add(cursor.getInt(cursor.getColumnIndex(Column.VIDEO_ID)));
            }
            cursor.close();
        }
        return likes;
    }

    public ArrayList<VideoLike> getDirtyLikes() {
        SQLiteDatabaseWrapper readableDatabase = getHelper().getReadableDatabaseWrapper();
        ArrayList<VideoLike> likes = new ArrayList<>();
        String selection = Column.USER_ID + "=? and " + Column.DIRTY + "=?";
        Cursor cursor = readableDatabase.query(TABLE_NAME, null, selection, new String[]{ANONYMOUS_USER,
                        String.valueOf(1)},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                likes.add(fromCursor(cursor));
            }
            cursor.close();
        }
        return likes;
    }


    public ArrayList<Integer> getLikeIdsByUser(String userId) {
        SQLiteDatabaseWrapper readableDatabase = getHelper().getReadableDatabaseWrapper();
        ArrayList<Integer> likes = new ArrayList<>();
        String selection = Column.USER_ID + "=?";
        Cursor cursor = readableDatabase.query(TABLE_NAME, null, selection, new String[]{userId},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                likes.add(cursor.getInt(cursor.getColumnIndex(Column.VIDEO_ID)));
            }
            cursor.close();
        }
        return likes;
    }

    /**
     * Does nothing while signed out. The user's existing likes and the dirty anonymous likes are
     * both read once, before the loop, so changes made inside the loop do not affect later checks.
     */
    public void syncLikes(List<Integer> likes, int timestamp) {
        if (!LoginProxy.getInstance().isLoggedIn()) {
            return;
        }
        // 执行更新和插入
        String userId = LoginUtils.getUserId();
        SQLiteDatabaseWrapper writableDatabase = getHelper().getWritableDatabaseWrapper();

        ArrayList<VideoLike> dirtyLikes = getDirtyLikes();
        ArrayList<Integer> userLikes = getLikeIdsByUser(userId);

        int size = likes.size();
        for (int i = 0; i < size; i++) {
            boolean isAlreadyLiked = userLikes.contains(likes.get(i));
            boolean handled = false;
            for (int j = 0; j < dirtyLikes.size(); j++) {
                if (dirtyLikes.get(j).videoId == likes.get(i).intValue()) {
                    // For example, with a sync timestamp of 500, a dirty row stamped 300 is older
                    // and gets converted or deleted. A row stamped 600 only goes through the else
                    // branch.
                    if (dirtyLikes.get(j).timestamp < timestamp) {
                        if (isAlreadyLiked) {
                            // 删除未同步的点赞数据
                            writableDatabase.delete(TABLE_NAME, Column.USER_ID + "=? and " + Column.VIDEO_ID + "=?",
                                    new String[]{ANONYMOUS_USER, String.valueOf(likes.get(i))});
                        } else {
                            // 转换
                            dirtyLikes.get(j).userId = userId;
                            dirtyLikes.get(j).dirty = 0;
                            // The anonymous rows for this video are rewritten with the user's id
                            // and dirty 0, and keep their original timestamp.
                            writableDatabase.update(TABLE_NAME, toContentValues(dirtyLikes.get(j)),
                                    Column.USER_ID + "=? and " + Column.VIDEO_ID + "=?",
                                    new String[]{ANONYMOUS_USER, String.valueOf(likes.get(i))});
                        }
                        handled = true;
                    } else {
                        // The row stays under ANONYMOUS_USER, only marked clean. handled stays
                        // false, so if the user has no row for this video, the insert below also
                        // adds one.
                        dirtyLikes.get(j).dirty = 0;
                        writableDatabase.update(TABLE_NAME, toContentValues(dirtyLikes.get(j)),
                                Column.USER_ID + "=? and " + Column.VIDEO_ID + "=?",
                                new String[]{ANONYMOUS_USER, String.valueOf(likes.get(i))});
                    }

                    break;
                }
            }


            // New rows from the server list are clean, with timestamp 0.
            if (!isAlreadyLiked && !handled) {
                // 之前没有
                writableDatabase.insert(TABLE_NAME, null, buildValues(userId,
                        likes.get(i).intValue(), 1, 0, 0));
            }
        }
    }

    /**
     * Values stored in the liked column.
     */
    public static final int STATUS_CANCELED = 0;

    public static final int STATUS_LIKED = 1;

    /**
     * Values stored in the dirty column: 1 means an anonymous like that has not been merged by
     * syncLikes.
     */
    public static final int DIRTY_CLEAN = 0;

    public static final int DIRTY_DIRTY = 1;

    /**
     * The user_id value used for every like made while signed out.
     */
    public static final String ANONYMOUS_USER = "no_user";

    @Override
    public SqliteHelper getHelper() {
        return QQVRBrowserDBHelper.getInstance(QQVRBrowserApp.getInstance());
    }

    private class Column {
        static final String USER_ID = "user_id";
        static final String VIDEO_ID = "video_id";
        static final String LIKED = "liked";
        static final String DIRTY = "dirty";
        static final String TIMESTAMP = "timestamp";
    }

    /**
     * Writes all five fields, including the stored timestamp, so updates in syncLikes keep the
     * row's original time.
     */
    private ContentValues toContentValues(VideoLike videoLike) {
        return buildValues(videoLike.userId, videoLike.videoId, videoLike.liked, videoLike.dirty,videoLike.timestamp);
    }

    private ContentValues buildValues(String userId, int videoId, int status, int dirty, int timestamp) {
        ContentValues values = new ContentValues();
        values.put(Column.USER_ID, userId);
        values.put(Column.VIDEO_ID, videoId);
        values.put(Column.LIKED, status);
        values.put(Column.DIRTY, dirty);
        values.put(Column.TIMESTAMP, timestamp);

        return values;
    }

    /**
     * Same as the five-argument version but without timestamp, so a row inserted with these values
     * gets whatever SQLite stores for a missing column.
     */
    private ContentValues buildValues(String userId, int videoId, int status, int dirty) {
        ContentValues values = new ContentValues();
        values.put(Column.USER_ID, userId);
        values.put(Column.VIDEO_ID, videoId);
        values.put(Column.LIKED, status);
        values.put(Column.DIRTY, dirty);
        return values;
    }


    /**
     * Reads a row from the table's five columns by name. The cursor must already be on a row.
     */
    private VideoLike fromCursor(Cursor cursor) {
        VideoLike videoLike = new VideoLike();
        videoLike.userId = cursor.getString(cursor.getColumnIndex(Column.USER_ID));
        videoLike.videoId = cursor.getInt(cursor.getColumnIndex(Column.VIDEO_ID));
        videoLike.liked = cursor.getInt(cursor.getColumnIndex(Column.LIKED));
        videoLike.dirty = cursor.getInt(cursor.getColumnIndex(Column.DIRTY));
        videoLike.timestamp = cursor.getInt(cursor.getColumnIndex(Column.TIMESTAMP));
        return videoLike;
    }

    /**
     * Holds one row in memory; syncLikes changes userId and dirty on these objects before writing
     * them back.
     */
    public static class VideoLike {
        String userId;
        int videoId;
        int liked;
        int dirty;
        int timestamp;

        public VideoLike() {
        }

        public VideoLike(String userId, int videoId, int liked, int dirty, int timestamp) {
            this.userId = userId;
            this.videoId = videoId;
            this.liked = liked;
            this.dirty = dirty;
            this.timestamp = timestamp;
        }
    }


}
