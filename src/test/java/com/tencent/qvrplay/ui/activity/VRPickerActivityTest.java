/*
 * Tests the glasses picker against the test server. In the first test the grid fills with two
 * makers, a tap on a maker opens a popup of its devices, and the toolbar button saves the picked
 * device in JceCacheManager and broadcasts the save. The second test opens the picker twice to
 * check that a list the server reports as unchanged is taken from the cache. Both tests wait with
 * UiWait.until because the list arrives from a background request.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRManufacturer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The glasses picker lists the stand-in's glasses and saves the chosen device. */
@RunWith(RobolectricTestRunner.class)
public class VRPickerActivityTest {

    @Before
    public void setUp() {
        // Started before each test, since the grid's first load comes from the server's answer.
        TestServer.start();
    }

    @Test
    public void listsGlassesAndSavesTheChoice() throws Exception {
        final Activity activity = Robolectric.buildActivity(VRPickerActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gvVrs);
        // Two child views means both makers' cells are laid out, not only that the adapter holds
        // data.
        UiWait.until("glasses", () -> grid.getChildCount() == 2);

        // The second maker has two devices: a tap lists them, and the second one is picked.
        VRManufacturer maker = (VRManufacturer) grid.getAdapter().getItem(1);
        // The device is read before the tap so that the saved name can later be compared with the
        // one chosen.
        VRDevice wanted = maker.getVVRDevice().get(1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The device list opens in a popup window, found through the application's shadow as the
        // latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView devices = (ListView) popup.getContentView().findViewById(R.id.poplist);
        assertEquals(2, devices.getAdapter().getCount());
        devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 1);
        // Picking a device only closes the popup; saving is a separate step on the toolbar button.
        assertFalse(popup.isShowing());
        activity.findViewById(R.id.toolbar_edit).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(wanted.getSDevName(), JceCacheManager.getInstance().getVrCurrentDevice().getSDevName());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The save notice is expected to be the last broadcast sent; earlier broadcasts are not
        // checked.
        Intent saved = sent.get(sent.size() - 1);
        assertEquals("com.tencent.qvrplay.vr_picker_save", saved.getAction());
        assertTrue(saved.getBooleanExtra(VRPickerActivity.EXTRA_RESULT_VR_DEVICE_PICKED, false));
        // Asking whether a device is chosen keeps it.
        assertTrue(JceCacheManager.getInstance().hasVrCurrentDevice());
        // Asked twice, because a query that consumed the stored device would pass the first check
        // and fail the second.
        assertTrue(JceCacheManager.getInstance().hasVrCurrentDevice());
    }

    @Test
    public void anUnchangedListIsTakenFromTheCache() throws Exception {
        Activity first = Robolectric.buildActivity(VRPickerActivity.class).setup().get();
        final GridView firstGrid = (GridView) first.findViewById(R.id.gvVrs);
        // The first visit fills and caches the list; here the wait counts adapter items rather
        // than laid-out cells.
        UiWait.until("glasses", () -> firstGrid.getAdapter().getCount() == 2);

        // The second visit sends the cached version, and the stand-in answers -202.
        Activity second = Robolectric.buildActivity(VRPickerActivity.class).setup().get();
        final GridView grid = (GridView) second.findViewById(R.id.gvVrs);
        UiWait.until("cached glasses", () -> grid.getAdapter().getCount() == 2);
        // The hidden error layout shows that the -202 answer is taken as "use the cache", not as a
        // failure.
        assertFalse(second.findViewById(R.id.error_layout).isShown());
    }
}
