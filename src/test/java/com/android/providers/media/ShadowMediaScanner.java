package com.android.providers.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/**
 * Host side of the device's media stand-in (robolectric.properties lists it as a shadow):
 * MediaScannerConnection.scanFile hands each path to the media provider stand-in's scanner and
 * reports it to the callback, as the device's scanner service does; mount() gives the device a
 * storage volume at a folder, with the media provider that knows the volume's root.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Bundle result = context.getContentResolver().call(MediaStore.AUTHORITY_URI, MediaProvider.SCAN_FILE, path, null);
            if (callback != null) {
                callback.onScanCompleted(path, result == null ? null : (Uri) result.getParcelable("uri"));
            }
        }
    }

    public static void mount(File root) {
        Application app = RuntimeEnvironment.getApplication();
        root.mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                root.getName(), root, root.getName(), Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // The media store knows the volume's root, but not what was put in it before the mount:
        // the root's stamp differs from the folder's, so the app's fast scan looks into it.
        Bundle scanned = app.getContentResolver().call(MediaStore.AUTHORITY_URI, MediaProvider.SCAN_FILE, root.getAbsolutePath(), null);
        ContentValues unseen = new ContentValues();
        unseen.put(MediaStore.MediaColumns.DATE_MODIFIED, 0);
        app.getContentResolver().update((Uri) scanned.getParcelable("uri"), unseen, null, null);
    }
}
