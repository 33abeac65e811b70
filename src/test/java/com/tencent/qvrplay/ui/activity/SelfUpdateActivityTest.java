/*
 * Robolectric tests of the self-update flow against TestServer. setUp gives the installed package
 * a signature, gets the update manager and saves WcsConfig.version; tearDown destroys any opened
 * update screen, restores the version and turns forced updates off. checkAndOpenUpdate clicks the
 * first settings row, waits for the intent that starts SelfUpdateActivity and builds that screen
 * from it. The tests check the normal dialog's layout and download, the exit on a forced update's
 * cancel, either direct or through the mobile-data warning, and that equal versions start no
 * screen. assertExits catches System.exit with a security manager.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.config.WcsConfig;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.model.manager.SelfUpdateManager;
import com.tencent.qvrplay.ui.view.SelfForceUpdateView;
import com.tencent.qvrplay.ui.view.SelfNormalUpdateView;
import com.tencent.qvrplay.utils.SettingPrefrenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check in Settings; the stand-in offers version 200 to a 101 build, which
 * opens the normal update dialog, or the forced one when the server asked for forced updates.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateActivityTest {

    private String builtVersion;
    private ActivityController<SelfUpdateActivity> updateScreen;

    @Before
    public void setUp() {
        TestServer.start();
        // As on a device, the installed app is signed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        SelfUpdateManager.getInstance();
        // Saved because anEqualVersionOpensNoDialog overwrites this static field; tearDown writes
        // it back.
        builtVersion = WcsConfig.version;
    }

    @After
    public void tearDown() {
        // A forced update's screen stays registered for download events until it is destroyed; the
        // process exit that ends it on a device does not happen here.
        if (updateScreen != null) {
            // A screen that was never opened leaves updateScreen null, and then there is nothing
            // to destroy.
            updateScreen.pause().stop().destroy();
        }
        WcsConfig.version = builtVersion;
        // Forced updates are switched off so a forced test's setting does not carry into the next
        // test.
        SettingPrefrenceUtils.getInstance().setUpdateForce(false);
    }

    @Test
    public void anOfferedUpdateShowsTheNormalDialogWhichDownloadsIt() throws Exception {
        // From the start, which sets up the download engine.
        AppStart.launch();
        // The orientation provider from the launch is released at once, as the main-screen tests
        // do in teardown.
        GvrOrientationProvider.destroy();
        Activity update = checkAndOpenUpdate();
        ViewGroup dialog = (ViewGroup) update.findViewById(R.id.dialog_root);
        // The dialog root's first child shows which dialog was chosen: SelfNormalUpdateView here,
        // SelfForceUpdateView in the forced tests.
        assertTrue(dialog.getChildAt(0) instanceof SelfNormalUpdateView);
        // The box is centred on the screen, with the version's text and both buttons inside it.
        View box = update.findViewById(R.id.self_root);
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // Centring is checked as equal side margins: the left x must equal the window width minus
        // the box's right edge. For example, a 600 px box in a 720 px window needs at[0] = 60.
        assertEquals(at[0], update.getWindow().getDecorView().getWidth() - at[0] - box.getWidth());
        assertTrue(((TextView) update.findViewById(R.id.update_message)).getText().toString().contains("2.0.0"));
        // button2 and button1 are the platform's negative and positive button ids; the message and
        // each button must have a width and lie horizontally inside the box.
        for (int id : new int[]{R.id.update_message, android.R.id.button2, android.R.id.button1}) {
            View part = update.findViewById(id);
            int[] partAt = new int[2];
            part.getLocationInWindow(partAt);
            assertTrue(part.getWidth() > 0 && partAt[0] >= at[0] && partAt[0] + part.getWidth() <= at[0] + box.getWidth());
        }

        // Wi-Fi is set first, so the update button starts the download directly; the mobile-data
        // test takes the warning path instead.
        UiWait.onWifi();
        update.findViewById(android.R.id.button1).performClick();
        // The screen finishes on the click; the download is then found through DownloadProxy by
        // the app's own package name.
        assertTrue(update.isFinishing());
        final String pkg = update.getPackageName();
        UiWait.until("update download", () -> DownloadProxy.getInstance().getDownloadInfosByPackage(pkg) != null
                && !DownloadProxy.getInstance().getDownloadInfosByPackage(pkg).isEmpty());
        // The queued download must carry version code 200.
        assertEquals(200, DownloadProxy.getInstance().getDownloadInfosByPackage(pkg).get(0).versionCode);
        // The package comes in from the stand-in.
        UiWait.until("downloaded update", () -> DownloadProxy.getInstance().getDownloadInfosByPackage(pkg).get(0)
                .downloadState == SimpleDownloadInfo.DownloadState.SUCC);
        // The SUCC state alone is not enough; the file at the recorded path must also exist as a
        // regular file.
        assertTrue(new File(DownloadProxy.getInstance().getDownloadInfosByPackage(pkg).get(0).getFilePath()).isFile());
    }

    @Test
    public void aForcedUpdateLeavesTheAppOnCancel() throws Exception {
        SettingPrefrenceUtils.getInstance().setUpdateForce(true);
        Activity update = checkAndOpenUpdate();
        ViewGroup dialog = (ViewGroup) update.findViewById(R.id.dialog_root);
        assertTrue(dialog.getChildAt(0) instanceof SelfForceUpdateView);

        // Cancel leaves the app: every screen is finished, then the process exits.
        assertExits(() -> update.findViewById(android.R.id.button2).performClick());
        // Exit threw inside the trap, so finishing here means the screen was finished before exit
        // was called.
        assertTrue(update.isFinishing());
    }

    @Test
    public void anEqualVersionOpensNoDialog() throws Exception {
        // With the built version set to 200, the check finds nothing newer. The wait ends when the
        // manager clears its manual-check flag, and by then no screen may have been started.
        WcsConfig.version = "200";
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        clickCheckRow(settings);
        UiWait.until("check answered", () -> !SelfUpdateManager.getInstance().isManualCheck());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    private Activity checkAndOpenUpdate() throws Exception {
        final Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        clickCheckRow(settings);
        // Kept in an array because the lambda cannot assign a local; getNextStartedActivity
        // removes each intent it returns, so other started screens are skipped while polling.
        final Intent[] update = new Intent[1];
        UiWait.until("update screen", () -> {
            Intent next = shadowOf(settings).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && SelfUpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
                update[0] = next;
            }
            return update[0] != null;
        });
        // Stored in the field so tearDown can destroy this screen.
        updateScreen = Robolectric.buildActivity(SelfUpdateActivity.class, update[0]).setup();
        return updateScreen.get();
    }

    private static void clickCheckRow(Activity settings) {
        ListView list = (ListView) settings.findViewById(R.id.settings_list);
        // performItemClick needs a row view, so the adapter builds the view for position 0, which
        // is passed with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void aForcedUpdateOnMobileDataLeavesTheAppOnTheWarningsCancel() throws Exception {
        SettingPrefrenceUtils.getInstance().setUpdateForce(true);
        Activity update = checkAndOpenUpdate();
        // Off Wi-Fi, the update button first asks whether to download over mobile data.
        update.findViewById(android.R.id.button1).performClick();
        // Off Wi-Fi, the update button opens a warning whose negative button leads to the exit;
        // idling the main looper runs the posted work inside the trapped block.
        assertExits(() -> {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    /** Runs the click and checks that it ends the process with status 0. */
    private static void assertExits(Runnable click) {
        // Saved and restored in finally; checkPermission allows everything so only exit is caught,
        // and its status comes back in the message, which must be "exit 0".
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click.run();
            // fail throws AssertionError, not SecurityException, so the catch below does not
            // swallow it.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
