/*
 * Drives the 2-D video player activity under Robolectric, with one local URL registered on
 * ShadowMediaPlayer as a 30 000 ms clip. Each test starts the activity with that URL and a caller
 * extra, then moves the main looper past the clip's end and expects the activity to finish. The
 * first test also passes a video bundle, checks that a SurfaceView is the last child of the
 * content view, and reads back a play record for id 7. Before launch, both tests turn off the
 * VR-first choice and save a current VR device.
 */
package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRProfile;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The older 2-D player plays a URL through VideoPlayProxy and the browser SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * The same string is registered with the shadow player and passed as the play URL; the shadow
     * finds its media info only when the two match.
     */
    private static final String URL = "http://localhost/video/7.mp4";

    @Test
    public void playsTheUrlToItsEndAndKeepsTheProgress() {
        SharedPreferencesHelper.setVrFirstChoose(RuntimeEnvironment.getApplication(), false);
        JceCacheManager.getInstance().saveVrCurrentDevice(new VRDevice("Viewer", 1, new VRProfile()));
        // MediaInfo(30000, 10) gives the clip a 30 000 ms duration and a 10 ms preparation delay,
        // so playback ends about 30 s of looper time after launch.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(30000, 10));

        Bundle video = new Bundle();
        video.putInt("video_id", 7);
        video.putString("video_title", "Seven");
        video.putInt("video_duration", 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("video_bundle", video)
                .putExtra("video_play_url", URL)
                .putExtra("video_caller", "local");
        // setup() runs create, start, resume and visible, so the player and its surface exist
        // before the assertions below.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof SurfaceView);

        // 31 s of looper time passes the 30 000 ms duration plus the 10 ms preparation delay, so
        // the completion callback fires and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(activity.isFinishing());
        PlayRecord record = VideoPlayRecordEngine.init().getPlayRecordById(7);
        assertNotNull(record);
        // Progress 30000 equals the full clip duration in milliseconds, so the record was saved at
        // the clip's end.
        assertEquals(30000, record.getVideoPlayRecord().getIPlayProgress());
        // Unregisters the screen from the EventBus and lets the proxy close its player.
        controller.pause().stop().destroy();
    }

    /** Started with a URL and a caller but no video bundle, the player plays the URL to its end. */
    @Test
    public void playsAUrlGivenWithoutAVideoBundle() {
        SharedPreferencesHelper.setVrFirstChoose(RuntimeEnvironment.getApplication(), false);
        JceCacheManager.getInstance().saveVrCurrentDevice(new VRDevice("Viewer", 1, new VRProfile()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(30000, 10));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("video_play_url", URL)
                .putExtra("video_caller", "local");
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(controller.get().isFinishing());
        // This test passes no bundle, so no play record is checked; the teardown still runs the
        // full lifecycle.
        controller.pause().stop().destroy();
    }
}
