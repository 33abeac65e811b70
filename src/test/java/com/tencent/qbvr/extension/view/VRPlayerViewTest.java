/*
 * Drives VRPlayerView and its controllers on Robolectric's paused main looper. setUp builds an
 * activity and registers media info for a standard and an HD URL from TestServer, each 120000 ms
 * long. It wraps both in a two-quality VRMedia, attaches a VRDefaultPlayerController, starts the
 * world and adds the media. Playback time moves only when run() advances the looper, so each check
 * of position, visibility or quality follows a run call. The tests cover play, pause, seek and
 * quality switching, VR-mode toggling and the quality list, swipe seeking and brightness drags in
 * flat mode, the mobile-data preview gate, and one rendered frame checked through the world's
 * engine.
 */
package com.tencent.qbvr.extension.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qbvr.engine.QBVREngine;
import com.tencent.qbvr.engine.node.QBVRNode;
import com.tencent.qbvr.engine.node.QBVRPanoramic;
import com.tencent.qbvr.extension.R;
import com.tencent.qbvr.extension.utils.NetworkMonitor;
import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrworld.VRPlayerWorld;

import server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The VR player view with its full-screen controller, playing through the browser SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VRPlayerViewTest {


    private Activity activity;
    private VRPlayerView view;
    private VRDefaultPlayerController controller;
    private VRMedia media;
    /**
     * Quality labels come from the app's string resources, so the assertions match whatever text
     * the controller shows.
     */
    private String sd;
    private String hd;
    private String sdUrl;
    private String hdUrl;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views can be attached
        // and clicked.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The play URLs that the server stand-in gives for its video 101, in standard and HD.
        sdUrl = TestServer.url() + "/files/video/101_1.mp4";
        hdUrl = TestServer.url() + "/files/video/101_2.mp4";
        // ShadowMediaPlayer needs media info for each data source: 120000 ms long with a 10 ms
        // preparation delay; getDuration later returns that 120000.
        for (String url : new String[]{sdUrl, hdUrl}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)),
                    new ShadowMediaPlayer.MediaInfo(120000, 10));
        }
        sd = activity.getString(R.string.video_source_quality_nor);
        hd = activity.getString(R.string.video_source_quality_hd);
        media = new VRMedia("Alpine Sunrise");
        media.addSource(1, sd, sdUrl);
        media.addSource(2, hd, hdUrl);
        media.setExtras(new Bundle());

        view = new VRPlayerView(activity);
        controller = new VRDefaultPlayerController(activity);
        view.setController(controller);
        activity.setContentView(view);
        view.startWorld();
        view.addMedia(media);
    }

    @After
    public void tearDown() {
        // The world's head tracker is the app's shared orientation provider.
        GvrOrientationProvider.destroy();
    }

    /**
     * The main looper does not run on its own here, so player callbacks and controller timers fire
     * only when this advances its clock by millis.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsPausesSeeksAndSwitchesQuality() {
        // playIndex returns true when playback starts at once; the mobile-data test expects false
        // when it waits for the user.
        assertTrue(view.playIndex(0, sd, 0));
        run(100);
        assertTrue(view.isPlaying());
        assertEquals(120000, view.getDuration());
        assertEquals(sd, view.getCurrentQuality());
        assertEquals(sdUrl, view.getCurrentUrl());
        Button quality = controller.findViewById(R.id.play_quality_current_selection);
        assertEquals(sd, quality.getText().toString());

        // Two seconds of looper time must move the position to at least 1500 ms. The label check
        // "00:00:0" plus whole seconds holds only while the position stays under 10 s.
        run(2000);
        assertTrue(view.getCurrentPosition() >= 1500);
        assertEquals("00:00:0" + view.getCurrentPosition() / 1000,
                ((TextView) controller.findViewById(R.id.video_cur_progress)).getText().toString());

        view.pause();
        run(100);
        assertFalse(view.isPlaying());

        // The seek is made while paused, and the test expects playback to be running again
        // afterwards.
        view.seekTo(60000);
        run(100);
        assertTrue(view.isPlaying());
        assertTrue(view.getCurrentPosition() >= 60000);

        // Switching quality keeps the position, which must still be at least 60000 ms on the HD
        // URL.
        assertTrue(view.switchQuality(hd));
        run(100);
        assertEquals(hd, view.getCurrentQuality());
        assertEquals(hdUrl, view.getCurrentUrl());
        assertEquals(hd, quality.getText().toString());
        assertTrue(view.getCurrentPosition() >= 60000);
    }

    @Test
    public void controllerTogglesVrModeAndShowsQualities() {
        view.playIndex(0, sd, 0);
        run(100);
        // isWorldReady is true in VR mode; the vrModeSwitch click turns it false and a second
        // click at the end turns it back true.
        assertTrue(view.isWorldReady());

        controller.findViewById(R.id.vrModeSwitch).performClick();
        assertFalse(view.isWorldReady());
        // Leaving VR mode shows the sub panel that holds the quality button.
        assertEquals(View.VISIBLE, controller.findViewById(R.id.play_sub_panel).getVisibility());

        // The current quality opens the list: both qualities of the media are offered.
        controller.findViewById(R.id.play_quality_current_selection).performClick();
        assertEquals(View.VISIBLE, controller.findViewById(R.id.video_quality_list_sub_panel).getVisibility());
        // With two qualities, slots sel2 and sel3 are shown and sel6 is hidden, and the HD label
        // sits in sel3.
        TextView hdOption = controller.findViewById(R.id.play_quality_sel3);
        assertEquals(hd, hdOption.getText().toString());
        assertEquals(View.VISIBLE, hdOption.getVisibility());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.play_quality_sel2).getVisibility());
        assertEquals(View.GONE, controller.findViewById(R.id.play_quality_sel6).getVisibility());

        // Picking a quality also closes the list.
        hdOption.performClick();
        run(100);
        assertEquals(hd, view.getCurrentQuality());
        assertEquals(View.GONE, controller.findViewById(R.id.video_quality_list_sub_panel).getVisibility());

        controller.findViewById(R.id.vrModeSwitch).performClick();
        assertTrue(view.isWorldReady());
    }

    /** In flat mode a horizontal swipe previews the target time and seeks on release. */
    @Test
    public void swipeSeeksInFlatMode() {
        view.playIndex(0, sd, 0);
        run(100);
        // The swipe and drag gestures tested here act in flat mode, so VR mode is switched off
        // first.
        view.setVRPlayMode(false);
        // The preview is measured from the down point, not from the last move: the first move to
        // 200 is only 100 px, the second reaches 400 px.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 500);
        // 400 px to the right is 60 s at 150 ms per pixel.
        assertEquals("00:01:00", ((TextView) controller.findViewById(R.id.gesture_player_process)).getText().toString());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.gesture_panel).getVisibility());
        // Releasing at the same x turns the previewed time into a seek and hides the gesture
        // panel.
        touch(MotionEvent.ACTION_UP, 500);
        run(100);
        assertTrue(view.getCurrentPosition() >= 60000);
        assertEquals(View.GONE, controller.findViewById(R.id.gesture_panel).getVisibility());
    }

    private void touch(int action, float x) {
        // Touches are made at y 500 with no meta state; the event is recycled after the controller
        // has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 500, 0);
        controller.onTouchEvent(event);
        event.recycle();
    }

    /** On mobile data the inline preview asks first: only the user's play tap starts playback. */
    @Test
    public void previewWaitsForTheUserOnMobileData() {
        // Reports an active, connected mobile network. NetworkMonitor's static instance is then
        // reset to null, so it is built again and reads this state.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "instance", null);
        // The preview controller replaces the default one for this test only.
        VRPreviewPlayerController preview = new VRPreviewPlayerController(activity);
        view.setController(preview);
        view.setVRPlayMode(false);

        // On mobile data, playIndex returns false and playback does not start; the notice is shown
        // instead.
        assertFalse(view.playIndex(0, sd, 0));
        run(100);
        assertFalse(view.isPlaying());
        TextView notice = preview.findViewById(R.id.preview_mode_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(activity.getString(R.string.mobile_data_preview_mode_notice), notice.getText().toString());

        // Only this tap on the play button starts playback.
        preview.findViewById(R.id.play_ctl_btn).performClick();
        run(100);
        assertTrue(view.isPlaying());
        assertEquals(1, view.getMobilePolicy());
    }

    /** No GL thread runs here: the test drives the world's renderer itself. */
    @Test
    public void drawsAFrameWithThePanorama() {
        media.setDuration(1);
        view.playIndex(0, sd, 0);
        run(100);
        // Private fields are read by reflection. The surface is checked to exist, and the world's
        // renderer callbacks are called directly with null GL arguments.
        GLSurfaceView surface = ReflectionHelpers.getField(view, "glSurfaceView");
        VRPlayerWorld world = ReflectionHelpers.getField(view, "playerWorld");
        assertNotNull(surface);
        world.onSurfaceCreated(null, null);
        // A 1920x1080 surface, then two draws, which the engine's frame count must report as 2.
        world.onSurfaceChanged(null, 1920, 1080);
        world.onDrawFrame(null);
        world.onDrawFrame(null);

        QBVREngine engine = world.getEngine();
        assertEquals(2, engine.getFrameCount());
        // A mono panorama (layout 1) gets a sphere around the viewer, turned by -90 degrees.
        List<QBVRNode> nodes = ReflectionHelpers.getField(engine.getWorld(), "children");
        assertEquals(1, nodes.size());
        QBVRPanoramic sphere = (QBVRPanoramic) nodes.get(0);
        float[] turned = new float[16];
        // The expected matrix is built with the same call, a -90 degree rotation about y, and
        // compared entry by entry within 1e-5.
        Matrix.setRotateM(turned, 0, -90, 0, 1, 0);
        assertArrayEquals(turned, sphere.getWorldMatrix().values, 1e-5f);
        // No head motion has been fed in, so the yaw is still 0 after both frames.
        assertEquals(0f, engine.getYaw(), 1e-5f);
    }

    /** Another media offers only its own qualities; back on one with two, the list opens again. */
    @Test
    public void qualityListFollowsTheMediaPlayed() {
        // A second media with only the standard source, added at index 1 after the two-source
        // media at 0.
        VRMedia single = new VRMedia("Harbour Night");
        single.addSource(1, sd, sdUrl);
        single.setExtras(new Bundle());
        view.addMedia(single);
        view.playIndex(0, sd, 0);
        run(100);
        // After moving from index 0 to this one-quality media, the HD slot sel3 must be hidden.
        view.playIndex(1, sd, 0);
        run(100);
        assertEquals(View.GONE, controller.findViewById(R.id.play_quality_sel3).getVisibility());

        view.playIndex(0, sd, 0);
        run(100);
        // Back on media 0 the current-quality button is clickable again, so the list can be
        // opened.
        assertTrue(controller.findViewById(R.id.play_quality_current_selection).isClickable());
    }

    /** In flat mode a drag down on the left half dims the window by the dragged amount. */
    @Test
    public void dragOnTheLeftHalfSetsTheBrightness() {
        // System brightness starts at 200 of 255.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        view.playIndex(0, sd, 0);
        run(100);
        view.setVRPlayMode(false);
        // x 0 lies in the left half of the controller, where vertical drags set the brightness.
        touch(MotionEvent.ACTION_DOWN, 0, 500);
        // 100 px down is 127.5 of the 0..255 range.
        touch(MotionEvent.ACTION_MOVE, 0, 600);
        touch(MotionEvent.ACTION_UP, 0, 600);
        // 200 minus 127.5 is 72.5, which ends as 73 of 255, about 0.2863, in the window's
        // screenBrightness.
        assertEquals(73 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-4f);
    }

    /**
     * Overload of touch with a y coordinate, used by the brightness drag.
     */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        controller.onTouchEvent(event);
        event.recycle();
    }
}
