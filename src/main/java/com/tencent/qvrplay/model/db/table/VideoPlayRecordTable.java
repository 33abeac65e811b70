/*
 * Stores per-video play history in the SQLite table play_record, with two kinds of row. Online
 * rows are keyed by a positive video id plus an account. Local-file rows are keyed by file path,
 * with video_id set to NULL_VIDEO_ID. insertPlayRecord is the single write path: it looks for an
 * existing row and either inserts a full row or updates the shared fields, moving play time and
 * time scale only forward. A null account is stored as NULL_ACCOUNT, so updateRecordsAccount can
 * later move those online rows to a real account, and mergePlayRecordList replaces an account's
 * online rows by deleting and then reinserting. Readers rebuild VideoPlayRecord objects, treating
 * episode number -1 as no episode.
 */
package com.tencent.qvrplay.model.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.model.db.helper.QQVRBrowserDBHelper;
import com.tencent.qvrplay.model.db.helper.SQLiteDatabaseWrapper;
import com.tencent.qvrplay.model.db.helper.SqliteHelper;
import com.tencent.qvrplay.protocol.qjce.EpisodeInfo;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayRecordTable
		implements IBaseTable {
	public static final String TABLE_NAME = "play_record";
	private static final String TAG = "VideoPlayRecordTable";
	/**
	 * Caps only the list returned by getPlayRecordsByAccount (newest 50 by play time); inserts
	 * never trim the table, so older rows stay stored.
	 */
	public static final int LIMIT_COUNT = 50;

	public VideoPlayRecordTable(){

	}

	public VideoPlayRecordTable(Context context) {

	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * These names are shared by CREATE_TABLE_SQL, the upgrade ALTER and every query, so they must
	 * match the stored schema exactly.
	 */
	public class Column {
		public static final String ID = "id";
		public static final String VIDEO_ID = "video_id";
		public static final String NAME = "name";
		public static final String PIC = "pic";
		public static final String FILE_PATH = "file_path";
		public static final String URL = "url";
		public static final String QUALITY = "quality";
		public static final String DURATION = "duration";
		public static final String PLAY_TIME = "play_time";
		public static final String TIME_SCALE = "time_scale";
		public static final String PLAY_PROGRESS = "play_progress";
		public static final String EPISODE_NUM = "episode_num";
		public static final String ACCOUNT = "account";
	}

	@Override
	public int getVersion() {
		// Reported to the helper as this table's schema version; getUpgradeSql compares the old
		// version against 3, so both 1 and 2 receive the file_path ALTER.
		return 2;
	}

	/**
	 * video_id is text and holds either the decimal id string or NULL_VIDEO_ID; the autoincrement
	 * id is never read, because rows are located by video_id/account or by file_path.
	 */
	private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME +
			" (id INTEGER primary key autoincrement,"
			+ Column.VIDEO_ID + " varchar(20) not null,"
			+ Column.NAME + " varchar(20) not null,"
			+ Column.PIC + " TEXT,"
			+ Column.URL + " TEXT,"
			+ Column.FILE_PATH + " TEXT,"
			+ Column.QUALITY + " INTEGER,"
			+ Column.DURATION + " INTEGER,"
			+ Column.PLAY_TIME + " INTEGER,"
			+ Column.TIME_SCALE + " INTEGER,"
			+ Column.PLAY_PROGRESS + " INTEGER,"
			+ Column.EPISODE_NUM + " INTEGER," //无剧集信息时为 -1
			+ Column.ACCOUNT + " TEXT)";

	/**
	 * Sentinels are stored instead of SQL NULL because the "=?" and "!=?" filters used throughout
	 * would never match a NULL column.
	 */
	public static final String NULL_VIDEO_ID = "NULL_VIDEO_ID";
	public static final String NULL_ACCOUNT = "NULL_ACCOUNT";

	@Override
	public String getCreateSql() {
		return CREATE_TABLE_SQL;
	}

	@Override
	public String[] getUpgradeSql(int olderVersion, int newVersion) {
		QLog.debug(TAG, "getAlterSQL olderVersion = " + olderVersion + " newVersion = " + newVersion);
		// Returning null means no statements; for example, an upgrade from version 1 yields the
		// single ALTER that adds file_path.
		if (olderVersion < 3) {
			return new String[]{"ALTER TABLE play_record ADD COLUMN " + Column.FILE_PATH + " TEXT;"};
		}
		return null;
	}

	@Override
	public void onUpgrade(int olderVersion, int newVersion, SQLiteDatabase db) {

	}

	@Override
	public void onDowngrade(int olderVersion, int newVersion, SQLiteDatabase db) {

	}


	@Override
	public SqliteHelper getHelper() {
		// The helper comes from the application singleton, so the Context passed to the
		// constructor is not used.
		return QQVRBrowserDBHelper.getInstance(QQVRBrowserApp.getInstance());
	}

	/**
	 * 对播放记录进行插入/更新：已有记录则更新，否则插入。
	 * videoId有效时按videoId和账号查找已有记录，否则按文件路径查找。
	 *
	 * @param mAccount 账号，为空时使用 NULL_ACCOUNT
	 * @param record 播放记录
	 * @return 插入或更新是否成功
	 */
	public synchronized boolean insertPlayRecord(String mAccount, PlayRecord record) {
		QLog.debug(TAG, "insertPlayRecordByAccount playRecord = " + record);
		SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();

		// The writable database is fetched before the record is checked, so a null database and a
		// null record both end in false.
		if (record == null || db == null) {
			QLog.error(TAG, "insertPlayRecordByAccount record or db is null !!!");
			return false;
		}

		VideoPlayRecord videoPlayRecord = record.getVideoPlayRecord();
		if (videoPlayRecord == null) {
			QLog.error(TAG, "insertPlayRecordByAccount videoPlayRecord is null !!!");
			return false;
		}

		// Normalising here makes both the lookup and the stored account match the NULL_ACCOUNT
		// sentinel that updateRecordsAccount and getPlayRecordsByAccount search for.
		if(mAccount==null){
			mAccount = NULL_ACCOUNT;
		}

		ContentValues values = new ContentValues();
		// 基本共有字段
		values.put(Column.QUALITY, videoPlayRecord.getIQquality());
		values.put(Column.PIC, videoPlayRecord.getSPreviewPicUrl());
		values.put(Column.DURATION, videoPlayRecord.getIDuration());
		values.put(Column.NAME, videoPlayRecord.getSName());
		values.put(Column.PLAY_PROGRESS, videoPlayRecord.getIPlayProgress());
		// A missing episode and episode 0 are both stored as -1; readers treat -1 as no episode,
		// so episode 0 comes back as no episode.
		if (videoPlayRecord.stEpisodeInfo != null && videoPlayRecord.stEpisodeInfo.getINum() != 0) {
			values.put(Column.EPISODE_NUM, videoPlayRecord.stEpisodeInfo.getINum());
		} else {
			values.put(Column.EPISODE_NUM, -1);
		}
		// file_path is only written when present, so updating a row from a path-less online record
		// keeps its stored path.
		if(record.getFilePath()!=null){
			values.put(Column.FILE_PATH, record.getFilePath());
		}

		boolean checkByVideoId = false;
		// Only ids above 0 mark an online record; an id of 0 or below switches to path lookup, and
		// a new row then keeps video_id = NULL_VIDEO_ID.
		if (videoPlayRecord.getIId() > 0) {
			checkByVideoId = true;
		}

		// 检查是否有记录存在
		Cursor c = null;
		String videoId  = NULL_VIDEO_ID;
		try {
			if (checkByVideoId) {
				videoId = String.valueOf(videoPlayRecord.getIId());
				c = db.query(TABLE_NAME, null, Column.VIDEO_ID + "=? AND " + Column.ACCOUNT + "=?", new String[] { videoId , mAccount}, null, null,
						null);
			} else if(record.getFilePath()!=null){
				// Path lookup ignores both account and video id, so it can match an online row
				// that happens to carry the same path.
				c = db.query(TABLE_NAME, null, Column.FILE_PATH + "=?", new String[] {  record.getFilePath() }, null, null, null);
			}
			// With neither a positive id nor a path, no query runs and c stays null, so nothing is
			// written and the result is false.
			if (c == null) {
				return false;
			}

			if (!c.moveToFirst()) {
				// video_id and account are set only on insert; updates never change these key
				// columns.
				values.put(Column.VIDEO_ID, videoId);
				values.put(Column.PLAY_TIME, videoPlayRecord.getLPlayTime());
				values.put(Column.TIME_SCALE, videoPlayRecord.getEPlayHistory());
				values.put(Column.ACCOUNT, mAccount);
				// 无记录存在，直接插入
				return db.insert(TABLE_NAME, null, values) > 0;
			} else {
				// 有记录存在时更新；新记录的播放时间不早于旧记录时，才更新播放时间和时间段
				long play_time = c.getLong(c.getColumnIndex(Column.PLAY_TIME));
				// Example: stored play_time 1000 and new 900 keeps the old time and time scale but
				// still updates progress, name and the other shared fields; equal times do
				// overwrite.
				if (videoPlayRecord.getLPlayTime() >= play_time) {
					QLog.debug(TAG, "update time scale name = " + videoPlayRecord.getSName() + " time scale = " + videoPlayRecord.getEPlayHistory());
					values.put(Column.PLAY_TIME, videoPlayRecord.getLPlayTime());
					values.put(Column.TIME_SCALE, videoPlayRecord.getEPlayHistory());
				}

				String whereClause = null;
				String[] whereArgs = null;
				if (checkByVideoId) {
					// The filter is rebuilt from the matched row's own id and account, so the
					// update targets the rows the query found.
					whereClause = Column.VIDEO_ID + " = " + c.getInt(c.getColumnIndexOrThrow(Column.VIDEO_ID)) + " AND " + Column.ACCOUNT + " = ?";
					whereArgs = new String[] { c.getString(c.getColumnIndexOrThrow(Column.ACCOUNT)) };
				} else {
					whereClause = Column.FILE_PATH + " = ?";
					whereArgs = new String[] { c.getString(c.getColumnIndexOrThrow(Column.FILE_PATH)) };
				}
				QLog.debug(TAG, "insertPlayRecordByAccount update whereClause = " + whereClause);
				// update returns the number of affected rows, so a match that changes nothing
				// still counts as success only if the row exists.
				return db.update(TABLE_NAME, values, whereClause, whereArgs) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		// Reached only when an exception was caught in the query or write.
		return false;
	}

	/**
	 * Each item is wrapped with a null path, so items with an id of 0 or below have no lookup key
	 * and are skipped by insertPlayRecord; per-item results are ignored.
	 */
	public synchronized void insertPlayRecordList(String mAccount, List<VideoPlayRecord> videoPlayRecords) {
		QLog.debug(TAG, "insertPlayRecordListByAccount playRecords = " + (videoPlayRecords == null ? 0 : videoPlayRecords.size()));

		SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
		if (videoPlayRecords != null && !videoPlayRecords.isEmpty() && db != null) {
			for (VideoPlayRecord mRecord : videoPlayRecords) {
				PlayRecord item = new PlayRecord(null,mRecord);
				insertPlayRecord(mAccount, item);
			}
		}
	}

	/**
	 * 合并新旧播放记录列表
	 *
	 * 合并的操作：先将库中该账号的播放记录全部删除，再将新的播放记录写入库中。
	 *
	 * @param localRecords 记录列表
	 */
	public void mergePlayRecordList(String mAccount, List<VideoPlayRecord> localRecords) {
		// Deletion runs before the empty check, so a null or empty list clears the account's
		// online history and leaves nothing in its place.
		SQLiteDatabaseWrapper db  = getHelper().getWritableDatabaseWrapper();
		if(db == null){
			QLog.error(TAG, "mergePlayRecordListByAccount db is null!");
			return;
		}
		// 先删除缓存的播放记录
		deleteAllPlayRecords(mAccount);

		if (localRecords == null || localRecords.isEmpty()) {
			return;
		}
		QLog.error(TAG, "mergePlayRecordListByAccount deleteAllPlayRecordByAccount account = " + mAccount);

		//写入新的播放记录
		insertPlayRecordList(mAccount, localRecords);

	}


	/**
	 * 将无账号的在线播放记录归到当前账号下
	 */
	public void updateRecordsAccount(String mAccount) {
		// A null account returns without change, since there is no target account to move rows to.
		SQLiteDatabaseWrapper db  = getHelper().getReadableDatabaseWrapper();
		if(mAccount==null||db==null){
			return;
		}
		Cursor cursor = null;
		try {
			// Selects only online rows (video_id not NULL_VIDEO_ID) still saved under
			// NULL_ACCOUNT; local-file rows keep the sentinel account.
			cursor = db.query(TABLE_NAME, null, Column.ACCOUNT + "=? AND " + Column.VIDEO_ID+"!=?",
					new String[] { NULL_ACCOUNT, NULL_VIDEO_ID }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put(Column.ACCOUNT, mAccount);
					do {
						// The text id is read back as an int and spliced into the update filter as
						// a number.
						int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.VIDEO_ID));
						QLog.debug(TAG, "updateRecordsWithCurAccount account = " + mAccount + " videoId = " + videoId);
						// Only rows with that id still saved under NULL_ACCOUNT take the new
						// account.
						db.update(TABLE_NAME, values, Column.VIDEO_ID+" = " + videoId + " AND " + Column.ACCOUNT + " = ?", new String[] { NULL_ACCOUNT });
					} while (cursor.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e){
				}
			}
		}
	}

	/**
	 * 根据视频id查找播放记录
	 *
	 * @param videoId 视频id
	 * @param mAccount 账号，为空时使用 NULL_ACCOUNT
	 * @return 播放记录，找不到时为null
	 */
	public PlayRecord getPlayRecordById(int videoId, String mAccount) {
		// Returns null when the database is missing, when no row matches, or when an exception
		// occurs; only the first matching row is used.
		PlayRecord playRecord = null;
		Cursor cursor = null;
		SQLiteDatabaseWrapper db  = getHelper().getReadableDatabaseWrapper();
		if(db==null){
			return playRecord;
		}
		// The null account maps to NULL_ACCOUNT here as on insert, so anonymous rows can be read
		// back.
		if (mAccount == null) {
			mAccount = NULL_ACCOUNT;
		}

		try {
			cursor = db.query(TABLE_NAME, null, Column.VIDEO_ID + "=? AND " + Column.ACCOUNT + "=?",
					new String[] { String.valueOf(videoId) , mAccount }, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				QLog.debug(TAG, "getPlayRecordById = " + videoId +  " mAccount = " + mAccount);
				VideoPlayRecord videoPlayRecord = new VideoPlayRecord();
				videoPlayRecord.setIId(cursor.getInt(cursor.getColumnIndex(Column.VIDEO_ID)));
				videoPlayRecord.setSName(cursor.getString(cursor.getColumnIndex(Column.NAME)));
				videoPlayRecord.setSPreviewPicUrl(cursor.getString(cursor.getColumnIndex(Column.PIC)));
				videoPlayRecord.setIQquality(cursor.getInt(cursor.getColumnIndex(Column.QUALITY)));
				videoPlayRecord.setIDuration(cursor.getInt(cursor.getColumnIndex(Column.DURATION)));
				videoPlayRecord.setLPlayTime(cursor.getLong(cursor.getColumnIndex(Column.PLAY_TIME)));
				videoPlayRecord.setEPlayHistory(cursor.getInt(cursor.getColumnIndex(Column.TIME_SCALE)));
				videoPlayRecord.setIPlayProgress(cursor.getInt(cursor.getColumnIndex(Column.PLAY_PROGRESS)));
				videoPlayRecord.setSAccount(cursor.getString(cursor.getColumnIndex(Column.ACCOUNT)));

				int episodeNum = cursor.getInt(cursor.getColumnIndex(Column.EPISODE_NUM));
				if (episodeNum != -1) {
					EpisodeInfo episodeInfo = new EpisodeInfo();
					episodeInfo.setINum(episodeNum);
					videoPlayRecord.setStEpisodeInfo(episodeInfo);
				}
				// The path is passed as null even if the row stores one.
				playRecord = new PlayRecord(null,videoPlayRecord);

			}
		} catch (Exception e) {
			e.printStackTrace();
			playRecord = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		QLog.info(TAG, "getPlayRecordById playRecord = " + playRecord);
		return playRecord;
	}

	/**
	 * Matches only local-file rows (video_id = NULL_VIDEO_ID) regardless of account, and returns
	 * the first one or null.
	 */
	public PlayRecord getPlayRecordByFilePath(String filePath) {
		PlayRecord playRecord = null;
		Cursor cursor = null;
		SQLiteDatabaseWrapper db  = getHelper().getReadableDatabaseWrapper();
		if(db==null){
			return playRecord;
		}
		try {
			cursor = db.query(TABLE_NAME, null, Column.VIDEO_ID + "=? AND " + Column.FILE_PATH + "=?", new String[] { NULL_VIDEO_ID  , filePath}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				QLog.debug(TAG, "getPlayRecordByFilePath = " + filePath);
				VideoPlayRecord videoPlayRecord = new VideoPlayRecord();
				videoPlayRecord.setIId(cursor.getInt(cursor.getColumnIndex(Column.VIDEO_ID)));
				videoPlayRecord.setSName(cursor.getString(cursor.getColumnIndex(Column.NAME)));
				videoPlayRecord.setSPreviewPicUrl(cursor.getString(cursor.getColumnIndex(Column.PIC)));
				videoPlayRecord.setIQquality(cursor.getInt(cursor.getColumnIndex(Column.QUALITY)));
				videoPlayRecord.setIDuration(cursor.getInt(cursor.getColumnIndex(Column.DURATION)));
				videoPlayRecord.setLPlayTime(cursor.getLong(cursor.getColumnIndex(Column.PLAY_TIME)));
				videoPlayRecord.setEPlayHistory(cursor.getInt(cursor.getColumnIndex(Column.TIME_SCALE)));
				videoPlayRecord.setIPlayProgress(cursor.getInt(cursor.getColumnIndex(Column.PLAY_PROGRESS)));
				videoPlayRecord.setSAccount(cursor.getString(cursor.getColumnIndex(Column.ACCOUNT)));

				int episodeNum = cursor.getInt(cursor.getColumnIndex(Column.EPISODE_NUM));
				if (episodeNum != -1) {
					EpisodeInfo episodeInfo = new EpisodeInfo();
					episodeInfo.setINum(episodeNum);
					videoPlayRecord.setStEpisodeInfo(episodeInfo);
				}
				// Unlike the id lookup, the queried path is attached to the returned record.
				playRecord = new PlayRecord(filePath,videoPlayRecord);

			}
		} catch (Exception e) {
			e.printStackTrace();
			playRecord = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		QLog.info(TAG, "getPlayRecordByFilePath playRecord = " + playRecord);

		return playRecord;
	}

	/**
	 * 播放记录列表（按播放时间倒序，最多 LIMIT_COUNT 条）
	 *
	 * @return 列表（如果有），空列表（如果无），Null（其他情况）
	 */
	public List<VideoPlayRecord> getPlayRecordsByAccount( String mAccount) {
		Cursor cursor = null;
		List<VideoPlayRecord> videoPlayRecords = null;
		SQLiteDatabaseWrapper db  = getHelper().getReadableDatabaseWrapper();
		if(db == null){
			return videoPlayRecords;
		}
		try {
			// Local-file rows are excluded, and the sort and limit are placed in the orderBy
			// argument so SQLite returns at most 50 rows, newest play_time first.
			cursor = db.query(TABLE_NAME, null,
					Column.ACCOUNT + "=? AND " + Column.VIDEO_ID+"!=?",
					new String[] { mAccount == null ? NULL_ACCOUNT : mAccount , NULL_VIDEO_ID }, null, null,
					Column.PLAY_TIME + " DESC LIMIT " + LIMIT_COUNT);

			videoPlayRecords = new ArrayList<>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					VideoPlayRecord videoPlayRecord = new VideoPlayRecord();
					videoPlayRecord.setIId(cursor.getInt(cursor.getColumnIndex(Column.VIDEO_ID)));
					videoPlayRecord.setSName(cursor.getString(cursor.getColumnIndex(Column.NAME)));
					videoPlayRecord.setSPreviewPicUrl(cursor.getString(cursor.getColumnIndex(Column.PIC)));
					videoPlayRecord.setIQquality(cursor.getInt(cursor.getColumnIndex(Column.QUALITY)));
					videoPlayRecord.setIDuration(cursor.getInt(cursor.getColumnIndex(Column.DURATION)));
					videoPlayRecord.setLPlayTime(cursor.getLong(cursor.getColumnIndex(Column.PLAY_TIME)));
					videoPlayRecord.setEPlayHistory(cursor.getInt(cursor.getColumnIndex(Column.TIME_SCALE)));
					videoPlayRecord.setIPlayProgress(cursor.getInt(cursor.getColumnIndex(Column.PLAY_PROGRESS)));
					videoPlayRecord.setSAccount(cursor.getString(cursor.getColumnIndex(Column.ACCOUNT)));

					int episodeNum = cursor.getInt(cursor.getColumnIndex(Column.EPISODE_NUM));
					if (episodeNum != -1) {
						EpisodeInfo episodeInfo = new EpisodeInfo();
						// Only this reader also copies the video id into the episode info; the
						// single-record readers set the number alone.
						episodeInfo.setIId(cursor.getInt(cursor.getColumnIndex(Column.VIDEO_ID)));
						episodeInfo.setINum(episodeNum);
						videoPlayRecord.setStEpisodeInfo(episodeInfo);
					}
					videoPlayRecords.add(videoPlayRecord);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return videoPlayRecords;
	}

	/**
	 * Deletes the one account's row(s) for that id and returns the deleted count; a null account
	 * targets NULL_ACCOUNT rows.
	 */
	public int deletePlayRecord(int videoId, String mAccount)  {
		SQLiteDatabaseWrapper db  = getHelper().getWritableDatabaseWrapper();

		if (mAccount == null) {
			mAccount = NULL_ACCOUNT;
		}
		// 播放记录直接删除
		return db.delete(TABLE_NAME,
                Column.VIDEO_ID + "=? AND " + Column.ACCOUNT + "=?",
                new String[] { String.valueOf(videoId) , mAccount });
	}

	/**
	 * Deletes the local-file row (NULL_VIDEO_ID) that holds the given path.
	 */
	public int deleteLocalPlayRecord(String filePath) {
		// Any account's local row with that path is removed; the return value is the deleted row
		// count.
		SQLiteDatabaseWrapper db  = getHelper().getWritableDatabaseWrapper();
		return db.delete(TABLE_NAME, Column.VIDEO_ID + "=? AND " + Column.FILE_PATH + "=?",
				new String[] { NULL_VIDEO_ID, filePath });
	}

	/**
	 * Online rows only: local-file rows (NULL_VIDEO_ID) are kept, and a null account clears the
	 * NULL_ACCOUNT online rows.
	 */
	public int deleteAllPlayRecords( String mAccount) {
		SQLiteDatabaseWrapper db  = getHelper().getWritableDatabaseWrapper();

		int result = db.delete(TABLE_NAME,
				Column.ACCOUNT + "=? AND " + Column.VIDEO_ID+"!=?",
				new String[] { (mAccount == null ? NULL_ACCOUNT : mAccount) , NULL_VIDEO_ID});

		return result;
	}


	/**
	 * Each record is deleted under its own account, with a null account mapped to NULL_ACCOUNT as
	 * on insert.
	 */
	public void deleteRecords(ArrayList<VideoPlayRecord> records) {
		SQLiteDatabaseWrapper db  = getHelper().getWritableDatabaseWrapper();

		for (VideoPlayRecord videoPlayRecord : records) {
			String mAccount = videoPlayRecord.getSAccount();
			if (mAccount == null) {
				mAccount = NULL_ACCOUNT;
			}
			db.delete(TABLE_NAME,
                    Column.VIDEO_ID + "=? AND " + Column.ACCOUNT + "=?",
                    new String[] { String.valueOf(videoPlayRecord.getIId()) , mAccount });
		}
	}

	public void deleteLocalPlayRecord(int videoId, String filePath) {
		SQLiteDatabaseWrapper db  = getHelper().getWritableDatabaseWrapper();
		// Acts only for the case insertPlayRecord keys by path (path present, id of 0 or below); a
		// positive id makes this a no-op, and the delete count is not returned.
		if(filePath!=null&&videoId <=0){
			QLog.debug(TAG, "deleteLocalPlayRecord videoId = " + videoId  + " filePath = " + filePath);
			db.delete(TABLE_NAME, Column.VIDEO_ID + "=? AND " + Column.FILE_PATH+"=?", new String[] { NULL_VIDEO_ID , filePath });
		}
	}

}
