/*
 * Keeps an in-memory, case-insensitive index of local videos and reconciles it with scan results,
 * directory listings and the Android media store. Every map key is a video path lower-cased with
 * the default locale, so two paths that differ only in case share one entry, while the stored
 * LocalVideo keeps its original path. Incoming videos pass through addVideo, whose channel and
 * modification-time rules decide which copy of a path wins. The sync and remove methods compare
 * the map against a path set or a directory and report what was added or dropped. syncCacheToDb
 * hands paths to MediaScannerConnection, and each completed scan reloads that path from the media
 * store on a worker thread and pushes it to the cache-changed listener.
 */
package com.tencent.qvrplay.component.fastscanner.cache;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.model.db.table.VideoDownloadTable;
import com.tencent.qvrplay.utils.FileScanHelper;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class ClassifyCacheData {
    private static final String TAG = "ClassifyCacheData";

    /**
     * Channel IDs are compared numerically in addVideo, so the file channel (0) ranks below the
     * media-store channel (1); the sync results also reuse these values as SparseArray keys.
     */
    public static final int CHANNEL_FILE = 0;
    public static final int CHANNEL_MEDIA_STORE = 1;

    // key is a file path in lower case, while the data class saves the original
    // encoding.
    private Map<String, LocalVideo> videoMap = new TreeMap<String, LocalVideo>();

    /**
     * Copies the map values into a new list in ascending lower-cased path order, because the map
     * is a TreeMap; callers can change the returned list without touching the cache.
     */
    public List<LocalVideo> getVideos() {
        List<LocalVideo> videoList = null;
        if (videoMap != null) {
            videoList = new ArrayList<LocalVideo>();
            for (LocalVideo video : videoMap.values()) {
                videoList.add(video);
            }
        }
        return videoList;
    }

    public int getVideoCount() {
        return videoMap.size();
    }

    // if changed, return new videos; else, return null
    public List<LocalVideo> addVideos(List<LocalVideo> videoList) {
        // Collects only the videos that addVideo accepted, in input order. The list is created
        // lazily, so a null return means nothing changed, and a null or empty input also gives
        // null.
        List<LocalVideo> newVideos = null;
        if (videoList != null && videoList.size() > 0) {
            for (LocalVideo video : videoList) {
                if (addVideo(video)) {
                    if (newVideos == null) {
                        newVideos = new LinkedList<LocalVideo>();
                    }
                    newVideos.add(video);
                }
            }
        }
        return newVideos;
    }

    // if changed, return true; else, return false
    public boolean addVideo(LocalVideo video) {
        boolean added = false;
        if (video != null) {
            String path = video.getPath();
            File file = new File(path);
            // channel is not media store or file exists
            if (video.getChannelID() != CHANNEL_MEDIA_STORE || file.exists()) {
                String lowerCasePath = path.toLowerCase(Locale.getDefault());
                LocalVideo cacheVideo = videoMap.get(lowerCasePath);
                // A path seen for the first time is always inserted.
                if (cacheVideo == null) {
                    videoMap.put(lowerCasePath, video);
                    added = true;
                } else {
                    // For a path already cached, a different modification time means the file
                    // changed, and the incoming record wins if its channel is equal or higher,
                    // e.g. cached channel 0 is replaced by incoming channel 1 with a new time.
                    // With an unchanged time the lower channel wins, e.g. cached channel 1 and
                    // incoming channel 0 at the same time keeps the file-channel record; equal
                    // channels at the same time leave the cache untouched and return false.
                    if (cacheVideo.getLastModifiedTime() != video.getLastModifiedTime()) {
                        if (video.getChannelID() >= cacheVideo.getChannelID()) {
                            videoMap.put(lowerCasePath, video);
                            added = true;
                        }
                    } else {
                        if (video.getChannelID() < cacheVideo.getChannelID()) {
                            videoMap.put(lowerCasePath, video);
                            added = true;
                        }
                    }
                }
            }
        }
        return added;
    }

    // remove a video, return changed or not
    public boolean removeVideo(LocalVideo video) {
        // The lookup uses only the lower-cased path, so any cached entry at that path is removed,
        // even one with a different channel or object.
        boolean changed = false;
        if (video != null) {
            String lowerCasePath = video.getPath().toLowerCase(Locale.getDefault());
            LocalVideo cacheVideo = videoMap.get(lowerCasePath);
            if (cacheVideo != null) {
                videoMap.remove(lowerCasePath);
                changed = true;
            }
        }
        return changed;
    }

    public LinkedList<String> removeUnderPath(String path, boolean recursive) {
        LinkedList<String> removedList = null;
        if (path != null) {
            // The separator is appended before lower-casing so that "/a/b" matches "/a/b/x.mp4"
            // but not "/a/bc.mp4".
            String lowerCasePath = withTrailingSeparator(path).toLowerCase(Locale.getDefault());
            // Returned paths keep their original case; a null path yields null rather than an
            // empty list.
            removedList = new LinkedList<String>();
            Iterator<Entry<String, LocalVideo>> iter = videoMap.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Entry<String, LocalVideo> entry = iter.next();
                if (isInDirectory(lowerCasePath, entry.getKey(), recursive)) {
                    removedList.add(entry.getValue().getPath());
                    // Removal goes through the iterator, because removing from videoMap directly
                    // inside the loop would make the TreeMap iterator throw
                    // ConcurrentModificationException.
                    iter.remove();
                }
            }
        }
        return removedList;
    }

    // sync with new paths, use path as key
    // return SparseArray<List<String>> (size 2,
    // ClassifyCacheData.CHANNEL_FILE -> <path to be added>,
    // ClassifyCacheData.CHANNEL_MEDIA_STORE -> <path to be removed>)
    public SparseArray<List<String>> syncWithPaths(List<String> paths,
            List<LocalVideo> videoList) {
        List<String> addedPaths = null;
        List<String> removedPaths = null;

        // Only paths already in the cache are considered. A cached video that also appears in
        // videoList (by equals) is struck from videoList so it is not reported as new. Any other
        // cached entry at that path is dropped and its original-case path is recorded as removed.
        // Paths not in the cache are ignored, and a null or empty paths list leaves removedPaths
        // null.
        if (paths != null && !paths.isEmpty()) {
            removedPaths = new ArrayList<String>();
            for (String path : paths) {
                if (path != null) {
                    String lowerCasePath = path.toLowerCase(Locale.getDefault());
                    if (videoMap.keySet().contains(lowerCasePath)) {
                        if (videoList != null && videoList.contains(videoMap.get(lowerCasePath))) {
                            if (videoList != null) {
                                videoList.remove(videoMap.get(lowerCasePath));
                                continue;
                            }
                        } else {
                            removedPaths.add(videoMap.get(lowerCasePath)
                                    .getPath());
                            videoMap.remove(lowerCasePath);
                        }
                    }
                }
            }
        }
        // Whatever remains in videoList is new and is written into the cache, overwriting any
        // entry at the same lower-cased path. The caller's videoList is changed by this method.
        if (videoList != null) {
            for (LocalVideo video : videoList) {
                videoMap.put(video.getPath().toLowerCase(Locale.getDefault()),
                        video);
            }
        }
        addedPaths = toPaths(videoList);

        // Key CHANNEL_FILE (0) holds the added paths and CHANNEL_MEDIA_STORE (1) holds the removed
        // paths. Either value may be null, and the keys are appended in ascending order.
        SparseArray<List<String>> results = new SparseArray<List<String>>();
        results.append(ClassifyCacheData.CHANNEL_FILE, addedPaths);
        results.append(ClassifyCacheData.CHANNEL_MEDIA_STORE, removedPaths);
        return results;
    }

    /***
     * sync the directory under path with the given video list (by case
     * insensitive paths)
     * 
     * @param path
     *            may not exist.
     * 
     * @return a SparseArray<List<String>> result holder with only two items:
     *         channel <> ClassifyCacheData.CHANNEL_FILE - file paths to be
     *         added. channel <> ClassifyCacheData.CHANNEL_MEDIA_STORE - file
     *         paths to be removed.
     */
    public SparseArray<List<String>> syncDirectory(String path,
            List<LocalVideo> videoList, boolean recursive) {
        List<String> addedPaths = null;
        List<String> removedPaths = null;
        String lowerCasePath = null;

        // A null path leaves lowerCasePath and removedPaths null. isInDirectory then rejects every
        // entry, so the loop removes nothing and never touches removedPaths, and only the
        // videoList additions take effect.
        if (path != null) {
            lowerCasePath = withTrailingSeparator(path);
            if (lowerCasePath != null) {
                lowerCasePath = lowerCasePath.toLowerCase(Locale.getDefault());
            }
            removedPaths = new ArrayList<String>();
        }

        Iterator<Entry<String, LocalVideo>> iter = videoMap.entrySet()
                .iterator();

        while (iter.hasNext()) {
            Entry<String, LocalVideo> entry = iter.next();
            // Walks the whole cache rather than the directory. Every cached entry under the
            // directory that is not in videoList is treated as gone and removed, while matches are
            // struck from videoList so that only new videos are added below. With recursive false,
            // only direct children of the directory are compared.
            if (isInDirectory(lowerCasePath, entry.getKey(), recursive)) {
                if (videoList != null && videoList.contains(entry.getValue())) {
                    if (videoList != null) {
                        videoList.remove(entry.getValue());
                        continue;
                    }
                } else {
                    removedPaths.add(entry.getValue().getPath());
                    iter.remove();
                }
            }
        }

        if (videoList != null) {
            for (LocalVideo video : videoList) {
                videoMap.put(video.getPath().toLowerCase(Locale.getDefault()),
                        video);
            }
        }
        addedPaths = toPaths(videoList);

        SparseArray<List<String>> results = new SparseArray<List<String>>();
        results.append(ClassifyCacheData.CHANNEL_FILE, addedPaths);
        results.append(ClassifyCacheData.CHANNEL_MEDIA_STORE, removedPaths);
        return results;
    }

    /**
     * Tests a lower-cased key against a root that already ends in a separator. The key must start
     * with the root, and when the test is not recursive the remainder must contain no separator.
     * For root "/sdcard/movies/", the key "/sdcard/movies/a.mp4" leaves "a.mp4" and matches, while
     * "/sdcard/movies/sub/b.mp4" leaves "sub/b.mp4" and matches only when recursive. A null root
     * matches nothing.
     */
    private boolean isInDirectory(String lowerCaseRootPath, String path,
            boolean recursive) {
        boolean isInDirectory = true;
        if (lowerCaseRootPath == null || !path.startsWith(lowerCaseRootPath)) {
            isInDirectory = false;
        } else if (!recursive) {
            String substring = path.substring(lowerCaseRootPath.length());
            if (substring == null || substring.contains(File.separator)) {
                isInDirectory = false;
            }
        }
        return isInDirectory;
    }

    /**
     * Adds File.separator unless the path already ends with one, e.g. "/sdcard/movies" becomes
     * "/sdcard/movies/", and "/sdcard/movies/" is returned unchanged; null stays null.
     */
    private String withTrailingSeparator(String path) {
        String newPath = null;
        if (path == null) {
            newPath = null;
        } else if (path.lastIndexOf(File.separator) != path.length() - 1) {
            newPath = path + File.separator;
        } else {
            newPath = path;
        }
        return newPath;
    }

    /**
     * Maps videos to their original-case paths in list order. A null list gives null, which the
     * sync methods pass on as a null added-paths entry.
     */
    private List<String> toPaths(List<LocalVideo> videoList) {
        List<String> paths = null;
        if (videoList == null) {
            paths = null;
        } else {
            paths = new ArrayList<String>();
            for (LocalVideo video : videoList) {
                paths.add(video.getPath());
            }
        }
        return paths;
    }

    /**
     * Get paths of video under the given path and then remove them.
     * 
     * @param path
     * @return paths
     */
    public List<String> removeKeysUnderPath(String path, boolean recursive) {
        List<String> paths = null;
        if (path == null) {
            paths = null;
        } else {
            // Unlike removeUnderPath, this lower-cases before appending the separator, also
            // matches a key equal to the path itself, and returns lower-cased map keys rather than
            // the videos' original paths.
            paths = new LinkedList<String>();
            String lowerCasePath = path.toLowerCase(Locale.getDefault());
            String dirPath = withTrailingSeparator(lowerCasePath);
            Iterator<Entry<String, LocalVideo>> iter = videoMap.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Entry<String, LocalVideo> entry = iter.next();
                String key = entry.getKey();
                if (key.equals(lowerCasePath) || key.startsWith(dirPath)) {
                    if (recursive) {
                        paths.add(entry.getKey());
                        iter.remove();
                    } else {
                        // In non-recursive mode an exact match has a key shorter than dirPath, so
                        // its remainder is empty and it is removed. A key "/a/b/c.mp4" under "/a/"
                        // leaves "b/c.mp4" and is kept.
                        String substring = key.length() > dirPath.length()
                                ? key.substring(dirPath.length()) : "";
                        if (!substring.contains(File.separator)) {
                            paths.add(entry.getKey());
                            iter.remove();
                        }
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Drops every entry whose channel equals the given ID and reports whether any was removed;
     * channels are matched exactly, not by the ordering that addVideo uses.
     */
    public boolean removeByChannel(int channel) {
        Iterator<Entry<String, LocalVideo>> iter = videoMap.entrySet()
                .iterator();
        boolean changed = false;
        while (iter.hasNext()) {
            Entry<String, LocalVideo> entry = iter.next();
            if (entry.getValue().getChannelID() == channel) {
                iter.remove();
                changed = true;
            }
        }
        return changed;
    }

    public void clear() {
        if (videoMap != null) {
            videoMap.clear();
        }
    }

    /**
     * Returns the original-case paths of entries from any channel other than the media store, in
     * key order.
     */
    public List<String> getNonLocalPaths() {
        List<String> paths = new ArrayList<String>();
        for (Entry<String, LocalVideo> entry : videoMap.entrySet()) {
            if (entry.getValue().getChannelID() != CHANNEL_MEDIA_STORE) {
                paths.add(entry.getValue().getPath());
            }
        }
        return paths;
    }

    /**
     * Checks each cached path against the file system on the calling thread and returns the
     * entries whose files no longer exist, without removing them from the cache.
     */
    public List<LocalVideo> getMissingVideos() {
        List<LocalVideo> videos = new ArrayList<LocalVideo>();
        for (Entry<String, LocalVideo> entry : videoMap.entrySet()) {
            String path = entry.getValue().getPath();
            File file = new File(path);
            if (!file.exists()) {
                videos.add(entry.getValue());
            }
        }
        return videos;
    }

    /**
     * Hands an array copy of the paths to the system media scanner. The scan runs asynchronously,
     * so this returns before anything is indexed, and results arrive one path at a time through
     * MyListener. Exceptions thrown while starting the scan are only logged.
     */
    public void syncCacheToDb(List<String> paths) {
        if (paths != null && paths.size() > 0) {
            QLog.info(TAG, "syncCacheToDB:" + paths.size());
            String[] copyTmp = new String[paths.size()];
            paths.toArray(copyTmp);
            try {
                MediaScannerConnection.scanFile(QQVRBrowserApp.getInstance(),
                        copyTmp, null,
                        new MyListener(QQVRBrowserApp.getInstance()
                                .getCacheController().getCacheChangedListener()));
            } catch (Exception e) {
                QLog.warn(TAG, e.getMessage());
            }
        }
    }

    /**
     * Links scanner callbacks back to the cache: each completed path is re-read from the media
     * store and reported to the cache-changed listener.
     */
    private class MyListener extends BaseDataLoader implements
            MediaScannerConnection.OnScanCompletedListener {
        public MyListener(ICacheChangedListener listener) {
            super(listener);
            loadType = CHANNEL_MEDIA_STORE;
        }

        @Override
        public void onScanCompleted(final String path, Uri uri) {
            // The work moves to a worker thread so that the content-provider query and
            // download-table lookups stay off the scanner callback. The listener is then called
            // from that thread with the fixed arguments 1 and -1. The list it receives is null
            // when the path has no media-store row or the query failed.
            TemporaryThreadManager.getInstance().submit(new Runnable() {

                @Override
                public void run() {
                    List<LocalVideo> list = loadFromMediaStore(path);
                    QLog.debug("onScanCompleted", "path= " + path);
                    listener.onVideosUpdated(list, 1, -1);
                }
            });
        }

    }

    /**
     * Serialises the cache as "key&channel;" for each entry in key order, e.g. "/sdcard/a.mp4&1;".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, LocalVideo> entry : videoMap.entrySet()) {
            sb.append(entry.getKey()).append("&")
                    .append(entry.getValue().getChannelID()).append(";");
        }
        return sb.toString();
    }

    /**
     * Queries the external video table for rows whose DATA column equals the path and converts
     * each row. It returns null when no row matches or when any step throws, including a missing
     * column in createVideoFromCursor.
     */
    public List<LocalVideo> loadFromMediaStore(String path) {
        List<LocalVideo> list = null;
        ContentResolver resolver = QQVRBrowserApp.getInstance().getApplicationContext()
                .getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.DATA + "= ?", new String[]{path}, null);
            if (c != null && c.moveToFirst()) {
                list = new ArrayList<LocalVideo>();
                do {
                    LocalVideo video = createVideoFromCursor(c);
                    if (video != null) {
                        QLog.debug(TAG, "addLocalVideoFromVideoMedia=" + "video"
                                + video);
                        list.add(video);
                        // refreshVideoList is called with the growing list after each row is
                        // added, so it runs once per matching row.
                        FileScanHelper.refreshVideoList(list);
                        QLog.info(TAG, video.toString());
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // must close cursor after use it.
            if (c != null)
                c.close();
        }
        return list;
    }

    /**
     * Builds a media-store-channel video from the cursor's current row. getColumnIndexOrThrow
     * throws IllegalArgumentException for an absent column, which loadFromMediaStore catches and
     * turns into a null result.
     */
    private LocalVideo createVideoFromCursor(Cursor c) {
        LocalVideo video = null;
        if (c != null) {
            video = new LocalVideo();
            // Setting Path as data in MediaStore.Video.Media.DATA
            String path = c.getString(c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            video.setPath(path);
            video.setChannelId(1); // media store channel

            video.setId(c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            video.setData(path);
            video.setDisplayName(c.getString(c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
            video.setSize(c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
            video.setMimeType(c.getString(c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
            video.setDateAdded(c.getLong(c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
            video.setDateModified(c.getLong(c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)));
            video.setTitle(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
            long duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            // A zero or negative duration is not stored, which leaves the LocalVideo's own default
            // in place.
            if (duration > 0) {
                video.setDuration(duration);
            }
            video.setArtist(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)));
            video.setAlbum(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)));

            video.setResolution(c.getString(c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)));
            video.setDescription(c.getString(c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DESCRIPTION)));
            video.setMiniThumbMagic(c.getInt(c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC)));
            video.setDateTaken(c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)));
            video.setWidth(c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
            video.setHeight(c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));

            // prefer the metadata of a downloaded video when one is recorded
            VideoDownloadInfo info = new VideoDownloadTable()
                    .getByFilePath(video.getData());
            // The download record's ID, icon URL, name and type override the media-store values,
            // and its duration is multiplied by 1000 before it is stored.
            if (info != null) {
                video.setVideoId(info.getVideoId());
                video.setMiniThumbData(info.getVideoIconUrl());
                video.setTitle(info.getVideoName());
                video.setDuration(info.getVideoDuration() * 1000);
                video.setVideoType(info.getVideoType());
            }

        }

        return video;
    }
}
