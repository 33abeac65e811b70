/*
 * Queries and edits the system media store's external Files table through a ContentResolver,
 * giving the fast scanner its view of indexed directories and files. Directory listings come from
 * rows whose format is the MTP association format, keyed by normalized path with their stored
 * modification time. Per-directory lookups match bucket_id, the hashCode of the lowercased parent
 * path, which updateBucketIds and the null-bucket helpers keep filled. The delete helpers build
 * LIKE or IN clauses with one bound argument per path, and deleteRecordsFromSystemDB calls
 * deleteFromSystemDB to remove the parent rows after their descendants. Each call opens and closes
 * its own cursor, and no state is kept between calls.
 */
package com.tencent.qvrplay.component.fastscanner;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.component.log.QLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FastScanDBHelper {

	private static final String TAG = "FastScanner_DBHelper";
	/**
	 * Receives the raw DATA column of each row that forEachFileInBucket visits, without
	 * normalization, on the calling thread.
	 */
	public interface Callback{
		void onFileFound(String filePath);
	}
	/**
	 * 遍历系统数据库，找出所有存入的目录以及最后更新时间
	 * @return key is path of dir, value is last modified time
	 */
	public static Map<String, Long> getAllDirs(final ContentResolver cr){
		if(cr == null){
			return null;
		}
		
		Cursor c = null;
		Map<String, Long> media = null;
		try{
			final Uri uri = MediaStore.Files.getContentUri("external");
			final String[] columns = new String[]{ MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED };
			final String whereClause = "format =?";
			// FORMAT_ASSOCIATION is the MTP format code the media store gives directory rows, so
			// only folders are returned.
			final String[] whereVal = {String.valueOf(MtpConstants.FORMAT_ASSOCIATION)};
			c = cr.query(uri, columns, whereClause, whereVal, null);
			if( c == null || c.getCount() <= 0 ) {
				// Null, not an empty map, signals that the table holds no directory rows, so
				// callers must check for null.
				return null;
			}
			media = new HashMap<String, Long>();
			while (c.moveToNext()) {
				// Rows whose normalized path is empty are dropped, and a later row with the same
				// normalized key overwrites the earlier row's time.
				String key = FastScannerUtils.normalizeVolumePath(c.getString(0));
				if (!TextUtils.isEmpty(key))
					media.put(key, c.getLong(1));
			}
			
		Log.d(TAG, "getAllDirs, total size:"+media.size());
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
				c = null;
			}
		}
		// After an exception this may be null or a partly filled map, since entries added before
		// the failure are kept.
		return media;
	}
	
	/**
	 * 判断是否system media scan正在进行
	 */
	public static boolean isMediaScanning(final ContentResolver cr){
		if(cr == null){
			return false;
		}
		
		Cursor c = null;
		boolean scanning = false;
		try{
			// Unlike the other queries there is no catch block here, so a query failure reaches
			// the caller; only the cursor is closed.
			final Uri uri = MediaStore.getMediaScannerUri();
			final String[] columns = new String[]{ MediaStore.MEDIA_SCANNER_VOLUME };
			c = cr.query(uri, columns, null, null, null);
			if( c == null || c.getCount() <= 0) return scanning;
			
			c.moveToFirst();
			// True only when the scanner reports the external volume, compared ignoring case; a
			// scan of any other volume yields false.
			scanning = c.getString(0).equalsIgnoreCase("external");
		} finally{
			if(c != null){
				c.close();
				c = null;
			}
		}
		
		return scanning;
	}
	
	/**
	 * 获得指定目录下所有文件的类型，包括目录
	 * @param path
	 * @param cr
	 */
	public static Map<String, Integer> getFormatsByBucket(String path, final ContentResolver cr){
		if(cr == null){
			return null;
		}
		
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		// 指定根据dir的path对应的hash值进行查找
		path = path.toLowerCase(Locale.getDefault());
		final int bucketId = path.hashCode();
		Cursor c = null;
		try{
			final Uri uri = MediaStore.Files.getContentUri("external");
			final String[] columns = new String[]{ MediaStore.Files.FileColumns.DATA, "format" };
			final String whereClause = "bucket_id =?";
			final String[] whereVal = {String.valueOf(bucketId)};
			c = cr.query(uri, columns, whereClause, whereVal, null);
			if( c != null && c.getCount() > 0 ) {
				while(c.moveToNext()){
					// Keys are normalized paths and values the raw format codes, so a child
					// directory shows up with the association format used in getAllDirs.
					map.put(FastScannerUtils.normalizeVolumePath(c.getString(0)), c.getInt(1));
				}
			}
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
		}finally{
			if(c != null){
				try {
					c.close();
				} catch (Exception e2) {
				}
				c = null;
			}
		}
		// Never null once cr is non-null: a failed or empty query yields an empty map.
		return map;
	}
	
	/** 删除不在任何给定根目录下的记录 */
	public static void deleteRedundantRecords(final ContentResolver cr, List<String> roots ){
		// With no roots nothing is deleted; the code below relies on at least one root to fill
		// whereArgs[0].
		if(cr == null || roots == null || roots.size() <= 0) {
			return;
		}
		
		final StringBuilder where = new StringBuilder();
		final String[] whereArgs = new String[roots.size()];
		
		final String notLike = MediaStore.MediaColumns.DATA + " NOT LIKE ?";
		where.append(notLike);
		// Each root becomes a prefix pattern, so roots "/a" and "/b" give "_data NOT LIKE ? AND
		// _data NOT LIKE ?" with "/a%" and "/b%", and a row survives if its path starts with any
		// root; no separator is added, so "/ab/x" also survives under "/a".
		whereArgs[0] = roots.get(0) + "%";
		for(int i=1; i<roots.size(); i++){
			where.append(" AND ").append(notLike);
			whereArgs[i] = roots.get(i) + "%";
		}
		
		Log.d(TAG, "deleteRedundantRecords:"+where.toString());
		
		try {
			cr.delete(MediaStore.Files.getContentUri("external"), where.toString(), whereArgs);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * 遍历指定目录下所有文件
	 * @param path
	 * @param cr
	 */
	public static void forEachFileInBucket(String path, final ContentResolver cr, Callback callback){
		if(cr == null){
			return ;
		}
		
		// 指定根据dir的path对应的hash值进行查找
		path = path.toLowerCase(Locale.getDefault());
		// Uses the same lowercased-path hash as getFormatsByBucket, so both methods see the same
		// rows for a given directory.
		final int bucketId = path.hashCode();
		Cursor c = null;
		try{
			final Uri uri = MediaStore.Files.getContentUri("external");
			final String[] columns = new String[]{ MediaStore.Files.FileColumns.DATA };
			final String whereClause = "bucket_id =?";
			final String[] whereVal = {String.valueOf(bucketId)};
			c = cr.query(uri, columns, whereClause, whereVal, null);
			if( c != null && c.getCount() > 0 ) {
				
				while(c.moveToNext()){
					// The callback runs while the cursor is open; an exception it throws is caught
					// below, which ends the walk without visiting the remaining rows.
					callback.onFileFound(c.getString(0));
				}
			}
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
		}finally{
			if(c != null){
				try {
					c.close();
				} catch (Exception e2) {
					Log.e(TAG, e2.getMessage());
				}
				c = null;
			}
		}
	}
	
	/**
	 * 从系统数据库中删除一些需要去除的任何层次的目录以及其下文件
	 */
	public static void deleteRecordsFromSystemDB(List<String> parents, final ContentResolver cr){
		if(cr == null || parents == null || parents.size() <= 0) {
			return;
		}
		
		StringBuilder where = new StringBuilder();
		final String[] whereArgs = new String[parents.size()];
		
		where.append("(");
		final String prefix = MediaStore.MediaColumns.DATA + " LIKE ?";
		where.append(prefix);
		// Appending the separator matches only descendants at any depth, not the parent row
		// itself; for example "/a" gives "/a/%", which skips "/ab".
		whereArgs[0] = parents.get(0) + File.separator + "%";
		for(int i=1; i<parents.size(); i++){
			where.append(" OR ").append(prefix);
			whereArgs[i] = parents.get(i) + File.separator + "%";
		}
		where.append(") AND ");
		final String mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE;
		where.append(mediaType).append("<>").append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE).append(" AND ");
		where.append(mediaType).append("<>").append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
		
		Log.d(TAG, "deleteRecordsFromSystemDB:"+where.toString());
		
		try {
			cr.delete(MediaStore.Files.getContentUri("external"), where.toString(), whereArgs);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		// The parents' own rows are not matched by the LIKE patterns, so they are removed here
		// with the same image and video exclusion; this runs even if the first delete failed.
		deleteFromSystemDB(parents, cr);
	}
	
	/**
	 * 从系统媒体库删除指定的内容
	 * @param deledted
	 * @param cr
	 */
	public static void deleteFromSystemDB( List<String> deledted, ContentResolver cr ){
		// deledted must be non-null; an empty list returns before an IN clause is built.
		if(cr == null || deledted.size() <= 0){
			return;
		}
		
		final StringBuilder where = new StringBuilder();
		where.append( MediaStore.MediaColumns.DATA + " IN (" ).append("?");
		for(int i=1; i<deledted.size(); i++){
			where.append(",").append("?");
		}
		where.append(")");
		where.append(" AND ").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("!=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		where.append(" AND ").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("!=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
		
		Log.d(TAG, "deleteFromSystemDB:"+where.toString());
		
		try {
			cr.delete(MediaStore.Files.getContentUri("external"), where.toString(), 
					deledted.toArray(new String[deledted.size()]));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * 根据系统数据库查询path对应的Uri
	 */
	public static Uri getFileUri(final ContentResolver cr, final String path){
		Uri uri = null;
		QLog.info(TAG, "getFileUri fullName=" + path);
		if(cr == null){
			return uri;
		}
		
		uri = MediaStore.Files.getContentUri("external");
		final String[] columns = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
		final String whereClause = MediaStore.Files.FileColumns.DATA + " = ? ";
		final String[] whereArgs = new String[]{path};
		Cursor c = null;
		try {
			// Ordering by _ID makes the first row the lowest id when several rows share the path.
			c = cr.query(uri, columns, whereClause, whereArgs, MediaStore.Files.FileColumns._ID);
			if(c != null && c.getCount() > 0){
				c.moveToFirst();
				String dbFullPath = c.getString(c.getColumnIndex(
						MediaStore.Files.FileColumns.DATA));
				// The stored path is compared with exact-case String.equals, and a mismatch
				// returns null instead of a Uri.
				if (!dbFullPath.equals(path)) {
					c.close();
					return null;
				}
				uri = MediaStore.Files.getContentUri("external",
						c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns._ID)));
			}
		} catch (Throwable t) {
			// Any failure, including a missing column, returns null; the finally block still
			// closes the cursor.
			return null;
		}
		finally{
			if(c != null){
				c.close();
				c = null;
			}
		}
		// When the query finds no row, uri still holds the external Files collection Uri set
		// above, not null and not a per-file Uri.
		return uri;
	}
	
	/**
	 * 重新计算给定目录下所有记录的bucket_id（父目录小写路径的hash），只更新不一致的记录
	 */
	public static void updateBucketIds(List<String> dirs, final ContentResolver cr){
		if(cr == null || dirs == null){
			return;
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		final String[] columns = new String[]{ MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, "bucket_id" };
		for(String dir : dirs){
			Cursor c = null;
			try{
				// The LIKE pattern covers every descendant of dir at any depth, and each row is
				// checked against its own parent path.
				c = cr.query(uri, columns, MediaStore.Files.FileColumns.DATA + " LIKE ?",
						new String[]{ dir + File.separator + "%" }, null);
				while(c != null && c.moveToNext()){
					// The expected id is the hashCode of the file's lowercased parent path, the
					// key the bucket queries search by; for example "/A/x.mp4" has parent "/A",
					// which lowercases to "/a" and hashes to 1554.
					int bucketId = new File(c.getString(1)).getParent().toLowerCase(Locale.getDefault()).hashCode();
					if(c.isNull(2) || c.getInt(2) != bucketId){
						ContentValues cv = new ContentValues();
						cv.put("bucket_id", bucketId);
						// Rows are updated one at a time by id, and only when bucket_id is null or
						// differs, so rows that already match cost no write.
						cr.update(MediaStore.Files.getContentUri("external", c.getLong(0)), cv, null, null);
					}
				}
			} catch(Exception e) {
				Log.e(TAG, "" + e.getMessage());
			} finally{
				if(c != null){
					c.close();
				}
			}
		}
	}

	/**
	 * 获取所有bucket_id为空的文件
	 */
	public static Map<Uri, String> getNullBucketFiles(final ContentResolver cr){
		if(cr == null){
			return null;
		}
		
		Cursor c = null;
		Map<Uri, String> noBucketFiles = null;
		try{
			final Uri uri = MediaStore.Files.getContentUri("external");
			final String[] columns = new String[]{ MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA };
			final String whereClause = "bucket_id is null";
			c = cr.query(uri, columns, whereClause, null, null);
			if( c == null || c.getCount() <= 0 ) {
				// Returns null, not an empty map, when no row lacks a bucket_id.
				return noBucketFiles;
			}
			noBucketFiles = new HashMap<Uri, String>();
			while (c.moveToNext()) {
				long id = c.getLong(0);
				String path = c.getString(1);
				// Keys are per-row content Uris built from _id, so each map entry names exactly
				// one record.
				Uri contentUri = MediaStore.Files.getContentUri("external", id);
				noBucketFiles.put(contentUri, path);
			}
			
			Log.d(TAG, "getNullBucketFiles, total size:"+noBucketFiles.size());
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
				c = null;
			}
		}
		return noBucketFiles;
	}

	/**
	 * Deletes every external Files row whose bucket_id is null and logs the deleted count; cr must
	 * be non-null.
	 */
	public static void deleteItemWithoutBucketId(ContentResolver cr) {
		Log.d(TAG, "deleteItemWithoutBucketId-> del cnt = " +
				cr.delete(MediaStore.Files.getContentUri("external"), "bucket_id is null", null));
	}
}
