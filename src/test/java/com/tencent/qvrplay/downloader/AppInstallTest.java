package com.tencent.qvrplay.downloader;

import static com.tencent.qvrplay.downloader.AppDownloadTest.apkPath;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.login.utils.LoginConst.AppState;
import com.tencent.qvrplay.ui.activity.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppServer;

/**
 * A game APK from the server stand-in to the installed app. A class of its own: the app registers
 * its package receiver once per process, with the first Application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallTest {

    private final List<AppState> states = new CopyOnWriteArrayList<AppState>();
    private final AppStateUIProxy.UIStateListener listener = new AppStateUIProxy.UIStateListener() {
        @Override
        public void onStateChanged(String id, AppState state) {
            states.add(state);
        }
    };

    /** The APK downloads, the installer is asked through the FileProvider, and the added package makes it INSTALLED. */
    @Test
    public void apkDownloadsAndInstalls() throws Exception {
        AppServer server = AppDownloadTest.launch();
        Application app = RuntimeEnvironment.getApplication();
        SimpleAppModel model = AppDownloadTest.game(401, server.url() + "/files/apk/game401.apk");
        DownloadInfo info = DownloadInfo.createDownloadInfo(model, listener);
        // what the system's package parser reads from the downloaded file
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = model.packageName;
        pkg.versionCode = 3;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = model.packageName;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setPackageArchiveInfo(apkPath(info), pkg);

        AppDownloadMiddleResolver.getInstance().startDownload(info);
        final Intent[] install = new Intent[1];
        UiWait.until("installer", () -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                install[0] = started;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        assertTrue(states.contains(AppState.DOWNLOADED));
        assertArrayEquals(AppServer.fileBytes("apk/game401.apk"), Files.readAllBytes(new File(apkPath(info)).toPath()));

        // the system installer puts the package in place and tells the apps
        pkg.applicationInfo.sourceDir = apkPath(info);
        pkg.signatures = new Signature[]{new Signature("0a0b0c")};
        pm.installPackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + model.packageName)));
        UiWait.until("installed", () -> states.contains(AppState.INSTALLED));
    }
}
