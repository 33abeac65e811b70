/*
 * Maps rows of the video_download SQLite table to and from VideoDownloadInfo objects, and supplies
 * the table's create and upgrade SQL to the shared database helper. Rows are keyed by the unique
 * videoId column: save first tries update, and inserts only when no row matched. The download
 * state is stored as its enum ordinal and turned back into the enum when read, so the order of
 * DownloadState values is part of the stored format. getAll also fills in a missing dateModified
 * from LocalVideoTable and writes it back, so reading the list can change stored rows.
 */
package com.tencent.qvrplay.model.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.model.db.helper.QQVRBrowserDBHelper;
import com.tencent.qvrplay.model.db.helper.SQLiteDatabaseWrapper;
import com.tencent.qvrplay.model.db.helper.SqliteHelper;

import java.util.ArrayList;

/**
 * 下载中视频数据表
 */

public class VideoDownloadTable implements IBaseTable {
	private static final String TAG = "VideoDownloadTable";
	public static final String TABLE_NAME = "video_download";
	private static final int VERSION = 1;
	/**
	 * videoId is UNIQUE NOT NULL, so a second insert with the same id fails; this is why save
	 * updates before it inserts. video_type defaults to 1, the same default its upgrade statement
	 * uses.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
			+ TABLE_NAME
			+ " ( "
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ Column.VIDEO_ID + " INTEGER UNIQUE NOT NULL,"
			+ Column.NAME + " TEXT,"
			+ Column.VIDEO_URL + " TEXT,"
			+ Column.ICON_URL + " TEXT,"
			+ Column.VIDEO_BRIEF + " TEXT,"
			+ Column.VIDEO_LABEL + " TEXT,"
			+ Column.VIDEO_DURATION + " INTEGER,"
			+ Column.VIDEO_PLAY_PROGRESS + " INTEGER,"
			+ Column.VIDEO_TYPE + " INTEGER DEFAULT 1,"
			+ Column.MIME_TYPE + " TEXT,"
			+ Column.VIDEO_QUALITY + " INTEGER,"
			+ Column.RECEIVED_LENGTH + " INTEGER,"
			+ Column.TOTAL_LENGTH + " INTEGER,"
			+ Column.FILE_PATH + " TEXT,"
			+ Column.FILE_SIZE + " INTEGER,"
			+ Column.FILE_MD5 + " TEXT,"
			+ Column.STATE + " INTEGER,"
			+ Column.CREATE_TIME + " INTEGER,"
			+ Column.DATE_MODIFIED + " INTEGER"
			+ ");";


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
        QLog.debug(TAG, "createTableSQL");
        return CREATE_TABLE_SQL;
    }

    /**
     * Returns statements only for the single steps 4 to 5 and 5 to 6, one ALTER each; every other
     * version pair gets null.
     */
    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
	    // Adds video_type with DEFAULT 1, so rows that existed before the upgrade read back as
	    // type 1.
	    if (oldVersion == 4 && newVersion == 5) {
		    return new String[]{"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
				    Column.VIDEO_TYPE + " INTEGER DEFAULT 1;"};
	    }
		if (oldVersion == 5 && newVersion == 6) {
			return new String[]{"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
					Column.DATE_MODIFIED + " INTEGER;"};
		}

	    return null;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public SqliteHelper getHelper(){
	    // Every read and write in this class gets its database through this app-wide helper
	    // instance, which is built from the application object.
	    return QQVRBrowserDBHelper.getInstance(QQVRBrowserApp.getInstance());
    }

