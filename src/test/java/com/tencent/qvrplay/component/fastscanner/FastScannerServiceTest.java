/*
 * Tests the fast media scan under Robolectric. A temporary folder is mounted as storage and filled
 * with files, then the app's fast-scan check runs. The service start that the check leads to is
 * run until the service stops itself, and the media store is read back for video paths. The
 * helpers are static and take the application as an argument, so they keep no state between calls
 * beyond Robolectric's record of started services.
 */
package com.tencent.qvrplay.component.fastscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.ShadowMediaScanner;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.ui.activity.UiWait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FastScannerServiceTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Makes a folder of videos in a mounted storage root that the media store has not seen yet. */
    public static File storageWithVideos(File root, String... names) throws Exception {
        root.setLastModified(0);
        // The root's time is set to 0 before ShadowMediaScanner.mount makes it a storage root for
        // the scan.
        ShadowMediaScanner.mount(root);
        File movies = new File(root, "movies");
        movies.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(movies, name))) {
                // Each file gets 4096 zero bytes, so none is empty. The test expects only the .mp4
                // and .mkv names to count as videos, and notes.txt not to.
                out.write(new byte[4096]);
            }
        }
        return movies;
    }

    /** The start of FastScannerService that the app's FAST_SCAN broadcast leads to, if any. */
    static Intent broadcastFastScan(Application app) {
        ((QQVRBrowserApp) app).checkFastScan();
        // Runs the main looper's pending work so the broadcast sent by checkFastScan is delivered
        // and its service start is recorded before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Takes recorded service starts one by one, skipping other services, until one targets
        // FastScannerService or the queue runs out; null means no scan was started.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !FastScannerService.class.getName().equals(started.getComponent().getClassName()));
        // Clears whatever starts remain, so a later call only sees starts made after this one.
        shadowOf(app).clearStartedServices();
        return started;
    }

    /** Runs the service that the app's FAST_SCAN broadcast starts, until it stops itself. */
    public static ServiceController<FastScannerService> runStartedScan(Application app) throws Exception {
        Intent started = broadcastFastScan(app);
        assertNotNull(started);
        ServiceController<FastScannerService> service =
                Robolectric.buildService(FastScannerService.class, started).create().startCommand(0, 1);
        // Polls until the service has called stopSelf; the controller is returned so the caller
        // can destroy it.
        UiWait.until("scan stopped", () -> shadowOf(service.get()).isStoppedBySelf());
        return service;
    }

    public static List<String> mediaStoreVideos(Application app) {
        List<String> paths = new ArrayList<>();
        // Reads only the DATA column, the file path, from every row of the external video table;
        // try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    @Test
    public void fastScanInsertsNewVideosAndRunsOnceInTenMinutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three files go in, and only the two video names are expected in the media store
        // afterwards.
        File movies = storageWithVideos(storage.getRoot(), "a.mp4", "b.mkv", "notes.txt");

        runStartedScan(app).destroy();
        List<String> videos = mediaStoreVideos(app);
        assertTrue(videos.contains(new File(movies, "a.mp4").getAbsolutePath()));
        assertTrue(videos.contains(new File(movies, "b.mkv").getAbsolutePath()));
        assertEquals(2, videos.size());

        // A second start within ten minutes stops at once and scans nothing new.
        new File(movies, "c.mp4").createNewFile();
        // The folder's time goes back to 0 after c.mp4 is added, so the new file does not show in
        // the folder's timestamp.
        movies.setLastModified(0);
        ServiceController<FastScannerService> second =
                Robolectric.buildService(FastScannerService.class, new Intent()).create().startCommand(0, 2);
        assertTrue(shadowOf(second.get()).isStoppedBySelf());
        second.destroy();
        // The app's own check must not start the service within the ten minutes either.
        assertNull(broadcastFastScan(app));
        // Still 2: c.mp4 was added by neither path.
        assertEquals(2, mediaStoreVideos(app).size());
    }
}
