/*
 * Reads audio and video rows from the external MediaStore tables in pages and turns rows whose
 * files still exist into LocalVideo objects. It also drops stored records for rows whose files are
 * gone. scanMedia drives the paging and reports each page to a cache listener. The audio path
 * builds lean objects, while the video path also merges the LocalVideoTable and VideoDownloadTable
 * rows for the same path and then gets thumbnail paths from the MediaStore thumbnails table.
 * refreshVideo later fills a missing type, duration or generated thumbnail, lets a download record
 * override stored fields and saves the result; deleteVideo removes these records and hands the
 * file to the cache layer.
 */
package com.tencent.qvrplay.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.qbvr.extension.utils.VRVideoUtils;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.fastscanner.cache.BaseDataLoader;
import com.tencent.qvrplay.component.fastscanner.cache.CacheManager;
import com.tencent.qvrplay.component.fastscanner.cache.FileOperationLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.model.db.table.LocalVideoTable;
import com.tencent.qvrplay.model.db.table.VideoDownloadTable;
import com.tencent.qvrplay.play.VideoPlayProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 扫描媒体库中的音视频文件，并维护本地视频信息
 */
public class FileScanHelper {
    // 图片最小值30K
    public final static int MIN_FILE_SIZE = 30 * 1024;

    /**
     * Rows fetched per query in scanMedia; it becomes the LIMIT of each page and the step by which
     * the offset advances.
     */
    private final static int PAGE_SIZE = 500;
    /**
     * Bounds for generated thumbnails in dp; createThumbnail only uses the larger of the two, once
     * converted to pixels, as the cap for the longest bitmap side.
     */
    private final static int THUMB_WIDTH_DP = 160, THUMB_HEIGHT_DP = 90;

    private static final String TAG = "FileScanHelper";

