/*
 * Runs video downloads under Robolectric against the local test server.
 * VideoDownloadProxy.createDownloadInfo builds a task from a VideoDetail and a file URL,
 * startDownload runs it, and the test polls getVideoDownloadInfo with the detail's id as a string
 * until the state is COMPLETE. The first test compares the saved file with the server's bytes and
 * then looks for the title on DownloadTaskActivity. The second pauses a task that has finished.
 * The third shows the mobile-data warning, destroys the screen and then switches to Wi-Fi. Each
 * test calls AppStart.launch first.
 */
package com.tencent.qvrplay.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qvrplay.component.net.NetworkUtil;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.ui.activity.AppStart;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;
import com.tencent.qvrplay.ui.activity.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import server.AppServer;
import server.TestServer;

/** A video downloads through the browser SDK's cache task and shows on the download screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    @Test
    public void videoDownloadsAndShowsOnDownloadScreen() throws Exception {
        AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = TestServer.server();
        VideoDetail detail = new VideoDetail();
        // The id 9001 is also the key the proxy is asked for later, as the string "9001".
        detail.iId = 9001;
        detail.sName = "Downloaded clip";
        detail.iDuration = 30;
        detail.sPreviewPicUrl = server.url() + "/files/img/clip9001.png";
        // The second argument is null; the third is the file URL the download reads from the test
        // server.
        VideoDownloadInfo info = VideoDownloadProxy.createDownloadInfo(detail, null, server.url() + "/files/video/9001_1.mp4");
        VideoDownloadProxy.getInstance(app).startDownload(info);
        // Polled, and the info is looked up again on each try rather than kept from before.
        UiWait.until("video downloaded", () -> VideoDownloadProxy.getInstance(app).getVideoDownloadInfo("9001").getState()
                == SimpleDownloadInfo.DownloadState.COMPLETE);
        VideoDownloadInfo done = VideoDownloadProxy.getInstance(app).getVideoDownloadInfo("9001");
        // Compares the whole saved file with the bytes the server serves for that path, so a
        // partial or shifted write fails.
        assertArrayEquals(AppServer.fileBytes("video/9001_1.mp4"), Files.readAllBytes(new File(done.getFilePath()).toPath()));

        // Built only after the download is complete, so the screen has the finished task from its
        // creation.
        DownloadTaskActivity screen = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();
        // Collects the texts shown in the screen's view tree until the video's name appears;
        // polled in case the list fills in after setup.
        UiWait.until("download screen", () -> AppStart.shownTexts(screen.getWindow().getDecorView()).contains("Downloaded clip"));
    }

    /** A pause that arrives after the video has finished leaves it finished. */
    @Test
    public void pauseAfterFinishKeepsVideoComplete() throws Exception {
        AppStart.launch();
        VideoDownloadProxy proxy = VideoDownloadProxy.getInstance(RuntimeEnvironment.getApplication());
        AppServer server = TestServer.server();
        VideoDetail detail = new VideoDetail();
        detail.iId = 9002;
        detail.sName = "Finished clip";
        VideoDownloadInfo info = VideoDownloadProxy.createDownloadInfo(detail, null, server.url() + "/files/video/9002_1.mp4");
        proxy.startDownload(info);
        UiWait.until("video downloaded", () -> proxy.getVideoDownloadInfo("9002").getState()
                == SimpleDownloadInfo.DownloadState.COMPLETE);
        // The pause comes after COMPLETE has been seen, so the task has already finished when
        // pauseDownload runs.
        proxy.pauseDownload("9002");
        // Checked straight after the call, with no wait for any later change.
        assertEquals(SimpleDownloadInfo.DownloadState.COMPLETE, proxy.getVideoDownloadInfo("9002").getState());
    }

    /** A download screen that is gone no longer answers a later switch to Wi-Fi. */
    @Test
    public void closedScreenLeavesItsMobileDataWarningAlone() throws Exception {
        AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile network, then broadcasts the connectivity
        // change so the app's receivers can read it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The show_net_warn_dialog extra makes the screen show its mobile-data warning as it
        // starts.
        Intent intent = new Intent(app, DownloadTaskActivity.class).putExtra("show_net_warn_dialog", true);
        ActivityController<DownloadTaskActivity> screen = Robolectric.buildActivity(DownloadTaskActivity.class, intent).setup();
        // The latest dialog is taken to be the warning the screen has just shown.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The screen goes through pause, stop and destroy before the network changes.
        screen.pause().stop().destroy();

        UiWait.onWifi();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits until the app's own network check reports Wi-Fi, so the change has been seen
        // before the warning is checked.
        UiWait.until("switch to Wi-Fi", () -> NetworkUtil.isWifi());
        // The warning is still showing because the destroyed screen did not answer the switch to
        // Wi-Fi.
        assertTrue(warning.isShowing());
    }
}
