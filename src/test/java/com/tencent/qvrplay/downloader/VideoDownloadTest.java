package com.tencent.qvrplay.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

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
        UiWait.until("video downloaded", () -> VideoDownloadProxy.getInstance(app).getVideoDownloadInfo("9001").getState()
                == SimpleDownloadInfo.DownloadState.COMPLETE);
        VideoDownloadInfo done = VideoDownloadProxy.getInstance(app).getVideoDownloadInfo("9001");
        assertArrayEquals(AppServer.fileBytes("video/9001_1.mp4"), Files.readAllBytes(new File(done.getFilePath()).toPath()));

        DownloadTaskActivity screen = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();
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
        proxy.pauseDownload("9002");
        assertEquals(SimpleDownloadInfo.DownloadState.COMPLETE, proxy.getVideoDownloadInfo("9002").getState());
    }
}
