package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaFile;
import android.media.MediaMetadataRetriever;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media provider (authority "media") and its media scanner, which the
 * host (Robolectric) does not have. It keeps the external Files table in SQLite with the columns
 * that the app reads and writes: content://media/external/file[/id] holds every row, and
 * .../video|audio|images/media[/id] the rows of that media type; other URIs (thumbnails, the
 * scanner state) have no rows. Deleting a media row deletes its file, as the device does.
 * call("scan_file", path) is the media scanner: it reads the file (type from its extension,
 * duration and frame size from MediaMetadataRetriever) into its row, or drops the row of a file
 * that is gone, and returns the row's Uri under "uri". The host registers it.
 */
public class MediaProvider extends ContentProvider {

    public static final String SCAN_FILE = "scan_file";
    private static final String TABLE = "files";
    private static final String[] MEDIA = {null, "images", "audio", "video"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "external.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _size INTEGER, format INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER, mime_type TEXT, title TEXT, _display_name TEXT,"
                        + " media_type INTEGER DEFAULT 0, bucket_id TEXT, bucket_display_name TEXT,"
                        + " duration INTEGER, artist TEXT, album TEXT, resolution TEXT,"
                        + " description TEXT, mini_thumb_magic INTEGER, datetaken INTEGER,"
                        + " width INTEGER, height INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The media type that the URI names: -1 for the whole Files table, -2 for none. */
    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && segments.get(1).equals("file")) {
            return -1;
        }
        int type = segments.size() >= 3 && segments.get(2).equals("media")
                ? Arrays.asList(MEDIA).indexOf(segments.get(1)) : -2;
        return type > 0 ? type : -2;
    }

    /** The caller's selection narrowed to the URI's media type and row id, as parameters. */
    private static String narrow(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder where = new StringBuilder(TextUtils.isEmpty(selection) ? "1" : "(" + selection + ")");
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        int type = mediaType(uri);
        if (type > 0) {
            where.append(" AND media_type = ?");
            args.add(String.valueOf(type));
        }
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        if (TextUtils.isDigitsOnly(last) && !last.isEmpty()) {
            where.append(" AND _id = ?");
            args.add(last);
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (mediaType(uri) == -2) {
            return null;
        }
        List<String> args = new ArrayList<>();
        String where = narrow(uri, selection, selectionArgs, args);
        return helper.getReadableDatabase().query(TABLE, projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int type = mediaType(uri);
        if (type == -2) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        if (type > 0) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return id < 0 ? null : MediaStore.Files.getContentUri(uri.getPathSegments().get(0), id);
    }

    /** As on the device, deleting the row of an image, audio or video file deletes the file. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (mediaType(uri) == -2) {
            return 0;
        }
        List<String> args = new ArrayList<>();
        String where = narrow(uri, selection, selectionArgs, args);
        String[] whereArgs = args.toArray(new String[0]);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<File> mediaFiles = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA},
                "(" + where + ") AND media_type > 0", whereArgs, null, null, null)) {
            while (c.moveToNext()) {
                mediaFiles.add(new File(c.getString(0)));
            }
        }
        int count = db.delete(TABLE, where, whereArgs);
        for (File file : mediaFiles) {
            if (file.isFile()) {
                file.delete();
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = narrow(uri, selection, selectionArgs, args);
        return mediaType(uri) == -2 ? 0
                : helper.getWritableDatabase().update(TABLE, values, where, args.toArray(new String[0]));
    }

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        if (!SCAN_FILE.equals(method) || path == null) {
            return null;
        }
        Uri files = MediaStore.Files.getContentUri("external");
        File file = new File(path);
        String[] byPath = {file.getAbsolutePath()};
        if (!file.exists()) {
            delete(files, MediaStore.MediaColumns.DATA + " = ?", byPath);
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        File parent = file.getParentFile();
        if (parent != null) {
            values.put(MediaStore.MediaColumns.BUCKET_ID, parent.getPath().toLowerCase().hashCode());
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        }
        if (file.isDirectory()) {
            values.put("format", MtpConstants.FORMAT_ASSOCIATION);
        } else {
            String name = file.getName();
            values.put(MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            String mimeType = MediaFile.getMimeTypeForFile(name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            String[] kinds = {null, "image/", "audio/", "video/"};
            for (int type = 1; type < kinds.length; type++) {
                if (mimeType != null && mimeType.startsWith(kinds[type])) {
                    values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
                }
            }
            readMetadata(file, values);
        }
        Uri uri;
        try (Cursor c = query(files, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", byPath, null)) {
            if (c != null && c.moveToFirst()) {
                uri = ContentUris.withAppendedId(files, c.getLong(0));
                update(uri, values, null, null);
            } else {
                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                uri = insert(files, values);
            }
        }
        Bundle result = new Bundle();
        result.putParcelable("uri", uri);
        return result;
    }

    /** Duration and frame size, as far as the file's container tells them. */
    private static void readMetadata(File file, ContentValues values) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (duration != null) {
                values.put(MediaStore.MediaColumns.DURATION, Long.parseLong(duration));
            }
            if (width != null && height != null) {
                values.put(MediaStore.MediaColumns.WIDTH, Integer.parseInt(width));
                values.put(MediaStore.MediaColumns.HEIGHT, Integer.parseInt(height));
                values.put(MediaStore.MediaColumns.RESOLUTION, width + "x" + height);
            }
        } catch (RuntimeException e) {
            // Not a readable media file: the row keeps its name, size and type only.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}
