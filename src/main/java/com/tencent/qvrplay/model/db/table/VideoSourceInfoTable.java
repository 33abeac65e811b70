/*
 * Caches video source URLs in a local SQLite table, one row per video and quality, and maps rows
 * to and from VideoSourceInfo objects. Every query and write opens the app-wide helper's writable
 * database through getHelper. Each filter is built from the Column constants with bound "?"
 * arguments, and rows are converted with fromCursor and toContentValues. Lookups return null when
 * nothing matches, and the URL lookup also purges a video's rows when one of them fails
 * validation.
 */
package com.tencent.qvrplay.model.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.model.bean.VideoSourceInfo;
import com.tencent.qvrplay.model.db.helper.QQVRBrowserDBHelper;
import com.tencent.qvrplay.model.db.helper.SQLiteDatabaseWrapper;
import com.tencent.qvrplay.model.db.helper.SqliteHelper;

import java.util.HashMap;
import java.util.Map;

public class VideoSourceInfoTable implements IBaseTable {

	private static final String tableName = "video_source_info";

	private class Column {
		private static final String columnId = "id";
		private static final String columnVideoId = "video_id";
		private static final String columnQuality = "quality";
		private static final String columnTimestamp = "timestamp";
		private static final String columnUrl = "url";
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public String getCreateSql() {
		// SQLite assigns the id column, which is why toContentValues never writes it. video_id is
		// the only NOT NULL column, and nothing in the schema stops two rows from sharing a video
		// and quality.
		return "CREATE TABLE video_source_info(id INTEGER primary key autoincrement,"
				+ "video_id INTEGER NOT NULL,"
				+ "quality INTEGER,"
				+ "timestamp INTEGER,"
				+ "url TEXT)";
	}

	@Override
	public String[] getUpgradeSql(int oldVersion, int newVersion) {
		// There are no upgrade statements and getVersion reports 0, so the schema stays as
		// created.
		return new String[0];
	}

	@Override
	public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
		
	}

	@Override
	public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {
		
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public SqliteHelper getHelper() {
		return QQVRBrowserDBHelper.getInstance(QQVRBrowserApp.getInstance());
	}

	/**
	 * Returns the first matching row as an object, or null when none matches. If several rows
	 * exist for the pair, which one comes first depends on SQLite's unordered result.
	 */
	public VideoSourceInfo findByVideoAndQuality(int videoId, int quality) {
		SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
		VideoSourceInfo videoSourceInfo = null;

		Cursor cursor = db.query(tableName, null,
				Column.columnVideoId + "=? and "+Column.columnQuality+"=?",
				new String[] { String.valueOf(videoId),String.valueOf(quality) }, null, null, null);
		// The cursor is closed on both branches, so it is released whether or not a row was found.
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			videoSourceInfo = fromCursor(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return videoSourceInfo;
	}
	
	/**
	 * Builds a quality-to-url map from every row of the video, e.g. rows (720, a) and (1080, b)
	 * give {720=a, 1080=b}. Returns null when the video has no rows or when any row is invalid. A
	 * later row with a quality already seen overwrites the earlier url.
	 */
	public HashMap<Integer, String> findUrlsByVideoId(int videoId){
		SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
		HashMap<Integer, String> videoSources = null;

		Cursor cursor = db.query(tableName, null,
				Column.columnVideoId + "=?",
				new String[] { String.valueOf(videoId) }, null, null, null);
		if (cursor.getCount() != 0) {
			videoSources = new HashMap<Integer, String>();
			while(cursor.moveToNext()){
				VideoSourceInfo videoSourceInfo = fromCursor(cursor);
				if(!videoSourceInfo.isValid()){
					// one invalid source drops all cached sources of this video
					db.delete(tableName, Column.columnVideoId + "=?",
							new String[] { String.valueOf(videoId) });
					// Null tells the caller the cache is gone, so urls collected before the
					// invalid row are discarded rather than returned partially.
					videoSources = null;
					break;
				}else{
					videoSources.put(videoSourceInfo.quality, videoSourceInfo.url);
				}
			}
			cursor.close();
		} else {
			cursor.close();
		}
		return videoSources;
	}

	public VideoSourceInfo insert(int videoId, int quality, String url) {
		SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
		// The timestamp is seconds since the epoch narrowed to int. This method does not give the
		// returned object the new row id.
		VideoSourceInfo videoSourceInfo = new VideoSourceInfo(videoId, quality, (int)(System.currentTimeMillis()/1000), url);
		db.insert(tableName, null, toContentValues(videoSourceInfo));
		return videoSourceInfo;
	}
	
	/**
	 * Each entry becomes its own insert with its own timestamp. Existing rows for the same video
	 * and quality are left in place, so repeated calls add duplicates.
	 */
	public void insertAll(int videoId, Map<Integer, String> urls){
		for(Map.Entry<Integer, String> entry : urls.entrySet()){
			insert(videoId, entry.getKey(), entry.getValue());
		}
	}

	public void deleteById(int id) {
		SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
		db.delete(tableName, Column.columnId + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Reads columns by name, which works because the queries here pass a null projection and so
	 * return every column.
	 */
	public VideoSourceInfo fromCursor(Cursor cursor) {
		VideoSourceInfo videoSourceInfo = new VideoSourceInfo();
		videoSourceInfo.id = cursor.getInt(cursor
				.getColumnIndex(Column.columnId));
		videoSourceInfo.videoId = cursor.getInt(cursor
				.getColumnIndex(Column.columnVideoId));
		videoSourceInfo.quality = cursor.getInt(cursor
				.getColumnIndex(Column.columnQuality));
		videoSourceInfo.timestamp = cursor.getInt(cursor
				.getColumnIndex(Column.columnTimestamp));
		videoSourceInfo.url = cursor.getString(cursor
				.getColumnIndex(Column.columnUrl));
		return videoSourceInfo;
	}

	public ContentValues toContentValues(VideoSourceInfo videoSourceInfo) {
		ContentValues values = new ContentValues();
		values.put(Column.columnVideoId, videoSourceInfo.videoId);
		values.put(Column.columnQuality, videoSourceInfo.quality);
		values.put(Column.columnTimestamp, videoSourceInfo.timestamp);
		values.put(Column.columnUrl, videoSourceInfo.url);
		return values;
	}

}
