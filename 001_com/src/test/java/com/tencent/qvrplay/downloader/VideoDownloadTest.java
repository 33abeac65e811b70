package com.tencent.qvrplay.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.ui.activity.AppStart;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        detail.iId = 9001;
        detail.sName = "Downloaded clip";
        detail.iDuration = 30;
        detail.sPreviewPicUrl = server.url() + "/files/img/clip9001.png";
        VideoDownloadInfo info = VideoDownloadProxy.createDownloadInfo(detail, null, server.url() + "/files/video/9001_1.mp4");
        VideoDownloadProxy.getInstance(app).startDownload(info);
        long end = System.currentTimeMillis() + 30000;
        while (VideoDownloadProxy.getInstance(app).getVideoDownloadInfo("9001").getState() != SimpleDownloadInfo.DownloadState.COMPLETE) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        VideoDownloadInfo done = VideoDownloadProxy.getInstance(app).getVideoDownloadInfo("9001");
        assertArrayEquals(AppServer.fileBytes("video/9001_1.mp4"), Files.readAllBytes(new File(done.getFilePath()).toPath()));

        DownloadTaskActivity screen = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();
        AppStart.settle(2000);
        assertTrue(AppStart.shownTexts(screen.getWindow().getDecorView()).contains("Downloaded clip"));
    }
}
