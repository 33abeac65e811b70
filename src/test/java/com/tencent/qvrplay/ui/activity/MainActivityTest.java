/*
 * Three Robolectric tests of the main screen at a 360 by 640 dp xhdpi size, each started through
 * AppStart.launch(). The first checks the shown texts and waits for the update screen to be
 * started, then opens the drawer with the settings button and closes it with Back. The second
 * checks that two Back presses finish the activity and call System.exit(0), which a temporary
 * security manager catches. The third sends a link through LinkProxyActivity and passes the
 * forwarded intent back to the main activity.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.tencent.qvrplay.R;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /** The head-orientation provider outlives the run; it is released as the app's exit does. */
    @After
    public void releaseOrientation() {
        GvrOrientationProvider.destroy();
    }

    @Test
    public void startShowsTheHomeWithItsTabsAndTheDrawerWithTheProfile() throws Exception {
        MainActivity activity = AppStart.launch();
        List<String> texts = AppStart.shownTexts(activity.getWindow().getDecorView());
        // The list of shown texts is the failure message, so a missing title prints everything
        // that was on screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("视频", "游戏")));
        // The start's update check (the installed app is signed) finds the stand-in's 2.0.0.
        UiWait.until("update dialog", () -> {
            // peekNextStartedActivity leaves the intent queued, so each poll sees the same intent
            // instead of using it up; the match is by component class name.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && SelfUpdateActivity.class.getName().equals(next.getComponent().getClassName());
        });

        activity.findViewById(R.id.btn_setting).performClick();
        // Frames are run for 1000 ms before the drawer state is checked, and again after Back.
        AppStart.frames(activity.getWindow().getDecorView(), 1000);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.main_drawerlayout)).isDrawerOpen(Gravity.START));
        texts = AppStart.shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("点击登录") && texts.contains("下载管理"));
        // Back closes the drawer first.
        activity.onBackPressed();
        AppStart.frames(activity.getWindow().getDecorView(), 1000);
        // A single Back leaves the drawer closed, so Back goes to the drawer before the exit
        // logic.
        assertTrue(!((DrawerLayout) activity.findViewById(R.id.main_drawerlayout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExitsTheApp() {
        MainActivity activity = AppStart.launch();
        // The first Back only shows the toast; the second one, under the trap below, must exit.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager turns checkExit into a
        // SecurityException carrying the status. It allows every other permission so nothing else
        // is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onBackPressed();
            // Reached only if the second Back returned without calling exit.
            throw new AssertionError("the second Back did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored in finally, so later tests run without the exit
            // trap.
            System.setSecurityManager(previous);
        }
        // Exit threw, so no code after it ran; isFinishing being true means finish() was called
        // before exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQvrplayLinkOpensTheVideoDetail() {
        MainActivity main = AppStart.launch();
        // A link with vid=2; the proxy must finish at once after forwarding it to MainActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qvrplay://video?vid=2"));
        LinkProxyActivity proxy = Robolectric.buildActivity(LinkProxyActivity.class, link).create().get();
        assertTrue(proxy.isFinishing());
        // The forwarded intent is taken from the application's shadow, not from the proxy's.
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());

        // onNewIntent is called directly with the forwarded intent, as for the running main
        // activity, and must start the detail screen with video_info_id 2 taken from the link.
        main.onNewIntent(forwarded);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("video_info_id", 0));
    }
}
