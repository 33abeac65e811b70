package com.tencent.qvrplay.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests: runs the main looper until a condition holds, while the app's own threads (requests to
 * the server stand-in, downloads, scans) finish their work.
 */
public final class UiWait {

    private UiWait() {
    }

    /** Fails after a minute, a bound that only a job that never ends reaches, however loaded the machine. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Delayed posts (debounced loads) run as the main looper's clock moves on with time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the pager's page has its view, and returns the view with the given id in it. */
    public static View viewIn(ViewPager pager, int page, int id) throws Exception {
        final Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        final View[] found = new View[1];
        until("page view", () -> fragment.getView() != null
                && (found[0] = fragment.getView().findViewById(id)) != null);
        return found[0];
    }

    /** Puts the device on Wi-Fi, where downloads start without the mobile-data prompt. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
