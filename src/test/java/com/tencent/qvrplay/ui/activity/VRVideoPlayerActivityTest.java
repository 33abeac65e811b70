/*
 * Opens VRVideoPlayerActivity on a URL with a viewer already picked, so the screen plays straight
 * in VR. The test then presses the player's back control and checks that the screen finishes.
 * ShadowMediaPlayer is given the URL's media info beforehand. The head-orientation provider is
 * destroyed after each test so it does not carry over into the next one.
 */
package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qbvr.extension.view.VRPlayerView;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRProfile;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The VR player screen plays a local file in VR mode with the picked viewer; Back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class VRVideoPlayerActivityTest {

    private static final String URL = "http://localhost/video/8.mp4";

    @After
    public void tearDown() {
        GvrOrientationProvider.destroy();
    }

    @Test
    public void playsInVrAndLeavesOnBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the first-choose flag and saves a device so that playback does not wait on a
        // viewer being picked.
        SharedPreferencesHelper.setVrFirstChoose(app, false);
        JceCacheManager.getInstance().saveVrCurrentDevice(new VRDevice("Viewer", 1,
                new VRProfile(40, 40, 40, 40, 0.06f, 0.035f, 0.042f, 1, 0.441f, 0.156f, 0)));
        // Registers the URL's media info with ShadowMediaPlayer: 30000 ms long and ready 10 ms
        // after prepare is called.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(30000, 10));
        Bundle video = new Bundle();
        video.putInt("video_id", 8);
        video.putString("video_title", "Eight");
        Intent intent = new Intent(app, VRVideoPlayerActivity.class)
                .putExtra("video_bundle", video)
                .putExtra("video_play_url", URL)
                .putExtra("video_caller", "local");
        ActivityController<VRVideoPlayerActivity> controller = Robolectric.buildActivity(VRVideoPlayerActivity.class, intent).setup();
        VRVideoPlayerActivity activity = controller.get();
        // 200 ms of looper time covers the 10 ms preparation and the posts that start playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The player view is found as the first child of the content frame.
        VRPlayerView player = (VRPlayerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player.isWorldReady());
        assertTrue(player.isPlaying());

        player.findViewById(com.tencent.qbvr.extension.R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Lets the screen release the controller manager it set up.
        controller.pause().stop().destroy();
    }
}
