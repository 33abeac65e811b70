package com.tencent.downloadsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.tencent.downloadsdk.network.HttpUtils;
import com.tencent.downloadsdk.storage.table.SegFileTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private static final int LENGTH = 3 * 1024 * 1024;
    private static final IURLSelector URLS = new IURLSelector() {
        public int getURLCount() { return 1; }
        public String getURL(int index) { return "http://127.0.0.1/file.apk"; }
    };
    private final byte[] content = new byte[LENGTH];
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    private volatile long delayPerChunkMs;
    private HttpServer server;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
            long from = 0, to = LENGTH - 1;
            if (m.matches()) {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + LENGTH);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(m.matches() ? 206 : 200, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long p = from; p <= to; p += 16384) {
                    out.write(content, (int) p, (int) Math.min(16384, to - p + 1));
                    if (delayPerChunkMs > 0) Thread.sleep(delayPerChunkMs);
                }
            } catch (Exception e) {
                // the engine closed the connection (pause)
            }
        });
        server.createContext("/missing.apk", exchange -> {
            ranges.add("missing");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadManager.getInstance().init(context);
        dir = new File(context.getFilesDir(), "dl");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records the listener calls of one task. */
    private static class Recorder implements DownloadTaskListener {
        volatile String finishedPath;
        volatile boolean stopped;
        volatile int failCode;
        volatile long received;

        public void onStarted(int id, String url) { }
        public void onFailed(int id, String url, int code, byte[] data, String path) { failCode = code; }
        public void onOffsetChanged(int id, String url, long offset) { }
        public void onProgress(int id, String url, long total, long received, double speed) { this.received = received; }
        public void onCompleted(int id, String url, String path) { finishedPath = path; }
        public void onStopped(int id, String url) { stopped = true; }
        public void onFinished(int id, String url, String path) { finishedPath = path; }
        public void onReport(int id, String url, String report) { }
    }

    private interface Condition { boolean met(); }

    private static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private DownloadTask newTask(String path, Recorder recorder) {
        DownloadTask task = new DownloadTask(1, url(path), 0, 0, dir.getPath(), "game.apk",
                new java.util.ArrayList<String>(Collections.singletonList(url(path))), null);
        task.addListener(recorder);
        return task;
    }

    /** The engine's header rules: the Range it asks for and the file length it reads back. */
    @Test
    public void rangeHeaderAndContentRange() {
        assertEquals("bytes=100-149", HttpUtils.buildRangeHeader(100, 50));
        assertEquals("bytes=100-", HttpUtils.buildRangeHeader(100, 0));
        assertEquals(12345, HttpUtils.parseContentLength("bytes 0-1/12345"));
        assertEquals(-1, HttpUtils.parseContentLength("bytes 0-1/*"));
        assertEquals(-1, HttpUtils.parseContentLength(null));
        assertEquals("127.0.0.1:8080", HttpUtils.getHost("http://127.0.0.1:8080/a b.apk"));
    }

    /** Wi-Fi settings split a file into two halves; a small file, or one thread, keeps one segment. */
    @Test
    public void segmentSplit() {
        DownloadSettingInfo wifi = new DownloadSettingInfo(DownloadSettingInfo.DownloadSetting_NetWorkType_Wifi);
        SegStragey split = new SegStragey("1-split", wifi, LENGTH, URLS);
        SegStruct first = split.pickIdleSegment();
        first.busy = true;
        SegStruct second = split.pickIdleSegment();
        assertEquals(LENGTH / 2, first.totalLength);
        assertEquals(LENGTH / 2, second.startPosition);
        assertEquals(LENGTH - LENGTH / 2, second.totalLength);
        second.busy = true;
        assertEquals(null, split.pickIdleSegment());

        SegStragey small = new SegStragey("1-small", wifi, 2 * wifi.mMinSegmentSize, URLS);
        assertEquals(2 * wifi.mMinSegmentSize, small.pickIdleSegment().totalLength);

        DownloadSettingInfo reuse = new DownloadSettingInfo(DownloadSettingInfo.DownloadSetting_NetWorkType_Unkown);
        SegStragey single = new SegStragey("1-reuse", reuse, LENGTH, URLS);
        SegStruct whole = single.pickIdleSegment();
        assertEquals(LENGTH, whole.totalLength);
        whole.busy = true;
        SegStruct half = single.splitLargestSegment();
        assertEquals(LENGTH / 2, half.startPosition);
        assertEquals(LENGTH / 2, whole.totalLength);
    }

    /** A probe, then two ranged GETs fill <path>.yyb, which is renamed to the file when complete. */
    @Test
    public void segmentedDownloadFromServer() throws Exception {
        Recorder recorder = new Recorder();
        assertTrue(DownloadManager.getInstance().addTask(newTask("/file.apk", recorder)));
        await(() -> recorder.finishedPath != null);
        File file = new File(dir, "game.apk");
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath() + ".yyb").exists());
        assertTrue(ranges.contains("bytes=0-1"));
        assertTrue(ranges.contains("bytes=0-" + (LENGTH / 2 - 1)));
        assertTrue(ranges.contains("bytes=" + (LENGTH / 2) + "-" + (LENGTH - 1)));
    }

    /** A paused task keeps its segments; the next start asks only for what is missing. */
    @Test
    public void pauseThenResumeContinuesFromSavedRanges() throws Exception {
        delayPerChunkMs = 20;
        Recorder first = new Recorder();
        DownloadTask task = newTask("/file.apk", first);
        DownloadManager.getInstance().addTask(task);
        await(() -> first.received > 200000);
        DownloadManager.getInstance().pauseTask(1, task.url);
        await(() -> first.stopped);
        await(() -> !DownloadManager.getInstance().isTaskRunning(1, task.url));
        assertTrue(new File(dir, "game.apk.yyb").exists());
        long saved = 0;
        for (SegStruct seg : new SegFileTable().querySegStructsByTaskId(task.getTaskKey())) {
            saved += seg.savedLength;
        }
        assertTrue(saved > 0);

        delayPerChunkMs = 0;
        ranges.clear();
        Recorder second = new Recorder();
        DownloadManager.getInstance().addTask(newTask("/file.apk", second));
        await(() -> second.finishedPath != null);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "game.apk").toPath()));
        assertFalse(ranges.contains("bytes=0-" + (LENGTH / 2 - 1)));
    }

    /** A 404 is asked again until the probe's time runs out, then the task fails. */
    @Test
    public void missingFileFails() throws Exception {
        Recorder recorder = new Recorder();
        DownloadManager.getInstance().addTask(newTask("/missing.apk", recorder));
        await(() -> ranges.size() > 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        await(() -> recorder.failCode != 0);
        assertTrue(recorder.failCode < 0);
        assertTrue(ranges.size() > 1);
        assertFalse(new File(dir, "game.apk").exists());
    }
}
