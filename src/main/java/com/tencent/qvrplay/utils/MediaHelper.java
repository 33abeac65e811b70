/*
 * Maps files and directories to MediaStore records and back through ContentResolver queries.
 * getMediaUriForFile first rewrites the path with translatePath so it matches the form the media
 * database stores, then queries the external files table and falls back to the internal one.
 * getFileFromUri does the reverse lookup in the same volume order. The album helpers read only the
 * audio tables of the external volume. Each query closes its cursor in a finally block and yields
 * null, or an empty map, when the provider returns no cursor or no row.
 */
package com.tencent.qvrplay.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class MediaHelper {
    public static final Uri[] audioUris = new Uri[]{
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
    };
    private static final String INTERNAL_VOLUME = "internal";
    private static final String EXTERNAL_VOLUME = "external";
    /**
     * These three environment values are read once, when the class loads; if any of them is unset
     * or empty, translatePath leaves every path unchanged.
     */
    private static final String emulatedStorageSource = System.getenv("EMULATED_STORAGE_SOURCE");
    private static final String emulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
    private static final String externalStorage = System.getenv("EXTERNAL_STORAGE");

    public static Map<String, Long> getAlbumIdsByDirectory(ContentResolver contentResolver) {
        Map<String, Long> map = new HashMap<String, Long>();
        // The second column is an SQL expression on _data that keeps the part of the path in front
        // of the display name, so each row pairs an album id with the directory its track sits in.
        String[] projection = new String[]{
                "distinct album_id", "substr(_data, 0, length(_data) - length(_display_name))"
        };
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music = ?", new String[]{"1"}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long albumId = cursor.getLong(0);
                    // The map is keyed by directory, so when several albums share a directory, the
                    // row read last wins and only its album id is kept.
                    map.put(cursor.getString(1), Long.valueOf(albumId));
                }
            } finally {
                cursor.close();
            }
        }
        return map;
    }

    public static String getAlbumArtPath(ContentResolver contentResolver, long id) {
        String[] projection = new String[]{
                MediaStore.Audio.Albums.ALBUM_ART
        };
        String result = null;
        // Looks up one album row by its id; the result stays null when the provider returns no
        // cursor or no row matches.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, "_id = ?", new String[]{String.valueOf(id)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static Uri getMediaUriForFile(ContentResolver contentResolver, File file) {
        String translatedPath = translatePath(file.getAbsolutePath());
        // The external volume is tried first; a row that exists but has media type none counts as
        // no match, so the lookup then falls through to the internal volume.
        Uri mediaUri = queryFileUri(contentResolver, translatedPath, EXTERNAL_VOLUME);
        if (mediaUri != null) {
            return mediaUri;
        }
        mediaUri = queryFileUri(contentResolver, translatedPath, INTERNAL_VOLUME);
        if (mediaUri != null) {
            return mediaUri;
        }
        return null;
    }

    private static Uri queryFileUri(ContentResolver contentResolver, String filepath, String volumeName) {
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE
        };
        Uri fileUri = MediaStore.Files.getContentUri(volumeName);
        Uri result = null;
        // Matches on the stored path exactly, so filepath must already be in the translated form
        // the database holds.
        Cursor cursor = contentResolver.query(fileUri, projection, MediaStore.Files.FileColumns.DATA + " = ?", new String[]{filepath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                    if (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                        result = Uri.withAppendedPath(fileUri, String.valueOf(id));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static File getFileFromUri(ContentResolver contentResolver, Uri uri) {
        File file = null;
        // Only content URIs are handled; a null URI, a missing scheme or any other scheme yields
        // null.
        if (uri == null || uri.getScheme() == null || uri.getScheme().compareTo("content") != 0) {
            return file;
        }

        long id;
        try {
            id = Long.parseLong(new File(uri.getPath()).getName());
        } catch (NumberFormatException e) {
            return file;
        }
        // Same volume order as getMediaUriForFile: external first, then internal. The result is
        // null when neither volume has a row with this id.
        file = queryFileById(contentResolver, id, EXTERNAL_VOLUME);
        if (file != null) {
            return file;
        }
        file = queryFileById(contentResolver, id, INTERNAL_VOLUME);
        if (file != null) {
            return file;
        }
        return file;
    }

    private static File queryFileById(ContentResolver contentResolver, long id, String volumeName) {
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA
        };
        Uri fileUri = MediaStore.Files.getContentUri(volumeName);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(fileUri, projection, MediaStore.Files.FileColumns._ID + " = ?", new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.moveToNext()) {
                String result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                return new File(result);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rewrites a path in two steps, and only when all three environment values are set. Worked
     * example with source /a, target /b and external storage /c: /a/x.mp4 becomes /b/x.mp4, while
     * /c/x.mp4 becomes /b/0/x.mp4.
     */
    public static String translatePath(String path) {
        if (TextUtils.isEmpty(emulatedStorageSource) || TextUtils.isEmpty(emulatedStorageTarget) || TextUtils.isEmpty(externalStorage)) {
            return path;
        } else {
            if (path.startsWith(emulatedStorageSource)) {
                path = path.replace(emulatedStorageSource, emulatedStorageTarget);
            }
            if (path.startsWith(externalStorage)) {
                // emulated storage of the owner user (id 0)
                String user = String.valueOf(0);
                File userEmulatedStorage = new File(emulatedStorageTarget, user);
                String absolutePath = userEmulatedStorage.getAbsolutePath();
                path = path.replace(externalStorage, absolutePath);
            }
            return path;
        }
    }
}
