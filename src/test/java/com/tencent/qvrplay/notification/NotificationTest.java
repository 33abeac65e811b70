/*
 * Starts the app, begins an APK download for a game built from a GameDetail, and checks the
 * download notification. The test waits for the DownloadingService start request that carries
 * "born", runs that service itself and reads its foreground notification. It then unwraps the
 * notification's contentIntent and delivers it to NotificationService. The test passes when the
 * next activity started is DownloadTaskActivity. The server's file delay is set for the test and
 * reset to 0 in finally, so it does not carry into later requests.
 */
package com.tencent.qvrplay.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.notification.service.DownloadingService;
import com.tencent.qvrplay.notification.service.NotificationService;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.protocol.qjce.GameDetail;
import com.tencent.qvrplay.ui.activity.AppStart;
import com.tencent.qvrplay.ui.activity.UiWait;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;
import server.TestServer;

/** A running download shows the downloading notification; tapping it opens the download screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void downloadingNotificationTapOpensDownloadScreen() throws Exception {
        AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = TestServer.server();
        // A 400 ms delay on file replies keeps the APK download running, so the downloading
        // notification is still up when the test looks for it.
        server.fileDelayMs = 400;
        try {
            GameDetail detail = new GameDetail();
            detail.iId = 404;
            detail.SPackageName = "com.qvr.game404";
            detail.sName = "Game 404";
            detail.iVersionCode = 3;
            detail.sDownloadUrl = server.url() + "/files/apk/game404.apk";
            // 64 * 1024 = 65536 bytes, the size reported for the game.
            detail.iSize = 64 * 1024;
            SimpleAppModel model = AppRelatedDataProcesser.fromGameDetail(detail);
            AppDownloadMiddleResolver.getInstance().startDownload(DownloadInfo.createDownloadInfo(model));

            // A one-element array lets the wait lambda hand the matching intent out, since the
            // lambda may only capture effectively final locals.
            final Intent[] downloading = new Intent[1];
            UiWait.until("downloading service", () -> {
                // getNextStartedService removes the intent it returns, so each poll looks at a new
                // start request. Requests for other services, or without born=true, are dropped
                // and never looked at again.
                Intent started = shadowOf(app).getNextStartedService();
                if (started != null && DownloadingService.class.getName().equals(started.getComponent().getClassName())
                        && started.getBooleanExtra("born", false)) {
                    downloading[0] = started;
                }
                return downloading[0] != null;
            });
            // Robolectric only records service starts, so the test builds DownloadingService with
            // the captured intent and calls onStartCommand with flags 0 and startId 1.
            DownloadingService service = Robolectric.buildService(DownloadingService.class, downloading[0]).create().startCommand(0, 1).get();
            Notification notification = shadowOf(service).getLastForegroundNotification();
            assertNotNull(notification);

            // getSavedIntent returns the Intent held inside the PendingIntent. Starting
            // NotificationService with it takes the place of the user's tap.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 1);
            // The activity that NotificationService started is read from the application's start
            // queue.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(DownloadTaskActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            server.fileDelayMs = 0;
        }
    }
}
