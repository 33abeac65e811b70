/*
 * Deletes rows from the external MediaStore Files table for paths that CacheManager has dropped
 * from its cache, one Intent at a time on the IntentService worker thread. A remove_db Intent may
 * carry a list of exact paths, a folder prefix, or both, and each extra present leads to its own
 * delete call. ACTION_ADD_DB is declared, but only remove_db is handled.
 */
package com.tencent.qvrplay.component.fastscanner.cache;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class CacheToDBService extends IntentService {
	
	private static final String logTag = "CacheToDBService";
	
	public static final String ACTION_REMOVE_DB = "remove_db";
	
	public static final String ACTION_ADD_DB = "add_db";

	public static final String EXTRA_TARGET_FILE_PATH = "target_file_path";
	
	public static final String EXTRA_TARGET_PATH_PREFIX = "target_path_prefix";

	public CacheToDBService() {
		super(logTag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				QLog.info(logTag, logTag + " action " + action);
				if (action.equals(ACTION_REMOVE_DB)) {
					ArrayList<String> targetFilePaths = intent.getStringArrayListExtra(EXTRA_TARGET_FILE_PATH);
					String pathPrefix = intent.getStringExtra(EXTRA_TARGET_PATH_PREFIX);
					if (targetFilePaths != null) {
						removeRecordsFromDb(targetFilePaths);
					}
					
					if (pathPrefix != null) {
						removeFromDbByPrefix(pathPrefix);
					}
				}
			}
		}
	}
	
	private void removeFromDbByPrefix(String pathPrefix) {
		ContentResolver resolver = QQVRBrowserApp.getInstance().getContentResolver();
		StringBuilder where = new StringBuilder();
		// One trailing slash is trimmed, so "/a/b/" becomes "/a/b"; the arguments "/a/b" and
		// "/a/b/%" then match the folder row and everything beneath it, but not "/a/bc".
		String folder = pathPrefix.endsWith("/") ? pathPrefix.substring(0, pathPrefix.length() - 1) : pathPrefix;
		where.append("(" + MediaStore.Files.FileColumns.DATA + " LIKE ? ESCAPE '\\' OR "
				+ MediaStore.Files.FileColumns.DATA + " LIKE ? ESCAPE '\\')");

		try {
			// The folder itself and everything below it are removed; % and _ in the path are
			// matched literally.
			resolver.delete(MediaStore.Files.getContentUri("external"), where.toString(),
					new String[]{escapeLike(folder), escapeLike(folder) + "/%"});
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the service goes on to the next Intent.
			QLog.error(logTag, e.getMessage());
		}
	}

	private static String escapeLike(String s) {
		// Backslashes are doubled first so the escapes added for % and _ are not doubled too;
		// "a_b%" becomes "a\_b\%".
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	private void removeRecordsFromDb(List<String> targetFilePaths) {
		if (targetFilePaths == null || targetFilePaths.size() < 0) {
			QLog.warn(logTag, "removeRecordsFromeDB, paths is null");
		}

		ContentResolver resolver = QQVRBrowserApp.getInstance().getContentResolver();
		StringBuilder where = new StringBuilder();
		where.append(MediaStore.Files.FileColumns.DATA + " IN (").append("?");
		// One placeholder per path: three paths give "_data IN (?,?,?)", matching the
		// three-element argument array.
		for (int i = 1; i < targetFilePaths.size(); i++) {
			where.append(",").append("?");
		}
		where.append(")");
		QLog.debug(logTag, "removeRecordsFromeDB: where= " + where.toString());

		try {
			resolver.delete(MediaStore.Files.getContentUri("external"), where.toString(),
					targetFilePaths.toArray(new String[targetFilePaths.size()]));
		} catch (Exception e) {
			QLog.error(logTag, e.getMessage());
		}
	}

}
