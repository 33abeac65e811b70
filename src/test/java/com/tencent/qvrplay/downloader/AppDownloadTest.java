package com.tencent.qvrplay.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.login.utils.LoginConst.AppState;
import com.tencent.qvrplay.model.db.table.DownloadsInfoTable;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.protocol.qjce.GameDetail;
import com.tencent.qvrplay.ui.activity.AppStart;
import com.tencent.qvrplay.ui.activity.UiWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppServer;
import server.TestServer;

/** Game downloads as the game screens start them, from the server stand-in: pause and resume, failure. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {

    private Application app;
    private AppServer server;
    private final List<AppState> states = new CopyOnWriteArrayList<AppState>();
    private final AppStateUIProxy.UIStateListener listener = new AppStateUIProxy.UIStateListener() {
        @Override
        public void onStateChanged(String id, AppState state) {
            states.add(state);
        }
    };

    @Before
    public void setUp() {
        server = launch();
        app = RuntimeEnvironment.getApplication();
    }

    /** The program as it starts (the permission answered, so DownloadManager is ready), on Wi-Fi. */
    static AppServer launch() {
        AppStart.launch();
        UiWait.onWifi();
        AppServer server = TestServer.server();
        server.fileDelayMs = 0;
        server.fileRequests.clear();
        return server;
    }

    @After
    public void tearDown() {
        server.fileDelayMs = 0;
    }

    /** A game as the game detail screen gets it from the server. */
    static SimpleAppModel game(int id, String url) {
        GameDetail detail = new GameDetail();
        detail.iId = id;
        detail.SPackageName = "com.qvr.game" + id;
        detail.sName = "Game " + id;
        detail.iVersionCode = 3;
        detail.sDownloadUrl = url;
        detail.iSize = 64 * 1024;
        return AppRelatedDataProcesser.fromGameDetail(detail);
    }

    static String apkPath(DownloadInfo info) {
        return DownloadInfo.getDownloadingDir(SimpleDownloadInfo.DownloadType.APK) + File.separator + info.getTmpSaveName();
    }

    /** A paused download is stored with its temp file's time, and starting it again asks only for the rest. */
    @Test
    public void pauseThenResumeContinuesFromSavedLength() throws Exception {
        server.fileDelayMs = 400;
        SimpleAppModel model = game(402, server.url() + "/files/apk/game402.apk");
        final DownloadInfo info = DownloadInfo.createDownloadInfo(model, listener);
        AppDownloadMiddleResolver.getInstance().startDownload(info);
        UiWait.until("first bytes", () -> info.response.downloadedBytes > 0);
        AppDownloadMiddleResolver.getInstance().cancelDownload(info.downloadTicket);
        UiWait.until("paused", () -> states.contains(AppState.PAUSED));
        // the PAUSED state is told before the record is saved with its file's time
        UiWait.until("partial file kept", () -> {
            for (DownloadInfo row : new DownloadsInfoTable(app).queryAll()) {
                if (row.downloadTicket.equals(info.downloadTicket)) {
                    return DownloadProxy.getInstance().isFileReady(row);
                }
            }
            return false;
        });

        server.fileDelayMs = 0;
        server.fileRequests.clear();
        states.clear();
        AppDownloadMiddleResolver.getInstance().startDownload(info);
        UiWait.until("downloaded", () -> states.contains(AppState.DOWNLOADED));
        assertFalse(server.fileRequests.toString(), server.fileRequests.contains("apk/game402.apk bytes=0-65535"));
        assertArrayEquals(AppServer.fileBytes("apk/game402.apk"), Files.readAllBytes(new File(apkPath(info)).toPath()));
    }

    /** A URL that keeps failing ends in FAIL; the resolver restarts a failed download twice, then gives up. */
    @Test
    public void failedUrlRetriesThenFails() throws Exception {
        SimpleAppModel model = game(403, server.url() + "/nofile/game403.apk");
        DownloadInfo info = DownloadInfo.createDownloadInfo(model, listener);
        AppDownloadMiddleResolver.getInstance().startDownload(info);
        // The engine asks again until its minute runs out; the clock moves on by a minute at each look.
        UiWait.until("failed", () -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
            return states.contains(AppState.FAIL);
        });

        AppDownloadMiddleResolver resolver = AppDownloadMiddleResolver.getInstance();
        assertTrue(resolver.retryDownload(info.downloadTicket));
        assertTrue(resolver.retryDownload(info.downloadTicket));
        assertFalse(resolver.retryDownload(info.downloadTicket));
        assertTrue(resolver.isRetryLimitReached(info.downloadTicket));
        // Stops the restarted download, which would otherwise go on asking.
        resolver.cancelDownload(info.downloadTicket);
    }
}
