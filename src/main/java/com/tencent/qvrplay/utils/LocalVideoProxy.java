/*
 * Keeps a catalogue of local video and audio files in memory (videoMap) and in a database table,
 * built from a fixed video directory, the platform media store and download records. Building the
 * singleton registers it on the default EventBus and queues loadLocalVideos on a background
 * thread. That load scans the directory, may bulk-import media-store rows into the table, then
 * walks the table: rows whose files are gone are deleted, and the rest are passed to
 * refreshLocalVideo, which fills in missing fields and puts each video in the map. New files come
 * in through onVideoEvent and event 1084, and each change is announced as an EventDispatcher
 * event: 1081 for an add, 1082 for a delete, 1083 when the load ends.
 */
package com.tencent.qvrplay.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.qbvr.extension.utils.VRVideoUtils;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.model.db.table.LocalVideoTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class LocalVideoProxy {
    /**
     * Created lazily by getInstance under the class lock; the first call also starts the
     * background load.
     */
    private static LocalVideoProxy instance;
    /**
     * Thumbnail bounds in dp; saveThumbnail converts both to pixels and uses the larger one as the
     * limit for the frame's longer side.
     */
    private static final int THUMBNAIL_WIDTH = 160;
    private static final int THUMBNAIL_HEIGHT = 90;
    private static final String LOG_TAG = "LocalVideoProxy";
    private Context context;
    private LocalVideoTable videoTable;

    /**
     * Set true only when loadLocalVideos ends, either in its finally block or when the table
     * returns no list; read through isLoaded.
     */
    private boolean loaded = false;
    /**
     * Set by loadVideosFromMediaStore even when its query fails, so a later loadLocalVideos skips
     * the bulk import.
     */
    private boolean scanned = false;
    /**
     * Keyed by LocalVideo.getId(), the media-store _ID for parsed rows; getVideoList ignores keys
     * of zero or less.
     */
    private ConcurrentHashMap<Integer, LocalVideo> videoMap = new ConcurrentHashMap<>();

    /**
     * Synchronized so that concurrent first calls build only one instance; callers that need the
     * full list should check isLoaded or wait for event 1083.
     */
    public static synchronized LocalVideoProxy getInstance() {
        if (instance == null) {
            instance = new LocalVideoProxy();
        }

        return instance;
    }

    private LocalVideoProxy() {
        context = QQVRBrowserApp.getInstance().getApplicationContext();
        videoTable = new LocalVideoTable();
        // Registration comes before the load is queued, so handleUIEvent can receive 1084 events
        // that are posted while the load runs.
        EventBus.getDefault().register(this);
        // The load uses the content resolver, the file system and MediaMetadataRetriever, so it
        // runs off the caller's thread.
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                loadLocalVideos();
            }
        });
    }

    /**
     * 扫描视频目录和媒体库，并从数据库加载本地视频
     */
    private void loadLocalVideos() {
        // Each matching file in the directory is looked up by path in the media store and
        // refreshed, so it is in both the map and the table before the table walk below.
        scanVideoDirectory(context, FileUtil.getVideoDir());

        // The bulk import writes only to the table; those rows reach the map in the loop below,
        // through refreshLocalVideo.
        if (!scanned) {
            loadVideosFromMediaStore(context);
        }
        ArrayList<LocalVideo> videoList = videoTable.getAllVideos();
        // A null list marks the load as done but posts no 1083 event.
        if (videoList == null) {
            loaded = true;
            return;
        }
        try {
            for (LocalVideo videoInfo : videoList) {
                // deleteVideoFile clears the media-store row, the map entry, the thumbnail and the
                // table row found by path; deleteById then also removes the row by id, which
                // covers a row that the path lookup did not find.
                if (!isVideoFileExists(videoInfo)) {
                    deleteVideoFile(videoInfo.getData());
                    videoTable.deleteById(videoInfo.getId());
                } else {
                    refreshLocalVideo(videoInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loaded = true;
            postEvent(1083, Integer.valueOf(200));
        }
    }

    /**
     * Updates the map first, then the table, then posts 1081 with the id. A put replaces any entry
     * with the same id. If the table write throws, the map keeps the entry, no event is posted and
     * the method returns false.
     */
    public boolean addVideo(LocalVideo video) {
        if (video == null) {
            return false;
        }
        boolean result = false;
        try {
            videoMap.put(video.getId(), video);
            videoTable.saveVideo(video);
            postEvent(1081, Integer.valueOf(video.getId()));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized void refreshLocalVideo(LocalVideo newVideo) {
        long oldDuration = newVideo.getDuration();
        int oldVideoType = newVideo.getVideoType();
        String oldThumbnailPath = newVideo.getMiniThumbData();
        QLog.debug(LOG_TAG, "refreshLocalVideo:oldDuration=" + oldDuration
                + ",oldVideoType=" + oldVideoType
                + ",oldThumbnailPath=" + oldThumbnailPath);

        boolean needThumbnail = true;
        if (!TextUtils.isEmpty(oldThumbnailPath)) {
            if (oldThumbnailPath.contains("http://")) {
                needThumbnail = false;
            } else if (FileUtil.fileExists(oldThumbnailPath)) {
                needThumbnail = false;
            }
        }
        if (oldVideoType < 0) {
            Bundle bundle = new Bundle();
            // The type is read from the returned bundle's "type" entry, defaulting to -1; a null
            // bundle leaves the type unchanged.
            bundle = VRVideoUtils.getLocalVideoAttribute(context,
                    newVideo.getData(), bundle);
            if (bundle != null) {
                newVideo.setVideoType(bundle.getInt("type", -1));
            }
        }
        if (oldDuration < 1) {
            // getVideoDuration returns -1 on failure, which is still below 1, so a later refresh
            // tries again.
            newVideo.setDuration(getVideoDuration(newVideo));
        }

        if (needThumbnail) {
            // saveThumbnail may return null, which clears the path, so a later refresh tries
            // again.
            newVideo.setMiniThumbData(saveThumbnail(newVideo));
        }
        QLog.debug(LOG_TAG, "refreshLocalVideo=" + newVideo.toString());
        addVideo(newVideo);
    }

    /**
     * Reads only the map, so this returns null for a video that has not yet been added or
     * refreshed.
     */
    public LocalVideo getVideo(int videoId) {
        return videoMap.get(videoId);
    }

    /**
     * Looks the video up in the table by its download video id, not by the map key; returns null
     * when no row matches or the query throws.
     */
    public LocalVideo queryVideoById(int videoId) {
        LocalVideo video = null;
        try {
            video = videoTable.getVideoByVideoId(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video;
    }

    /**
     * Builds a snapshot of the map. Iterating a ConcurrentHashMap tolerates concurrent changes,
     * but an entry can be removed between keySet and get, hence the null check. The list is sorted
     * newest-modified first.
     */
    public ArrayList<LocalVideo> getVideoList() {
        ArrayList<LocalVideo> videoList = new ArrayList<>();
        for (int videoId : videoMap.keySet()) {
            if (videoId > 0) {
                LocalVideo videoInfo = videoMap.get(videoId);
                if (videoInfo != null) {
                    videoList.add(videoInfo);
                }
            }
        }
        Collections.sort(videoList, new VideoInfoComparator());
        return videoList;
    }

    /**
     * Orders by dateModified, largest first: a video modified at 200 sorts before one modified at
     * 100.
     */
    static class VideoInfoComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            LocalVideo video0 = (LocalVideo) arg0;
            LocalVideo video1 = (LocalVideo) arg1;

            return Long.valueOf(video1.getDateModified()).compareTo(
                    Long.valueOf(video0.getDateModified()));
        }

    }

    /**
     * A media file was written or moved in (tag is its path, data its MIME type): the media
     * scanner indexes it, then event 1084 with the path adds it from the media store.
     */
    public void onVideoEvent(String tag, String data) {
        MediaScannerConnection.scanFile(context, new String[]{tag}, new String[]{data},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // The callback runs on a thread chosen by the scanner; handleUIEvent then
                        // moves the media-store lookup to a background thread.
                        EventBus.getDefault().post(new EventDispatcher(1084, -1, -1, path));
                    }
                });
    }

    /**
     * Removes the media-store row first, then looks the table up by path. When the table has no
     * row, nothing else is deleted. The download record is removed and 1082 is posted only when
     * the map also held the video.
     */
    public void deleteVideoFile(String filePath) {
        ContentResolver contentResolver = context.getContentResolver();
        int deleteMedia = contentResolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data= ?",
                new String[]{
                        filePath
                });
        LocalVideo video = videoTable.getVideoByPath(filePath);
        QLog.debug(LOG_TAG, "deleteVideoFile=filePath:" + filePath
                + ",deleteMedia=" + deleteMedia + ",video=" +
                video);
        if (video != null) {
            deleteVideoDataFile(video);
            deleteThumbnailFile(video);
            // Read before the removal, because the download id and the event payload come from
            // this map copy.
            LocalVideo oldVideo = videoMap.get(video.getId());
            videoMap.remove(video.getId());
            videoTable.deleteByPath(filePath);
            if (oldVideo != null) {
                VideoDownloadProxy.getInstance(context).deleteDownload(
                        oldVideo.getVideoId() + "");
                postEvent(1082, oldVideo);
            }
        }
    }

    /**
     * Deletes only a non-empty path that exists; the result of delete is not checked.
     */
    private void deleteVideoDataFile(LocalVideo video) {
        if (video != null) {
            String data = video.getData();
            if (!TextUtils.isEmpty(data)) {
                File videoFile = new File(data);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
        }
    }

    /**
     * A thumbnail path that is a URL does not exist as a file, so it is skipped.
     */
    private void deleteThumbnailFile(LocalVideo video) {
        if (video != null) {
            String thumbnail = video.getMiniThumbData();
            if (!TextUtils.isEmpty(thumbnail)) {
                File thumbnailFile = new File(thumbnail);
                if (thumbnailFile.exists()) {
                    thumbnailFile.delete();
                }
            }
        }
    }

    private void clearState() {
    }

    /**
     * Matches the exact _data path in the video table; each matching row is parsed and refreshed.
     * No match does nothing, and any exception is swallowed after the cursor is closed.
     */
    public void addVideoFromMediaStore(String filePath) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    "_data= ?", new String[]{
                            filePath
                    }, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalVideo video = parseVideoCursor(cursor);
                    if (video != null) {
                        QLog.debug(LOG_TAG, "addLocalVideoFromVideoMedia=video"
                                + video);
                        refreshLocalVideo(video);
                        QLog.debug(LOG_TAG, video.toString());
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
    }

    /**
     * Lists only the top level of the directory, without recursion. Audio is tested first and
     * looked up in the general files table; video is looked up in the video table. Any exception,
     * including one from a null listing, ends the scan silently.
     */
    private synchronized void scanVideoDirectory(Context context, String directoryPath) {
        try {
            if (TextUtils.isEmpty(directoryPath)) {
                return;
            }
            File root = new File(directoryPath);
            if (!root.exists() || !root.isDirectory()) {
                return;
            } else {
                for (File file : root.listFiles()) {
                    if (MimeTypeHelper.KnownMimeTypeResolver.isAudioFile(context, file)) {
                        addFileFromMediaStore(file.getAbsolutePath());
                    } else if (MimeTypeHelper.KnownMimeTypeResolver.isVideoFile(context, file)) {
                        addVideoFromMediaStore(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Imports every video row, newest-modified first, into the table only; scanned is set in
     * finally, even when the query fails.
     */
    private void loadVideosFromMediaStore(Context context) {
        if (context == null) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalVideo video = parseVideoCursor(cursor);
                    if (video != null) {
                        videoTable.saveVideo(video);
                        QLog.debug(LOG_TAG, video.toString());
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            scanned = true;
        }
    }

    /**
     * Used for audio files: it queries the general files table by exact path, parses rows with
     * parseFileCursor and refreshes each one.
     */
    public void addFileFromMediaStore(String filePath) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Files.getContentUri("external"), null, "_data= ?",
                    new String[]{
                            filePath
                    }, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalVideo video = parseFileCursor(cursor);
                    if (video != null) {
                        QLog.debug(LOG_TAG, "addLocalVideoFromVideoMedia=video"
                                + video);
                        refreshLocalVideo(video);
                        QLog.debug(LOG_TAG, video.toString());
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
    }

    /**
     * Copies the video columns into a new LocalVideo. getColumnIndexOrThrow throws when a column
     * is absent, and the caller's catch handles that. A duration of zero or less is not copied, so
     * refreshLocalVideo can compute it. A matching download record then overrides the video id,
     * thumbnail, title, duration and type.
     */
    private LocalVideo parseVideoCursor(Cursor cursor) {
        LocalVideo video = null;
        if (cursor != null) {
            video = new LocalVideo();

            video.setId(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            video.setData(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));

            video.setDisplayName(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));

            video.setSize(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));

            video.setMimeType(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));

            video.setDateAdded(cursor
                    .getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));

            video.setDateModified(cursor
                    .getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)));

            video.setTitle(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
            long duration = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            if (duration > 0) {
                video.setDuration(duration);
            }
            video.setArtist(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)));

            video.setAlbum(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)));

            video.setResolution(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)));

            video.setDescription(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DESCRIPTION)));

            video.setMiniThumbMagic(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC)));

            video.setDateTaken(cursor
                    .getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)));

            video.setWidth(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));

            video.setHeight(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));

            VideoDownloadInfo videoDownloadInfo = VideoDownloadProxy.getInstance(
                    context).queryDownloadInfo(video.getData());
            if (videoDownloadInfo != null) {
                video.setVideoId(videoDownloadInfo.getVideoId());
                video.setMiniThumbData(videoDownloadInfo.getVideoIconUrl());
                video.setTitle(videoDownloadInfo.getVideoName());
                // The download duration is in seconds and is stored in ms: 90 becomes 90000.
                video.setDuration(videoDownloadInfo.getVideoDuration() * 1000);
                video.setVideoType(videoDownloadInfo.getVideoType());
            }

        }
        return video;
    }

    /**
     * Same as parseVideoCursor but uses the general file columns, which carry no duration, artist,
     * album or thumbnail fields.
     */
    private LocalVideo parseFileCursor(Cursor cursor) {
        LocalVideo video = null;
        if (cursor != null) {
            video = new LocalVideo();

            video.setId(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
            video.setData(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));

            video.setDisplayName(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)));

            video.setSize(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));

            video.setMimeType(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));

            video.setDateAdded(cursor
                    .getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)));

            video.setDateModified(cursor
                    .getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));

            video.setTitle(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
            // A duration of zero is below 1, so refreshLocalVideo reads it with the retriever
            // unless download info sets it below.
            video.setDuration(0L);

            video.setWidth(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH)));

            video.setHeight(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT)));

            VideoDownloadInfo videoDownloadInfo = VideoDownloadProxy.getInstance(
                    context).queryDownloadInfo(video.getData());
            if (videoDownloadInfo != null) {
                video.setVideoId(videoDownloadInfo.getVideoId());
                video.setMiniThumbData(videoDownloadInfo.getVideoIconUrl());
                video.setTitle(videoDownloadInfo.getVideoName());
                video.setDuration(videoDownloadInfo.getVideoDuration() * 1000);
                video.setVideoType(videoDownloadInfo.getVideoType());
            }
        }
        return video;
    }

    /**
     * A null video or an empty path counts as missing, so loadLocalVideos deletes that row.
     */
    private boolean isVideoFileExists(LocalVideo video) {
        return video == null || TextUtils.isEmpty(video.getData()) ? false
                : new File(video.getData()).exists();
    }

    /**
     * Forwards only codes 1081, 1082 and 1083, each with -1 for both middle arguments; any other
     * code is dropped.
     */
    private void postEvent(int eventCode, Object object) {

        switch (eventCode) {
            case 1081:
                EventBus.getDefault().post(new EventDispatcher(1081, -1, -1,
                        object));
                break;
            case 1082:
                EventBus.getDefault().post(new EventDispatcher(1082,
                        -1, -1, object));
                break;
            case 1083:
                EventBus.getDefault().post(new EventDispatcher(1083,
                        -1, -1, object));
                break;
        }

    }

    /**
     * Subscribed with EventBus's default thread mode, so this runs on the posting thread; the
     * media-store work is handed to a background thread. Only 1084 events whose payload is a
     * String path are handled, and only audio and video categories are added.
     */
    @Subscribe
    public void handleUIEvent(final EventDispatcher event) {
        QLog.debug(LOG_TAG, "handleUIEvent=event" + event.getEventCode());
        switch (event.getEventCode()) {
            case 1084:
                QLog.debug(LOG_TAG, "handleUIEvent=filePath=" + event.getPayload());
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (event.getPayload() instanceof String) {
                            String path = (String) event.getPayload();
                            MimeTypeHelper.MimeTypeCategory fileCategory =
                                    MimeTypeHelper.getCategoryOfPath(context, path);
                            if (fileCategory == MimeTypeHelper.MimeTypeCategory.AUDIO) {
                                addFileFromMediaStore(path);
                            } else if (fileCategory == MimeTypeHelper.MimeTypeCategory.VIDEO) {
                                addVideoFromMediaStore(path);
                            }
                        }
                    }
                });

                break;
        }
    }

    /**
     * Returns the metadata duration in ms, or -1 when the video is null, the metadata is empty or
     * the source cannot be opened. The retriever is released in every case, and errors while
     * releasing are ignored.
     */
    private long getVideoDuration(LocalVideo video) {
        long duration = -1;
        if (video != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(video.getData());
                String time = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (!TextUtils.isEmpty(time)) {
                    duration = Long.decode(time);
                }
            } catch (IllegalArgumentException e) {

            } catch (RuntimeException e) {

            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }
        return duration;
    }

    /**
     * Grabs one frame, shrinks it so that its longer side fits the target, and writes it as a JPEG
     * at quality 100 named after the title. Videos with the same title map to the same file, so
     * the later one overwrites it. Returns the path, or null when no frame is obtained or the
     * write fails.
     */
    private String saveThumbnail(LocalVideo video) {

        Bitmap thumbBitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getData());
            // A negative time asks the retriever for a representative frame rather than the frame
            // at a set position.
            thumbBitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String thumbnailPath = null;
        FileOutputStream fOut = null;
        if (thumbBitmap == null) {
            return thumbnailPath;
        }

        // For example, at a density of 2 the bounds become 320 and 180 px, so the target is 320.
        int target = Math.max(ScreenUtils.dipToPxInt(context, THUMBNAIL_WIDTH),
                ScreenUtils.dipToPxInt(context, THUMBNAIL_HEIGHT));
        int width = thumbBitmap.getWidth();
        int height = thumbBitmap.getHeight();
        int max = Math.max(width, height);
        // Only shrinks, keeping the aspect ratio: a 1920x1080 frame with target 320 uses a scalar
        // of 320/1920, about 0.167, which gives 320x180. Smaller frames are kept as they are.
        if (max > target) {
            float scalar = (float) target / (float) max;
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap,
                    Math.round(width * scalar), Math.round(height * scalar),
                    true);
        }
        thumbnailPath = FileUtil.getThumbnailDir() + File.separator
                + video.getTitle() + ".jpg";

        try {
            File thumbnailFile = new File(thumbnailPath);
            // An existing thumbnail with this name is replaced.
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            fOut = new FileOutputStream(thumbnailFile);
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns null, so refreshLocalVideo clears the path and a later
            // refresh tries again.
            thumbnailPath = null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbnailPath;
    }

}