	/**
	 * 将cursor中查出来的组装成VideoDownloadInfo
	 */
	public VideoDownloadInfo fromCursor(Cursor cursor) {
		// Each column is looked up by name with getColumnIndexOrThrow, so a cursor that lacks any
		// listed column throws instead of leaving a field unset. The cursor must already be on a
		// row, and this method never returns null.
		VideoDownloadInfo info = new VideoDownloadInfo();
		info.setVideoId(cursor.getInt(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.VIDEO_ID)));
		info.setVideoName(cursor.getString(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.NAME)));
		info.setVideoUrl(cursor.getString(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.VIDEO_URL)));
		info.setVideoIconUrl(cursor.getString(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.ICON_URL)));
		info.setVideoBrief(cursor.getString(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.VIDEO_BRIEF)));
		info.setVideoLabel(cursor.getString(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.VIDEO_LABEL)));
		info.setVideoDuration(cursor.getInt(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.VIDEO_DURATION)));
		info.setVideoPlayProgress(cursor.getInt(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.VIDEO_PLAY_PROGRESS)));
		info.setVideoType(cursor.getInt(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.VIDEO_TYPE)));
		info.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.MIME_TYPE)));
		info.setVideoQuality(cursor.getInt(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.VIDEO_QUALITY)));
		info.setFileTotalLength(cursor.getLong(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.TOTAL_LENGTH)));
		info.setFileReceivedLength(cursor.getLong(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.RECEIVED_LENGTH)));
		info.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.FILE_PATH)));
		info.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.FILE_SIZE)));
		info.setFileMd5(cursor.getString(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.FILE_MD5)));
		// STATE holds the ordinal written by toContentValues. For example, 2 maps back to
		// values()[2], and a number outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		info.setState(SimpleDownloadInfo.DownloadState.values()[cursor.getInt(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.STATE))]);
		info.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.CREATE_TIME)));
		info.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(VideoDownloadTable.Column.DATE_MODIFIED)));
		return info;
	}

	/**
	 * 将VideoDownloadInfo对象存到数据库中
	 * 如果存在的话，就更新
	 */
	public synchronized boolean save(VideoDownloadInfo info) {
		// The lock is on this instance, so two saves through the same object cannot interleave
		// their update and insert steps.
		boolean result = false;
		ContentValues values = toContentValues(info);
		if (values != null) {
			try {
				SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
				// An update that matches an existing videoId counts as success and skips the
				// insert. Only when no row changed does the insert run, and a row id of 0 or less
				// counts as failure.
				result = update(info);
				if (!result) {
					long rowId = db.insert(TABLE_NAME, null, values);
					result = (rowId > 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * 更新
	 *
	 * @param info 要更新的对象
	 * @return true:更新成功
	 */
	public boolean update(VideoDownloadInfo info) {
		// Writes every column, including videoId, to the rows whose videoId equals info's, passed
		// as a string argument. Returns true only if at least one row changed; null info or an
		// exception gives false.
		boolean result = false;
		if (null != info) {
			try {
				ContentValues values = toContentValues(info);
				if (values != null) {
					int rows = getHelper().getWritableDatabaseWrapper().update(TABLE_NAME, values,
							Column.VIDEO_ID + " = ?", new String[]{info.getVideoId() + ""});
					result = (rows > 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 根据videoId删除对应的记录
	 */
	public boolean deleteByVideoId(int videoId) {
		boolean result = false;
		// Ids of 0 or below return false without touching the database.
		if (videoId > 0) {
			SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
			try {
				int rows = db.delete(TABLE_NAME, Column.VIDEO_ID + " = ?", new String[]{videoId + ""});
				result = (rows > 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取下载中心的视频列表
	 */
	public ArrayList<VideoDownloadInfo> getAll() {
		// Returns null when there is no database or when any exception is thrown, and an empty
		// list when the table has no rows, so callers must handle both cases.
		SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
		if (db != null) {
			ArrayList<VideoDownloadInfo> videoDownloadInfoList = new ArrayList<>();
			Cursor cursor = null;
			try {
				LocalVideoTable localVideoTable = new LocalVideoTable();
				cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
				VideoDownloadInfo item = null;
				//兼容之前安装过本软件的情况下继续更新代码,老用户DateModified字段为0,开始采取逐个添加时间
				if (cursor != null && cursor.moveToFirst()) {
					do {
						item = fromCursor(cursor);
						if (null != item) {
							// A dateModified below 1000 counts as unset; rows written before the
							// column existed hold 0. The value is copied from the LocalVideoTable
							// entry with the same file path and saved with update, so each such
							// row is repaired once. An exception in the lookup sends control to
							// the catch, and the whole call returns null.
							if (item.getDateModified() < 1000) {
								item.setDateModified(localVideoTable.getVideoByPath(item.getFilePath()).getDateModified());
								update(item);
							}
							videoDownloadInfoList.add(item);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				//关闭cursor
				if (cursor != null)
					cursor.close();
			}
			return videoDownloadInfoList;
		}
		return null;
	}

	/**
	 * 根据文件路径查询单个VideoDownloadInfo对象
	 */
	public VideoDownloadInfo getByFilePath(String filePath) {
		// A null or empty path returns null without a query. Otherwise the result is the first row
		// whose filePath equals the argument. fromCursor never returns null, so the loop always
		// stops at that first row.
		VideoDownloadInfo info = null;
		if (!TextUtils.isEmpty(filePath)) {
			SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
			if (db != null) {
				Cursor cursor = null;
				try {
					cursor = db.query(TABLE_NAME, null, Column.FILE_PATH + "= ?", new String[]{filePath},
							null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {
								info = fromCursor(cursor);
								if (null != info) {
									break;
								}
							} while (cursor.moveToNext());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (cursor != null)
						cursor.close();
				}
				return info;
			}
		}
		return null;
	}


	/**
	 * 根据video name查询
	 */
	public ArrayList<VideoDownloadInfo> getByName(String videoName) {
		// Matches the name exactly, and returns every row with that name in cursor order.
		SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
		if (db != null) {
			ArrayList<VideoDownloadInfo> videoDownloadInfoList = new ArrayList<>();
			Cursor cursor = null;
			try {
				cursor = db.query(TABLE_NAME, null,
						Column.NAME + "= ?", new String[]{videoName},
						null, null, null);
				VideoDownloadInfo item = null;
				if (cursor != null && cursor.moveToFirst()) {
					do {
						item = fromCursor(cursor);
						if (item != null) {
							videoDownloadInfoList.add(item);
						}
					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return videoDownloadInfoList;
		}
		return null;
	}


	/**
	 * 将传入的VideoDownloadInfo对象转换为对应ContentValues对象
	 */
	private ContentValues toContentValues(VideoDownloadInfo info) {
		// Null info gives null values, which save and update treat as nothing to write.
		ContentValues values = null;
		if (null != info) {
			values = new ContentValues();
			values.put(Column.VIDEO_ID, info.getVideoId());
			values.put(Column.NAME, info.getVideoName());
			values.put(Column.VIDEO_URL, info.getVideoUrl());
			values.put(Column.ICON_URL, info.getVideoIconUrl());
			values.put(Column.VIDEO_BRIEF, info.getVideoBrief());
			values.put(Column.VIDEO_LABEL, info.getVideoLabel());
			values.put(Column.VIDEO_DURATION, info.getVideoDuration());
			values.put(Column.VIDEO_PLAY_PROGRESS, info.getVideoPlayProgress());
			values.put(Column.VIDEO_TYPE, info.getVideoType());
			values.put(Column.MIME_TYPE, info.getMimeType());
			values.put(Column.VIDEO_QUALITY, info.getVideoQuality());
			values.put(Column.TOTAL_LENGTH, info.getFileTotalLength());
			values.put(Column.RECEIVED_LENGTH, info.getFileReceivedLength());
			values.put(Column.FILE_PATH, info.getFilePath());
			values.put(Column.FILE_SIZE, info.getFileSize());
			values.put(Column.FILE_MD5, info.getFileMd5());
			values.put(Column.STATE, info.getState().ordinal());
			values.put(Column.CREATE_TIME, info.getCreateTime());
			values.put(Column.DATE_MODIFIED, info.getDateModified());
		}
		return values;
	}

	/**
	 * Column names shared by the create SQL, the upgrade SQL and the cursor mapping; renaming one
	 * breaks reads of existing tables.
	 */
	public class Column {
		public static final String VIDEO_ID = "videoId";
		public static final String NAME = "name";
		public static final String VIDEO_URL = "videoUrl";
		public static final String ICON_URL = "iconUrl";
		public static final String VIDEO_BRIEF = "videoBrief";
		public static final String VIDEO_LABEL = "videoLabel";
		public static final String VIDEO_DURATION = "videoDuration";
		public static final String VIDEO_PLAY_PROGRESS = "videoPlayProgress";
		public static final String VIDEO_TYPE = "video_type";
		public static final String MIME_TYPE = "mime_type";
		public static final String VIDEO_QUALITY = "videoQuality";
		public static final String TOTAL_LENGTH = "totalLength";
		public static final String RECEIVED_LENGTH = "receivedLength";
		public static final String FILE_PATH = "filePath";
		public static final String FILE_SIZE = "fileSize";
		public static final String FILE_MD5 = "fileMd5";
		public static final String STATE = "state";
		public static final String CREATE_TIME = "createTime";
		public static final String DATE_MODIFIED = "dateModified"; // add for new field
	}
}
