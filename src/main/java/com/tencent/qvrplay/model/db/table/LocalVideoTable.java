/*
 * Keeps metadata for local video files in a SQLite table, with the file path (_data) serving as
 * the match key for updates and path lookups. Writes go through toContentValues and reads through
 * readVideo, which map between LocalVideo beans and columns by name. saveVideo is an upsert: it
 * calls updateVideo on the path first and inserts only when no row matched. Every method fetches
 * its database from the app-wide helper on each call instead of holding one. Failures are printed
 * and turned into false or null results rather than thrown, except where noted.
 */
package com.tencent.qvrplay.model.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.db.helper.QQVRBrowserDBHelper;
import com.tencent.qvrplay.model.db.helper.SQLiteDatabaseWrapper;
import com.tencent.qvrplay.model.db.helper.SqliteHelper;

import java.util.ArrayList;

public class LocalVideoTable implements IBaseTable {
    private static final String TABLE_NAME = "local_video";

    private static final int VERSION = 1;

    /**
     * The numbers in the trailing comments follow declaration order, but readVideo looks columns
     * up by name, so reordering them here changes nothing in the mapping; video_type defaults to
     * -1000 because toContentValues omits it when the bean's type is negative.
     */
    private static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    " _id INTEGER PRIMARY KEY," +   //条目ID,0
                    "_data TEXT NOT NULL," + //数据,1
                    "_display_name TEXT," + //显示名 2
                    "_size INTEGER," + //大小 3
                    "mime_type TEXT," + //文件类型 4
                    "video_id INTEGER DEFAULT 0," + //video id 5
                    "video_type INTEGER DEFAULT -1000," + //video类型 6
                    "date_added INTEGER," + //添加时间 7
                    "date_modified INTEGER," + //修改时间 8
                    "title TEXT," + //标题 9
                    "duration INTEGER," + //时长 10
                    "artist TEXT," + //艺人 11
                    "album TEXT," + //12
                    "resolution TEXT," + //13
                    "description TEXT," + //14
                    "mini_thumb_data TEXT," + //15
                    "mini_thumb_magic INTEGER," + //16
                    "datetaken INTEGER," + //17
                    "bucket_id TEXT," + //18
                    "bucket_display_name TEXT," +//19
                    "width INTEGER," +//20
                    "height INTEGER);";//21

    /**
     * Column-name constants shared by the schema string, the where clauses and both mapping
     * methods; renaming one here without changing createTableSql breaks readVideo with an
     * exception.
     */
    public class Column {
        public static final String id = "_id";
        public static final String data = "_data";
        public static final String displayName = "_display_name";
        public static final String size = "_size";
        public static final String mimeType = "mime_type";
        public static final String videoId = "video_id";
        public static final String videoType = "video_type";
        public static final String dateAdded = "date_added";
        public static final String dateModified = "date_modified";
        public static final String title = "title";
        public static final String duration = "duration";
        public static final String artist = "artist";
        public static final String album = "album";
        public static final String resolution = "resolution";
        public static final String description = "description";
        public static final String miniThumbData = "mini_thumb_data";
        public static final String miniThumbMagic = "mini_thumb_magic";
        public static final String dateTaken = "datetaken";
        public static final String bucketId = "bucket_id";
        public static final String bucketDisplayName = "bucket_display_name";
        public static final String width = "width";
        public static final String height = "height";
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        return createTableSql;
    }