    /**
     * Counts the audio rows that pass buildSelection, across the whole filtered table rather than
     * one page.
     */
    public static int getAudioCount(Context context, int contentType, int sortByWhichParam) {
        return countMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentType, sortByWhichParam);
    }

    /**
     * Return a page of music files in MediaStore.
     *
     * @param context The current context.
     */
    public static List<LocalVideo> getAudioList(Context context, int contentType, int sortByWhichParam) {
        // contentType is used as the row offset and sortByWhichParam as the row limit (see
        // buildOrderClause); the result is null when the page is empty or the query fails before
        // the list is created. Audio pages go through queryMediaFiles, which fills only name,
        // path, size, ids and time.
        return queryMediaPage(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentType, sortByWhichParam);
    }

    /**
     * Same count as getAudioCount, taken over the video table.
     */
    public static int getVideoCount(Context context, int contentType, int sortByWhichParam) {
        return countMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentType, sortByWhichParam);
    }

    /**
     * Return a page of video files in MediaStore.
     *
     * @param context The current context.
     */
    public static List<LocalVideo> getVideoList(Context context, int contentType, int sortByWhichParam) {
        // Video pages go through queryMediaFilesDetailed, which reads every MediaStore field it
        // needs and merges stored local and download data; offset and limit behave as in
        // getAudioList, and -1 disables the date window in buildSelection.
        return queryMediaFilesDetailed(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentType, sortByWhichParam, -1L);
    }


    /**
     * @param category 0:音乐, 1:视频
     * @param uriIndex 起始偏移量
     * @param fromTime 扫描的结束偏移量
     */
    public static void scanMedia(Context context, int category, int uriIndex,
                                 int fromTime, BaseDataLoader.ICacheChangedListener listener) {
        List<LocalVideo> list = null;
        listener.onTypeChanged(category);
        // The loop stops at the first null page, or when the next offset reaches
        // fromTime. For example, uriIndex 0 and fromTime 1200 query offsets 0, 500 and 1000. Any
        // category other than 0 or 1 leaves list null, so it reports one error and then finishes.
        // onTypeRemoved (load finished) is called on every path.
        do {
            switch (category) {
                case 0:
                    list = getAudioList(context, uriIndex, PAGE_SIZE);
                    break;
                case 1:
                    list = getVideoList(context, uriIndex, PAGE_SIZE);
                    break;
            }

            if (null != list) {
                Log.d(TAG, "getFileList:" + category + "; size="
                        + list.size());
                // Each non-null page is forwarded with the category and a constant 1, in query
                // order, newest modification time first.
                listener.onVideosUpdated(list, category, 1);
            } else {
                QLog.error(TAG, "getFileList:" + category + ",mediaList is null");
                // A null page is reported with -1 and ends the loop below, whether it came from a
                // failed query or from running past the last row.
                listener.onRangeRemoved(-1, category);
            }

            // The offset always advances by a full page. A page with no rows comes back as null,
            // not as an empty list, so reaching the end is reported through onRangeRemoved before the
            // loop stops. An empty but non-null list only occurs when every row on the page
            // pointed at a missing file.
            uriIndex += PAGE_SIZE;

        } while ((null != list)
                && (uriIndex < fromTime));

        listener.onTypeRemoved(category);
    }


    /**
     * Builds the sort-order argument for ContentResolver.query. The switch is fixed on case 1, so
     * rows sort by modification time newest first, with ties broken by title A to Z. The LIMIT and
     * OFFSET are appended to the same string, so paging is carried by the order text.
     */
    private static String buildOrderClause(int contentType, int sortByWhichParam, long fromTimestamp) {
        StringBuilder sb = new StringBuilder();

        // 固定按时间降序排序
        switch (1) {
            case 0:// 时间升序
                sb.append(MediaStore.Files.FileColumns.DATE_MODIFIED)
                        .append(" ASC ,");
                sb.append(MediaStore.Audio.AudioColumns.TITLE).append(" ASC ");
                break;
            case 1:// 时间降序
                sb.append(MediaStore.Files.FileColumns.DATE_MODIFIED)
                        .append(" DESC ,");
                sb.append(MediaStore.Audio.AudioColumns.TITLE).append(" ASC ");
                break;
            case 2:// 对歌曲名进行升序排列
                sb.append(MediaStore.Audio.AudioColumns.TITLE)
                        .append(" ASC ");
                break;
            case 3:// 对歌曲名进行降序排列
                sb.append(MediaStore.Audio.AudioColumns.TITLE)
                        .append(" DESC ");
                break;
            case 4:// 对文件大小进行升序排列
                sb.append(MediaStore.Files.FileColumns.SIZE).append(" ASC ,");
                sb.append(MediaStore.Audio.AudioColumns.TITLE).append(" ASC ");
                break;
            case 5:// 对文件大小进行降序排列
                sb.append(MediaStore.Files.FileColumns.SIZE).append(" DESC ,");
                sb.append(MediaStore.Audio.AudioColumns.TITLE).append(" ASC ");
                break;
            default:
                sb.append(MediaStore.Files.FileColumns.DATE_MODIFIED).append(
                        " ASC ");
                break;
        }

        // sortByWhichParam is the page size and contentType the starting row; contentType 1000 and
        // sortByWhichParam 500 yield date_modified DESC ,title ASC  LIMIT 500 OFFSET 1000, the
        // third page.
        sb.append(" LIMIT ").append(sortByWhichParam).append(" OFFSET ").append(contentType);

        return sb.toString();
    }

    /**
     * Returns the number of rows that match buildSelection for the given table, using a COUNT(*)
     * projection so the provider returns one row with one value. Any exception, and a null or
     * empty cursor, yields 0, so callers cannot tell a failure from an empty table.
     */
    private static int countMedia(Context context, Uri contentUri,
                                  int contentType, int sortByWhichParam) {
        Cursor cursor = null;
        int count = 0;
        String[] columns = {"COUNT(*)"};

        String where = buildSelectionForUri(contentUri);
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(where).append(")");

        try {
            cursor = context.getContentResolver().query(contentUri, columns,
                    sb.toString(), null, null);

            if (null != cursor && cursor.moveToNext()) {
                count = (int) cursor.getLong(0);
            }
        } catch (Exception e) {
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * query gallery resource and convert them to object.
     */
    private static List<LocalVideo> queryMediaPage(Context context,
                                                   Uri contentUri, int contentType, int sortByWhichParam) {
        return queryMediaFiles(context, contentUri, contentType, sortByWhichParam, -1L);
    }

    /**
     * Selection without a date window, because a timestamp of -1 fails the > 0 test in
     * buildSelection.
     */
    private static String buildSelectionForUri(Uri uri) {
        return buildSelection(-1L, uri);
    }

    /**
     * Builds the WHERE text shared by counting and paging. For a video URI with fromTimestamp 0
     * and an extension list holding mp4 and mkv, the result is (_data NOT LIKE '%/.%') AND ((_data
     * LIKE '%mp4') OR (_data LIKE '%mkv')).
     */
    private static String buildSelection(long fromTimestamp, Uri uri) {
        StringBuilder sb = new StringBuilder();
        // Skips any path that has a segment starting with a dot, such as files inside hidden
        // folders.
        sb.append("(").append(MediaStore.MediaColumns.DATA).append(
                " NOT LIKE '%/.%')");

        // The window is in seconds, matching DATE_MODIFIED, and excludes rows dated after the
        // current time as well as rows at or before fromTimestamp.
        if (fromTimestamp > 0) {
            long now = System.currentTimeMillis() / 1000;

            sb.append(" AND (").append(MediaStore.MediaColumns.DATE_MODIFIED)
                    .append(">").append(fromTimestamp).append(" AND ")
                    .append(MediaStore.MediaColumns.DATE_MODIFIED).append("<=")
                    .append(now).append(")");
        }

        // URIs are compared with equals here, so only the images table gets the size floor; audio
        // and video rows of any size pass.
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            sb.append(" AND (").append(MediaStore.MediaColumns.SIZE)
                    .append(">=").append(MIN_FILE_SIZE).append(")");
        }

        // 按扩展名过滤
        String[][] temp = new String[2][];
        temp[0] = MimeTypeHelper.audioExtensions
                .toArray(new String[MimeTypeHelper.audioExtensions.size()]);
        temp[1] = MimeTypeHelper.videoExtensions
                .toArray(new String[MimeTypeHelper.videoExtensions.size()]);
        Uri[] mediaUris = new Uri[]{MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};

        // exts stays null for a URI that is neither the audio nor the video table, and the loop
        // below then adds no terms.
        String[] exts = null;
        for (int i = 0; i < mediaUris.length; i++) {
            if (mediaUris[i].equals(uri)) {
                exts = temp[i];
                break;
            }
        }

        sb.append(" AND (");
        for (int i = 0; exts != null && i < exts.length; i++) {
            // A null entry ends the list early, and entries after it are ignored.
            if (exts[i] == null)
                break;
            // Terms are joined with OR, so a path passes when it ends with any one of the
            // extensions.
            if (i != 0) {
                sb.append(" OR ");
            }
            sb.append("("
                    + MediaStore.MediaColumns.DATA
                    + " LIKE '%"
                    + exts[i]
                    + "')");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 为媒体文件补全imageId并填充缩略图路径
     *
     * @param uri MediaStore.Images.Media.EXTERNAL_CONTENT_URI or
     *            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
     */
    public static void fillThumbnails(Context context, Uri uri,
                                      List<LocalVideo> mediaFiles) {
        // Fills thumbPath for items from the images or video table and does nothing for any other
        // URI, so audio pages get no thumbnails. The check uses ==, so it only matches when the
        // caller passes the same constant objects, as getVideoList does. Items without a positive
        // imageId are first looked up by path. The positive ids then form one IN query against the
        // matching thumbnails table.
        if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                || uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
            List<LocalVideo> noImageIdFiles = new LinkedList<>();
            for (LocalVideo item : mediaFiles) {
                if (item.getImageId() <= 0) {
                    noImageIdFiles.add(item);
                }
            }
            if (noImageIdFiles.size() > 0) {
                fillImageIds(context, uri, noImageIdFiles);
            }

            String idColumn;
            Uri thumbsUri;
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                thumbsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Images.Thumbnails.IMAGE_ID;
            } else {
                thumbsUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Video.Thumbnails.VIDEO_ID;
            }

            // For ids 12, 0 and 15 the loop writes 12,15. When the last item has no id, as with
            // 12, 15, 0, it leaves 12,15, and the check below trims the trailing comma.
            StringBuilder where = new StringBuilder();
            where.append(idColumn + " IN (");
            for (int i = 0; i < mediaFiles.size(); i++) {
                if (mediaFiles.get(i).getImageId() > 0) {
                    where.append(mediaFiles.get(i).getImageId());
                    if (i != mediaFiles.size() - 1) {
                        where.append(",");
                    }
                }
            }
            if (where.toString().endsWith(",")) {
                where.deleteCharAt(where.length() - 1);
            }

            // thumbs is null when the thumbnail query matched no rows, and then no thumbPath is
            // touched. Otherwise every item is assigned, and items without a match get null from
            // SparseArray.get.
            SparseArray<String> thumbs = queryThumbPaths(context, thumbsUri, where.append(")").toString(), idColumn);
            if (thumbs != null) {
                for (LocalVideo item : mediaFiles) {
                    item.setThumbPath(thumbs.get(item.getImageId()));
                }
            }
        }
    }

    /**
     * 查询MediaStore时，不会查询MediaStore.Images.Thumbnails表，不会获取
     * imageId，所以要按文件路径单独查询，以获取imageId
     */
    private static void fillImageIds(Context context, Uri thumbsUri,
                                     List<LocalVideo> mediaFiles) {
        // Looks up MediaStore ids by file path with one IN query over the table at thumbsUri. That
        // table is the media table passed by fillThumbnails, not a thumbnails table. Each found
        // _ID is written into the matching item. Items that match no row keep their id, and after
        // a logged query error the ids set before the failure stay set.
        if (thumbsUri != null && mediaFiles != null) {
            String[] proj = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA};

            StringBuilder where = new StringBuilder();
            where.append(MediaStore.Images.ImageColumns.DATA).append(" IN ('");
            // Keyed by the lower-cased path so rows match even when the provider reports a
            // different letter case; a duplicate path keeps only the last item in the map.
            HashMap<String, LocalVideo> map = new HashMap<String, LocalVideo>();
            // Each path is wrapped in single quotes with inner quotes doubled, as SQL requires;
            // for paths a and b's the text becomes _data IN ('a', 'b''s').
            for (int i = 0; i < mediaFiles.size(); i++) {
                String mediaFilePath = mediaFiles.get(i).getPath();
                map.put(mediaFilePath.toLowerCase(Locale.US), mediaFiles.get(i));

                // 路径中的单引号需要转义
                where.append(mediaFilePath.replace("'", "''")).append("'");
                if (i != mediaFiles.size() - 1)
                    where.append(", '");
            }
            where.append(")");

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(thumbsUri, proj,
                        where.toString(), null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int imageIdColumn = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                        int imagePathColumn = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

                        do {
                            int mImageId = cursor.getInt(imageIdColumn);
                            String mImagePath = cursor
                                    .getString(imagePathColumn);

                            // The map lookup handles most rows; findByPath repeats the match with
                            // equalsIgnoreCase as a fallback, scanning the list linearly.
                            LocalVideo ref = map.get(mImagePath.toLowerCase(Locale.US));
                            if (ref == null)
                                ref = findByPath(mediaFiles, mImagePath);

                            if (ref != null) {
                                ref.setImageId(mImageId);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "query images table failed.");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the first item whose path equals imagePath ignoring case, or null when none does.
     */
    private static LocalVideo findByPath(List<LocalVideo> mediaFiles,
                                         String imagePath) {
        for (LocalVideo item : mediaFiles) {
            if (item.getPath().equalsIgnoreCase(imagePath)) {
                return item;
            }
        }

        return null;
    }

    /**
     * query gallery resource and convert them to object.
     *
     * @param fromTimestamp 上次扫描的时间
     */
    private static List<LocalVideo> queryMediaFiles(Context context,
                                                    Uri uri, int contentType, int sortByWhichParam, long fromTimestamp) {
        // Builds a list of lean LocalVideo objects from one page of the given table. Returns null
        // when the query gives no cursor or no rows; otherwise the list may be empty when every
        // row was skipped. An exception inside the loop is printed, and the partly built list is
        // returned without thumbnails.
        List<LocalVideo> mediaList = null;

        String[] proj = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};

        String orderClause = buildOrderClause(contentType, sortByWhichParam, fromTimestamp);
        String selection = buildSelection(fromTimestamp, uri);

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, selection,
                    null, orderClause);
            // An empty page returns null right away, which is the signal scanMedia uses to stop;
            // the finally block still closes the cursor.
            if (null == cursor || !cursor.moveToFirst()) {
                Log.i(TAG,
                        "=========GET MEDIA FILES IS NULL CURSOR IS NULL==============");
                return null;
            }
            Log.i(TAG, "uri: " + uri + ",where: " + selection
                    + ", order: " + orderClause);

            mediaList = new ArrayList<>();
            do {
                int id = 0;
                String data = "";
                long time = 0L;
                long size = 0L;
                id = cursor.getInt(0);
                data = cursor.getString(1);

                // Size and time are read separately, so a bad value in either column only logs and
                // leaves that field at 0 instead of dropping the row.
                try {
                    size = cursor.getLong(2);
                } catch (Exception e) {
                    Log.e(TAG, "get size error:" + data);
                }

                try {
                    time = cursor.getLong(3);
                } catch (Exception e) {
                    Log.e(TAG, "get time error:" + data);
                }

                File test = new File(data);
                Log.d(TAG, "getMediaList:path=" + data + ",time=" + time);

                // Directories are skipped without touching any record; only paths that no longer
                // exist on disk have their stored records deleted.
                if (!test.isDirectory() && test.exists()) {
                    LocalVideo mediaFile = new LocalVideo(FileUtil.getFileName(data), data,
                            false, size);
                    mediaFile.setChannelId(1);
                    // The MediaStore _ID doubles as the imageId, so fillThumbnails only looks up
                    // ids by path for rows whose _ID is not positive.
                    mediaFile.setImageId(id);
                    // DATE_MODIFIED is in seconds, so multiplying by 1000 stores milliseconds;
                    // 86400 becomes 86400000. A time of 0, including one that failed to read,
                    // leaves the field as LocalVideo set it.
                    if (time > 0) {
                        mediaFile.setLastModifiedTime(time * 1000);
                    }

                    Log.d(TAG,
                            "getMediaList:fileObject=" + mediaFile);

                    mediaList.add(mediaFile);
                } else if (!test.exists()) {
                    Log.i(TAG, "File Not Exists:" + data);
                    // Clears stored records for a path the media table still lists but the disk no
                    // longer holds; the missing file is not added to the page.
                    FileDBUtils.deleteRecordsForPath(data);
                }
            } while (cursor.moveToNext());

            // Runs only after the whole page was read, so all ids of the page go into a single
            // thumbnail query.
            fillThumbnails(context, uri, mediaList);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "OOM during FileScanHelper.getMediaList()");
            oom.printStackTrace();
            // OutOfMemoryError is logged and rethrown rather than swallowed like other failures,
            // so the caller still sees it.
            throw oom;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (mediaList == null) {
            Log.i(TAG,
                    "=========GET MEDIA FILES IS NULL==============");
        }
        return mediaList;
    }

    /**
     * query gallery resource and convert them to object.
     *
     * @param fromTimestamp 上次扫描的时间
     */
    private static List<LocalVideo> queryMediaFilesDetailed(Context context, Uri uri, int contentType, int sortByWhichParam, long fromTimestamp) {
        // Video counterpart of queryMediaFiles, with the same rules for null and partial results.
        // Besides the MediaStore fields it merges stored data for each path, and the download
        // record is applied last so its values win over the local video row.
        List<LocalVideo> mediaList = null;
        String orderClause = buildOrderClause(contentType, sortByWhichParam, fromTimestamp);
        String where = buildSelection(fromTimestamp, uri);
        Cursor cursor = null;

        try {
            // A null projection asks for all columns. Each field is found with
            // getColumnIndexOrThrow, so a column the table lacks throws and ends the loop, and the
            // rows read so far are returned without thumbnails.
            cursor = context.getContentResolver().query(uri, null,
                    where, null,
                    orderClause);

            if (null == cursor || !cursor.moveToFirst()) {
                Log.i(TAG,
                        "=========GET MEDIA FILES IS NULL CURSOR IS NULL==============");
                return null;
            }
            Log.i(TAG, "uri: " + uri + ",where: " + where
                    + ", order: " + orderClause);

            mediaList = new ArrayList<>();
            //查询本地视频表
            LocalVideoTable localVideoTable = new LocalVideoTable();
            //查询视频下载信息表
            VideoDownloadTable videoDownloadTable = new VideoDownloadTable();
            do {
                String path = "";
                long size = 0L;
                long time = 0L;
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                try {
                    size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                } catch (Exception e) {
                    Log.e(TAG, "get size error:" + path);
                }

                try {
                    time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                } catch (Exception e) {
                    Log.e(TAG, "get time error:" + path);
                }

                File test = new File(path);
                Log.d(TAG, "getMediaList:path=" + path + ",time=" + time);

                if (!test.isDirectory() && test.exists()) {
                    LocalVideo mediaFile = new LocalVideo(FileUtil.getFileName(path), path,
                            false, size);
                    mediaFile.setId(id);
                    mediaFile.setData(path);
                    mediaFile.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)));
                    mediaFile.setSize(size);
                    mediaFile.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));
                    mediaFile.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)));
                    mediaFile.setDateModified(time);
                    mediaFile.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    if (duration > 0) {
                        mediaFile.setDuration(duration);
                    }

                    mediaFile.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ARTIST)));
                    mediaFile.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ALBUM)));
                    mediaFile.setResolution(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION)));
                    mediaFile.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DESCRIPTION)));
                    mediaFile.setMiniThumbMagic(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC)));
                    mediaFile.setDateTaken(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN)));
                    mediaFile.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH)));
                    mediaFile.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT)));
                    mediaFile.setChannelId(1);
                    mediaFile.setImageId(id);
                    if (time > 0) {
                        mediaFile.setLastModifiedTime(time * 1000);
                    }

                    // A stored local row supplies thumbnail, duration, type and video id; its
                    // duration replaces the MediaStore one even when it is not positive.
                    LocalVideo localVideo = localVideoTable.getVideoByPath(path);
                    if (localVideo != null) {
                        mediaFile.setMiniThumbData(localVideo.getMiniThumbData());
                        mediaFile.setDuration(localVideo.getDuration());
                        mediaFile.setVideoType(localVideo.getVideoType());
                        mediaFile.setVideoId(localVideo.getVideoId());
                    }
                    // A download record for the same path is applied after the local row, so its
                    // id, icon URL, name, duration and type override both earlier sources.
                    VideoDownloadInfo videoDownloadInfo = videoDownloadTable.getByFilePath(mediaFile.getData());
                    if (videoDownloadInfo != null) {
                        mediaFile.setVideoId(videoDownloadInfo.getVideoId());
                        mediaFile.setMiniThumbData(videoDownloadInfo.getVideoIconUrl());
                        mediaFile.setTitle(videoDownloadInfo.getVideoName());
                        // The download table keeps seconds, so a stored 95 becomes 95000 ms.
                        mediaFile.setDuration(videoDownloadInfo.getVideoDuration() * 1000);
                        mediaFile.setVideoType(videoDownloadInfo.getVideoType());
                    }
                    Log.d(TAG,
                            "getMediaList:fileObject=" + mediaFile);

                    mediaList.add(mediaFile);
                } else if (!test.exists()) {
                    Log.i(TAG, "File Not Exists:" + path);
                    FileDBUtils.deleteRecordsForPath(path);
                    // Unlike queryMediaFiles, this path also removes the LocalVideoTable row for
                    // the missing file.
                    localVideoTable.deleteByPath(path);
                }
            } while (cursor.moveToNext());

            fillThumbnails(context, uri, mediaList);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "OOM during FileScanHelper.getMediaList()");
            oom.printStackTrace();
            throw oom;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (mediaList == null) {
            Log.i(TAG,
                    "=========GET MEDIA FILES IS NULL==============");
        }
        return mediaList;
    }

    /**
     * Runs refreshVideo on each item and returns the paths of those that reported a change;
     * refreshVideo saves every item either way. A null list gives null, and an empty one gives an
     * empty list.
     */
    public static List<String> refreshVideoList(List<LocalVideo> list) {
        if (list == null) return null;
        List<String> refreshList = new ArrayList<>();
        int index = 0;
        for (LocalVideo localVideo : list) {
            if (refreshVideo(localVideo)) {
                index++;
                refreshList.add(localVideo.getPath());
                QLog.info(TAG, "refreshVideoList video = " + localVideo);
            }
        }
        QLog.info(TAG, "refreshVideoList count = " + index);
        return refreshList;
    }

    /**
     * 查询视频的缩略图集合
     */
    public static SparseArray<String> queryThumbPaths(Context context, Uri uri, String where, String videoColumnName) {
        // Maps each media id to a thumbnail file path. Returns the map when the cursor had rows
        // and the map built so far when the query throws. It returns null when the cursor is null
        // or empty, so callers treat null as no thumbnails.
        String[] proj = {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                videoColumnName, MediaStore.Video.Thumbnails.KIND};

        where = TextUtils.isEmpty(where) ? MediaStore.Images.Thumbnails.WIDTH + " > ? " : where + " AND " + MediaStore.Images.Thumbnails.WIDTH + " > ? ";
        // The WIDTH > 0 term is always added, bound through this argument and joined with AND to
        // the caller's id filter; an empty filter leaves it as the only condition.
        String[] whereArgs = new String[]{String.valueOf(0)};
        SparseArray<String> thumbs = new SparseArray<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, where, whereArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 获取缩略图路径
                    String thumbImagePath = cursor.getString(1);
                    // The platform defines MINI_KIND as 1 and MICRO_KIND as 3, so only rows of
                    // kind 1 or above 3 are kept, and the thumbnail file must also exist on disk.
                    int kind = cursor.getInt(3);
                    if (new File(thumbImagePath).exists()
                            && (kind == MediaStore.Images.Thumbnails.MINI_KIND || kind > MediaStore.Images.Thumbnails.MICRO_KIND)) {
                        // The key is the value of the id column passed in, not the thumbnail row
                        // _ID; a later row with the same id replaces the earlier path.
                        int imageViewId = cursor.getInt(2);
                        thumbs.put(imageViewId, thumbImagePath);
                        QLog.info(TAG, "getImageThumbsList:imageId="
                                + imageViewId + ",path=" + thumbImagePath);
                    }
                } while (cursor.moveToNext());
                return thumbs;
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
            return thumbs;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;

    }

    /**
     * Completes one video's stored data and saves it. Missing type, duration and thumbnail are
     * filled from the file, then a matching download record overrides id, icon, name, duration and
     * type. The result is always written to LocalVideoTable, and the return value tells whether a
     * field was filled or overridden. Being static synchronized, concurrent calls run one at a
     * time on the class lock.
     */
    public static synchronized boolean refreshVideo(LocalVideo video) {
        boolean isRefresh = false;
        //数据库保存的时长（优)
        long dbDuration = video.getDuration();
        //数据库保存的视频类型（优)
        int dbVideoType = video.getVideoType();
        //数据库保存的缩略图路径(优)
        String dbThumbPath = video.getMiniThumbData();
        // 获取缩略图路径
        String thumbPath = video.getThumbPath();
        QLog.info(TAG, "refreshLocalVideo:localVideo=" + video);
        boolean isRefreshVideoThumb = false;
        //如果系统中已有该视频的缩略图
        if (FileUtil.fileExists(thumbPath)) {
            //使用系统缩略图(最优)
            video.setMiniThumbData(thumbPath);
        } else if (TextUtils.isEmpty(dbThumbPath)) {//本地数据库没有缩略图
            //需要重新生成缩略图(较优)
            isRefreshVideoThumb = true;
        } else if (dbThumbPath.contains("http://")) {//本地数据库保存的是网络地址，不重新生成
            isRefreshVideoThumb = false;
        } else {//本地数据库保存的缩略图文件不存在时，需要重新生成
            isRefreshVideoThumb = !FileUtil.fileExists(dbThumbPath);
        }

        // A negative stored type means none was saved, so the type is read from the file through
        // the SDK and mapped with fromTbsPlayMode, using -1 when the bundle has no type. Any
        // non-null bundle counts as a change, even when the mapped type is the same.
        if (dbVideoType < 0) {//说明本地数据库没有保存视频类型，需要重新从本地视频获取信息中适配
            Bundle bundle = new Bundle();
            //这里使用SDK去本地视频获取视频类型
            bundle = VRVideoUtils.getLocalVideoAttribute(QQVRBrowserApp.getInstance().getApplicationContext(), video.getData(), bundle);
            if (bundle != null) {
                //设置视频类型，这里是根据SDK获取的类型匹配客户端自己的视频类型
                video.setVideoType(VideoPlayProxy.fromTbsPlayMode(bundle.getInt("type", -1)));
                isRefresh = true;
            }
        }

        // Durations below 1 ms are re-read from the file. extractDuration gives -1 on failure,
        // which is still stored and counted as a change, so such a file is read again on each
        // refresh.
        if (dbDuration < 1) {
            //设置视频时长
            video.setDuration(extractDuration(video));
            isRefresh = true;
        }

        // A failed generation returns null or an empty string, which leaves the stored thumbnail
        // alone and does not count as a change.
        if (isRefreshVideoThumb) {
            //生成新的缩略图
            String videoThumb = createThumbnail(video);
            if (!TextUtils.isEmpty(videoThumb)) {
                //设置缩略图
                video.setMiniThumbData(videoThumb);
                isRefresh = true;
            }
        }
        //视频下载信息表
        VideoDownloadTable videoDownloadTable = new VideoDownloadTable();
        //获取本地视频的下载信息
        VideoDownloadInfo videoDownloadInfo = videoDownloadTable.getByFilePath(video.getData());
        // A download record for the same file takes priority over everything computed above. Id,
        // duration and type are replaced whenever they differ. Icon and name are only replaced
        // when both sides are non-empty and differ, so an empty stored thumbnail or title is not
        // filled from it here.
        if (videoDownloadInfo != null) {
            //数据库保存的视频id（优）
            int dbVideoId = video.getVideoId();
            //数据库保存的缩略图(优)
            String dbVideoThumb = video.getMiniThumbData();
            //数据库保存的视频名称
            String dbVideoName = video.getTitle();
            //数据库保存的视频时长（优）
            long dbVideoDuration = video.getDuration();
            //数据库保存的视频类型（优）
            int dbVideotype = video.getVideoType();

            //下载信息中的视频id（最优）
            int id = videoDownloadInfo.getVideoId();
            //下载信息中的视频封面图(最优)
            String thumbIconUrl = videoDownloadInfo.getVideoIconUrl();
            //下载信息中的视频名称(最优)
            String videoName = videoDownloadInfo.getVideoName();
            //下载信息中的视频时长（最优）
            long videoDuration = videoDownloadInfo.getVideoDuration() * 1000L;
            //下载信息中的视频类型（最优）
            int videoFomart = videoDownloadInfo.getVideoType();

            if (dbVideoId != id) {
                //强制使用下载信息中的视频id
                video.setVideoId(id);
                isRefresh = true;
            }
            //如果数据库的缩略图与下载信息的封面图都存在且不相同
            if (!TextUtils.isEmpty(dbVideoThumb) && !TextUtils.isEmpty(thumbIconUrl)
                    && !dbVideoThumb.equals(thumbIconUrl)) {
                //使用下载信息中的视频封面图
                video.setMiniThumbData(thumbIconUrl);
                isRefresh = true;
            }

            //如果数据库和下载信息都存在视频名称且不相同
            if (!TextUtils.isEmpty(dbVideoName) && !TextUtils.isEmpty(videoName)
                    && !dbVideoName.equals(videoName)) {
                //使用下载信息中的名称
                video.setTitle(videoName);
                isRefresh = true;
            }

            // The download duration is converted from seconds before the compare, so a record of
            // 95 equals a stored 95000 and changes nothing.
            if (dbVideoDuration != videoDuration) {
                //使用下载信息中的时长
                video.setDuration(videoDuration);
                isRefresh = true;
            }

            if (dbVideotype != videoFomart) {
                //使用下载信息中的类型
                video.setVideoType(videoFomart);
                isRefresh = true;
            }
        }
        //保存或者更新本地视频数据库
        new LocalVideoTable().saveVideo(video);
        QLog.info(TAG, "refreshLocalVideo=" + video.toString());
        return isRefresh;
    }

    /**
     * 获取时长
     */
    private static long extractDuration(LocalVideo mVideo) {
        // Parses the duration text from MediaMetadataRetriever with Long.decode. Returns -1 for a
        // null video, a missing value or a source that cannot be opened, and also for text that
        // does not parse, because NumberFormatException is a RuntimeException caught below.
        long duration = -1;
        if (mVideo != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(mVideo.getData());
                String c = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (!TextUtils.isEmpty(c)) {
                    duration = Long.decode(c);
                }
            } catch (IllegalArgumentException e) {
                // 无效的数据源，返回-1
            } catch (RuntimeException e) {
                // 读取失败，返回-1
            } finally {
                // release runs on every path, and a failure inside it is ignored so it cannot
                // replace the result.
                try {
                    mmr.release();
                } catch (Exception e) {
                }
            }
        }
        return duration;
    }

    /**
     * 生成视频缩略图
     */
    private static String createThumbnail(LocalVideo mVideo) {
        // Builds a thumbnail bitmap, scales it down and writes it as a JPEG named after the video
        // title in the thumbnail folder. Returns the written path, or an empty string for an empty
        // video path. It returns null when no bitmap could be made, when the target lies outside
        // the folder, or when writing fails.
        Context context = QQVRBrowserApp.getInstance().getApplicationContext();
        String videoPath = mVideo.getPath();
        String saveThumbPath = "";
        if (TextUtils.isEmpty(videoPath)) {
            return saveThumbPath;
        }
        Bitmap videoBitmap = null;
        int videoId = queryVideoId(context, mVideo.getPath());
        QLog.info(TAG, "refreshLocalVideo getVideoThumb path = " + videoPath + ",videoId=" + videoId);
        try {
            // With a MediaStore id the provider thumbnail is tried first, falling back to decoding
            // the file; both calls use kind 1, which the platform defines as MINI_KIND. An id of
            // -1 from queryVideoId goes straight to decoding.
            if (videoId > 0) {
                videoBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, 1, null);
                if (videoBitmap == null) {
                    videoBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
                }

            } else {
                videoBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
            }

        } catch (Exception e) {

            QLog.debug(TAG, e.getMessage());
        }

        if (videoBitmap == null) {
            return null;
        }


        // The cap is the larger converted dimension, which is the 160 dp width; at a density of 2
        // it is 320 px.
        int width = ScreenUtils.dipToPxInt(context, THUMB_WIDTH_DP);
        int height = ScreenUtils.dipToPxInt(context, THUMB_HEIGHT_DP);
        int max = Math.max(width, height);


        width = videoBitmap.getWidth();
        height = videoBitmap.getHeight();
        int maxSize = Math.max(width, height);
        if (maxSize > max) {

            // Both sides are scaled by the same factor, so the aspect ratio is kept; a 512 x 384
            // bitmap with a 320 px cap gets s = 0.625 and becomes 320 x 240. Bitmaps already
            // within the cap keep their size.
            float s = 1.0f * max / maxSize;

            int newWidth = Math.round(width * s);
            int newHeight = Math.round(height * s);
            videoBitmap = Bitmap.createScaledBitmap(videoBitmap, newWidth, newHeight, true);
        }

        // The file name comes from the title, so two videos with the same title share one file and
        // the later call overwrites it.
        saveThumbPath = FileUtil.getThumbnailDir() + File.separator + mVideo.getTitle() + ".jpg";
        FileOutputStream fOut = null;
        try {
            File imageFile = new File(saveThumbPath);
            // A title holding separators or .. could point outside the thumbnail folder; such a
            // path is refused and nothing is written.
            if (!isInsideDir(imageFile, FileUtil.getThumbnailDir())) {
                QLog.debug(TAG, "refreshLocalVideo getVideoThumb invalid path = " + saveThumbPath);
                return null;
            }
            // An older file of the same name is removed before writing.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            fOut = new FileOutputStream(imageFile);
            videoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            QLog.info(TAG, "refreshLocalVideo getVideoThumb saveThumbPath = " + saveThumbPath);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {

            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saveThumbPath;

    }

    /**
     * Resolves both paths canonically, so .. segments and links are followed, then checks the
     * prefix with a trailing separator. For base /data/thumbs, /data/thumbs/a.jpg passes, while
     * /data/thumbs2/a.jpg and /data/thumbs/../a.jpg do not. An IOException from resolving reaches
     * the catch in createThumbnail, which returns null.
     */
    private static boolean isInsideDir(File file, String dir) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Returns the _ID of the video row whose DATA equals path exactly, or -1 when no row matches
     * or the query fails; the path is bound as an argument, so quotes in it need no escaping.
     */
    private static int queryVideoId(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        String proj[] = {
                MediaStore.Video.Media._ID};
        Cursor cursor = null;

        int result = -1;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                    MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);

            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 删除本地数据
     *
     * @param path 视频文件路径
     */
    public static void deleteVideo(String path, int videoId) {
        // Removes what this class keeps for a video, and an empty path returns at once. A positive
        // videoId also deletes the download entry, keyed by the id as a string. The stored
        // thumbnail file is deleted before the LocalVideoTable row that names it, because its path
        // is only known from that row.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LocalVideoTable mLocalVideoTable = new LocalVideoTable();
        if(videoId>0){
            VideoDownloadProxy.getInstance(QQVRBrowserApp.getInstance()
                    .getApplicationContext()).deleteDownload(videoId + "");
        }

        LocalVideo localVideo = mLocalVideoTable.getVideoByPath(path);
        if (localVideo != null) {
            String miniThumbPath = localVideo.getMiniThumbData();
            if (FileUtil.fileExists(miniThumbPath)) {
                FileUtil.deleteRecursively(miniThumbPath);
            }
        }
        mLocalVideoTable.deleteByPath(path);
        File mFile = new File(path);
        List<File> files = new ArrayList<>();
        files.add(mFile);
        // The media file is handed to FileOperationLoader for removal, and the log line written,
        // only when a cache manager is available.
        CacheManager cacheManager = QQVRBrowserApp.getInstance().getCacheController().getCacheManager();
        if (cacheManager != null) {
            new FileOperationLoader(cacheManager).removeFiles(files);
            QLog.info(TAG, "deleteLocalVideo!!! path=" + path);
        }

    }


}
