/*
 * Exercises the download engine under Robolectric in three ways. It checks how SegStragey plans
 * segments under Wi-Fi and unknown-network settings, runs a full segmented download through
 * DownloadManager against a local AppServer, and saves one set of default settings per network
 * type. The server is created once and reused by later tests. setUp clears its request log, calls
 * UiWait.onWifi and initialises the DownloadManager singleton with the application context before
 * any task is added. Downloads go to a "dl" directory under the app's files dir, and the segmented
 * test compares the result byte for byte with the served file.
 */
package com.tencent.downloadsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.downloadsdk.storage.table.DownloadSettingTable;
import com.tencent.qvrplay.ui.activity.UiWait;

import server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    /**
     * Expected size of the served segments.apk; the range checks split it at LENGTH / 2, giving
     * bytes=0-32767 and bytes=32768-65535.
     */
    private static final int LENGTH = 64 * 1024;
    private static final String SEGMENTS = "apk/segments.apk";
    /**
     * Single-URL selector for the SegStragey instances in segmentSplit, which only plan segments
     * from a given length.
     */
    private static final IURLSelector URLS = new IURLSelector() {
        public int getURLCount() { return 1; }
        public String getURL(int index) { return "http://127.0.0.1/file.apk"; }
    };
    /**
     * Static, so the server started by the first setUp is reused by every later test of the class.
     */
    private static AppServer server;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
        }
        // The request log outlives each test, so it is cleared here and the range assertions see
        // only this test's requests.
        server.fileRequests.clear();
        context = RuntimeEnvironment.getApplication();
        UiWait.onWifi();
        DownloadManager.getInstance().init(context);
        dir = new File(context.getFilesDir(), "dl");
    }

    private String url(String path) {
        return server.url() + path;
    }

    /** Records where the task's file was finished. */
    private static class Recorder implements DownloadTaskListener {
        /**
         * volatile so that UiWait.until, polling on the test thread, sees a path written by the
         * listener callbacks even if they run on another thread.
         */
        volatile String finishedPath;

        public void onStarted(int id, String url) { }
        public void onFailed(int id, String url, int code, byte[] data, String path) { }
        public void onOffsetChanged(int id, String url, long offset) { }
        public void onProgress(int id, String url, long total, long received, double speed) { }
        /**
         * Both onCompleted and onFinished record the path, so either callback ends the test's
         * wait.
         */
        public void onCompleted(int id, String url, String path) { finishedPath = path; }
        public void onStopped(int id, String url) { }
        public void onFinished(int id, String url, String path) { finishedPath = path; }
        public void onReport(int id, String url, String report) { }
    }

    /** Wi-Fi settings with 16 KB segments, so the 64 KB file comes in two halves. */
    private DownloadTask newTask(String path, Recorder recorder) {
        DownloadSettingInfo settings = new DownloadSettingInfo(DownloadSettingInfo.DownloadSetting_NetWorkType_Wifi);
        // 16 KB minimum segment size; for the 64 KB file the test expects two 32 KB ranges.
        settings.mMinSegmentSize = 16 * 1024;
        // The file is named game.apk under dir, the name the segmented test reads back, and the
        // URL list holds just the one server URL.
        DownloadTask task = new DownloadTask(1, url(path), 0, 0, dir.getPath(), "game.apk",
                new java.util.ArrayList<String>(Collections.singletonList(url(path))), null, settings);
        task.addListener(recorder);
        return task;
    }

    /** Wi-Fi settings split a file into two halves; a small file, or one thread, keeps one segment. */
    @Test
    public void segmentSplit() {
        // 3 MB file: with Wi-Fi settings the first pick covers BIG / 2 = 1572864 bytes and the
        // second starts at that offset.
        final int BIG = 3 * 1024 * 1024;
        DownloadSettingInfo wifi = new DownloadSettingInfo(DownloadSettingInfo.DownloadSetting_NetWorkType_Wifi);
        SegStragey split = new SegStragey("1-split", wifi, BIG, URLS);
        SegStruct first = split.pickIdleSegment();
        // Marking the pick busy makes the next pickIdleSegment return the other half instead of
        // this one.
        first.busy = true;
        SegStruct second = split.pickIdleSegment();
        assertEquals(BIG / 2, first.totalLength);
        assertEquals(BIG / 2, second.startPosition);
        assertEquals(BIG - BIG / 2, second.totalLength);
        second.busy = true;
        // With both halves busy no idle segment is left, so the call returns null.
        assertEquals(null, split.pickIdleSegment());

        // A length of exactly twice the minimum segment size is not split: the one pick covers all
        // of it.
        SegStragey small = new SegStragey("1-small", wifi, 2 * wifi.mMinSegmentSize, URLS);
        assertEquals(2 * wifi.mMinSegmentSize, small.pickIdleSegment().totalLength);

        // Unknown network type, whose defaults give a single segment for the whole 3 MB.
        DownloadSettingInfo reuse = new DownloadSettingInfo(DownloadSettingInfo.DownloadSetting_NetWorkType_Unkown);
        SegStragey single = new SegStragey("1-reuse", reuse, BIG, URLS);
        SegStruct whole = single.pickIdleSegment();
        assertEquals(BIG, whole.totalLength);
        whole.busy = true;
        // splitLargestSegment cuts the busy whole-file segment: it shrinks to BIG / 2 and the new
        // segment starts at 1572864.
        SegStruct half = single.splitLargestSegment();
        assertEquals(BIG / 2, half.startPosition);
        assertEquals(BIG / 2, whole.totalLength);
    }

    /** A probe, then two ranged GETs fill <path>.yyb, which is renamed to the file when complete. */
    @Test
    public void segmentedDownloadFromServer() throws Exception {
        Recorder recorder = new Recorder();
        assertTrue(DownloadManager.getInstance().addTask(newTask("/files/" + SEGMENTS, recorder)));
        // Blocks until one of the two listener callbacks stores a path.
        UiWait.until("download", () -> recorder.finishedPath != null);
        File file = new File(dir, "game.apk");
        assertArrayEquals(AppServer.fileBytes(SEGMENTS), Files.readAllBytes(file.toPath()));
        // The .yyb working file must be gone once its content has been renamed to game.apk.
        assertFalse(new File(file.getPath() + ".yyb").exists());
        // bytes=0-1 is the two-byte probe request sent before the ranged GETs.
        assertTrue(server.fileRequests.contains(SEGMENTS + " bytes=0-1"));
        assertTrue(server.fileRequests.contains(SEGMENTS + " bytes=0-" + (LENGTH / 2 - 1)));
        assertTrue(server.fileRequests.contains(SEGMENTS + " bytes=" + (LENGTH / 2) + "-" + (LENGTH - 1)));
    }

    /** The defaults that the first start stores, one per network type from 0 on, are all kept. */
    @Test
    public void defaultSettingsOfEveryNetworkAreStored() {
        ArrayList<DownloadSettingInfo> defaults = new ArrayList<DownloadSettingInfo>();
        for (int i = 0; i < DownloadSettingInfo.DownloadSetting_NetWorkType_MAX_COUNT; i++) {
            defaults.add(new DownloadSettingInfo(i));
        }
        DownloadSettingTable table = new DownloadSettingTable();
        assertTrue(table.saveSettings(defaults));
        // The number of rows read back must equal the number saved, one for each network type from
        // 0 to MAX_COUNT - 1.
        assertEquals(defaults.size(), table.getAllSettings().size());
    }
}