    /**
     * Version 1 has no migration steps, so there is no upgrade SQL and the upgrade and downgrade
     * hooks below do nothing.
     */
    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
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
        return QQVRBrowserDBHelper.getInstance(QQVRBrowserApp.getInstance());
    }

    /**
     * Builds a bean from the cursor's current row; getColumnIndexOrThrow throws if a column is
     * absent, which cannot happen with the null (all-columns) projection every query here uses,
     * and any throw is caught by the calling query method.
     */
    private LocalVideo readVideo(Cursor c) {
        LocalVideo video = new LocalVideo();
        video.setId(c.getInt(c.getColumnIndexOrThrow(Column.id)));
        video.setData(c.getString(c.getColumnIndexOrThrow(Column.data)));
        video.setDisplayName(c.getString(c.getColumnIndexOrThrow(Column.displayName)));
        video.setSize(c.getLong(c.getColumnIndexOrThrow(Column.size)));
        video.setMimeType(c.getString(c.getColumnIndexOrThrow(Column.mimeType)));
        video.setVideoId(c.getInt(c.getColumnIndexOrThrow(Column.videoId)));
        video.setVideoType(c.getInt(c.getColumnIndexOrThrow(Column.videoType)));
        video.setDateAdded(c.getLong(c.getColumnIndexOrThrow(Column.dateAdded)));
        video.setDateModified(c.getLong(c.getColumnIndexOrThrow(Column.dateModified)));
        video.setTitle(c.getString(c.getColumnIndexOrThrow(Column.title)));
        video.setDuration(c.getLong(c.getColumnIndexOrThrow(Column.duration)));
        video.setArtist(c.getString(c.getColumnIndexOrThrow(Column.artist)));
        video.setAlbum(c.getString(c.getColumnIndexOrThrow(Column.album)));
        video.setResolution(c.getString(c.getColumnIndexOrThrow(Column.resolution)));
        video.setDescription(c.getString(c.getColumnIndexOrThrow(Column.description)));
        video.setMiniThumbData(c.getString(c.getColumnIndexOrThrow(Column.miniThumbData)));
        video.setMiniThumbMagic(c.getInt(c.getColumnIndexOrThrow(Column.miniThumbMagic)));
        video.setDateTaken(c.getLong(c.getColumnIndexOrThrow(Column.dateTaken)));
        video.setWidth(c.getInt(c.getColumnIndexOrThrow(Column.width)));
        video.setHeight(c.getInt(c.getColumnIndexOrThrow(Column.height)));
        return video;
    }


    /**
     * Synchronized on this table object, so two saveVideo calls cannot both miss the update and
     * insert the same path twice; direct updateVideo calls are not covered by this lock.
     */
    public synchronized boolean saveVideo(LocalVideo video) {
        boolean result = false;
        ContentValues cv = toContentValues(video);
        if (cv == null)
            return result;
        try {
            SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
            // Update first so an existing row for the same path is overwritten instead of
            // duplicated; only zero matched rows falls through to the insert.
            result = updateVideo(video);
            if (!result) {
                long rowID = database.insert(TABLE_NAME, null, cv);
                // A row id above zero counts as success; any other returned id leaves result
                // false.
                if (rowID > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches rows by path and rewrites every column present in the values, including _id; columns
     * omitted by toContentValues keep their stored values. A null video, a null values set or an
     * exception all give false.
     */
    public boolean updateVideo(LocalVideo video) {
        if (video != null) {
            try {
                boolean result = false;
                ContentValues cv = toContentValues(video);
                if (cv != null) {
                    SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
                    int rows = database.update(TABLE_NAME, cv, Column.data + " = ?", new String[]{video.getData()});
                    if (rows > 0)
                        result = true;
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Ids of zero or below return false without touching the database; the database lookup sits
     * outside the try, so a failure there is not caught here.
     */
    public boolean deleteById(int id) {
        boolean result = false;
        if (id > 0) {
            SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
            try {
                int rows = database.delete(TABLE_NAME, Column.id + " = ?", new String[]{id + ""});
                if (rows > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null or empty path returns false without a query.
     */
    public boolean deleteByPath(String fullPath) {
        boolean result = false;
        if (!TextUtils.isEmpty(fullPath)) {
            SQLiteDatabaseWrapper database = getHelper().getWritableDatabaseWrapper();
            try {
                int rows = database.delete(TABLE_NAME, Column.data + " = ?", new String[]{fullPath});
                if (rows > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns every row, newest date_modified first, with ties ordered by title ascending (two
     * rows both modified at 100 titled b and a come back as a, b). An empty table yields an empty
     * list; a missing database or an exception yields null.
     */
    public ArrayList<LocalVideo> getAllVideos() {
        Cursor cursor = null;
        SQLiteDatabaseWrapper database = getHelper().getReadableDatabaseWrapper();
        if (database == null) {
            return null;
        }
        ArrayList<LocalVideo> result = new ArrayList<LocalVideo>();
        try {
            cursor = database.query(TABLE_NAME, null, null, null, null, null,
                    Column.dateModified + " DESC " + "," + Column.title + " ASC ");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalVideo video = readVideo(cursor);
                    // readVideo always returns a new bean, so every row is added.
                    if (video != null) {
                        QLog.debug("LocalVideoTable", "getAllData video=" + video);
                        result.add(video);
                    }
                } while (cursor.moveToNext());
            }
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first row whose path equals filePath, or null when none matches, the database is
     * missing or the query fails; the cursor is closed in every case by the finally block.
     */
    public LocalVideo getVideoByPath(String filePath) {
        SQLiteDatabaseWrapper database = getHelper().getReadableDatabaseWrapper();
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, null, Column.data + "= ?", new String[]{filePath}, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalVideo video = readVideo(cursor);
                    if (video != null) {
                        return video;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first row with this video_id; the query has no ordering, so if several rows
     * share an id the query does not fix which one is returned.
     */
    public LocalVideo getVideoByVideoId(int videoId) {
        SQLiteDatabaseWrapper database = getHelper().getReadableDatabaseWrapper();
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, null, Column.videoId + "= ?", new String[]{videoId + ""}, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalVideo video = readVideo(cursor);
                    if (video != null) {
                        return video;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns null for a null video, which makes saveVideo and updateVideo give false. Three
     * fields are written only when meaningful: a video type of -1 is left out, so a new row gets
     * the default -1000 and an updated row keeps its old type; a duration of 0 or less and an
     * empty thumbnail path are skipped the same way.
     */
    private ContentValues toContentValues(LocalVideo video) {
        ContentValues cv = null;
        if (video != null) {
            cv = new ContentValues();
            cv.put(Column.id, video.getId());
            cv.put(Column.data, video.getData());
            cv.put(Column.displayName, video.getDisplayName());
            cv.put(Column.size, video.getSize());
            cv.put(Column.mimeType, video.getMimeType());
            cv.put(Column.videoId, video.getVideoId());
            if (video.getVideoType() >= 0)
                cv.put(Column.videoType, video.getVideoType());
            cv.put(Column.dateAdded, video.getDateAdded());
            cv.put(Column.dateModified, video.getDateModified());
            cv.put(Column.title, video.getTitle());
            if (video.getDuration() > 0)
                cv.put(Column.duration, video.getDuration());
            cv.put(Column.artist, video.getArtist());
            cv.put(Column.album, video.getAlbum());
            cv.put(Column.resolution, video.getResolution());
            cv.put(Column.description, video.getDescription());
            if (!TextUtils.isEmpty(video.getMiniThumbData())) {
                cv.put(Column.miniThumbData, video.getMiniThumbData());
            }
            cv.put(Column.miniThumbMagic, video.getMiniThumbMagic());
            cv.put(Column.dateTaken, video.getDateTaken());
            cv.put(Column.width, video.getWidth());
            cv.put(Column.height, video.getHeight());
        }
        return cv;
    }
}
