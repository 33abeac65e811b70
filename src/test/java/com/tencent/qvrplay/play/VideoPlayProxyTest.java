/*
 * Plays a video through VideoPlayProxy with the media player shadowed, then checks the EventBus
 * events sent when it ends. The test registers a 3000 ms media entry for the full-HD URL and
 * passes both URLs as VideoItems in the bundle. It then advances the main looper by 4000 ms. Three
 * events must arrive in order: 1074, 1076 with the clarity and watch time, and 1077 with no "from"
 * key. The subscriber is registered in the test and unregistered in tearDown.
 */
package com.tencent.qvrplay.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The 2-D player's video (VideoPlayerActivity's path): the browser SDK stand-in plays it and,
 * at its end, calls the app's SdkProxy by name through the core's ReflectInvoker.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayProxyTest {

    /**
     * The two items' URLs. Only FULL_HD_URL gets media info, so only its playback can run to
     * completion.
     */
    private static final String HD_URL = "http://localhost/video/2_hd.mp4";
    private static final String FULL_HD_URL = "http://localhost/video/2_fhd.mp4";

    /**
     * Collects every VideoPlayerEventDispatcher posted to the default bus, in delivery order, so
     * the test can check the events by index.
     */
    public static class Events {
        final List<VideoPlayerEventDispatcher> received = new ArrayList<>();

        @Subscribe
        public void onEvent(VideoPlayerEventDispatcher event) {
            received.add(event);
        }
    }

    /**
     * One subscriber per test instance. tearDown unregisters it from the process-wide default bus,
     * so later tests do not deliver into this list.
     */
    private final Events events = new Events();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void endedVideoReportsWatchTimeAndClarityThenExits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo(3000, 10) gives a 3000 ms duration and a 10 ms preparation delay. Completion
        // therefore falls at about 3010 ms on the looper clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(FULL_HD_URL)),
                new ShadowMediaPlayer.MediaInfo(3000, 10));
        ArrayList<VideoPlayProxy.VideoItem> items = new ArrayList<>();
        // The HD item is at index 0 and the full-HD item at index 1, which is why the played URL
        // reports currentClarity 1.
        items.add(new VideoPlayProxy.VideoItem(1, 0, 2, HD_URL, "HD"));
        items.add(new VideoPlayProxy.VideoItem(1, 0, 3, FULL_HD_URL, "Full HD"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_items", items);
        EventBus.getDefault().register(events);

        VideoPlayProxy.getInstance(activity).openVideo(activity, FULL_HD_URL, 3, bundle);
        // Idling for 4000 ms moves the paused main looper past the roughly 3010 ms completion
        // point, so the end-of-video calls run inside this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

        // Exactly three events; an extra or missing one fails here before the events are checked
        // by index.
        assertEquals(3, events.received.size());
        assertEquals(1074, events.received.get(0).getEventCode());
        VideoPlayerEventDispatcher change = events.received.get(1);
        assertEquals(1076, change.getEventCode());
        Bundle props = (Bundle) change.getPayload();
        // The clarity is the position of the played url in the items.
        assertEquals(1, props.getInt("currentClarity"));
        // The watch time equals the full 3000 ms duration registered above.
        assertEquals(3000, props.getInt("watch_time"));
        VideoPlayerEventDispatcher exit = events.received.get(2);
        assertEquals(1077, exit.getEventCode());
        assertFalse(((Bundle) exit.getPayload()).containsKey("from"));
    }
}
