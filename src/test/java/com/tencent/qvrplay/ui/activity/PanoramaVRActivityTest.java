/*
 * One Robolectric test of the panorama screen for spot 601 against TestServer, with a saved VR
 * device and the first-choose flag off. Before the screen is built, the spot's sound URL is given
 * a 1000 ms media entry in ShadowMediaPlayer, and a create listener captures the player, so the
 * test can watch playback. The test waits for the VR button and for playback, checks the bundle
 * sent to the VR activity, then drives the lifecycle to check pause and resume of the sound.
 */
package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRProfile;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/**
 * The older panorama screen loads its spot from the server, plays its sound, and enters VR at the
 * shown picture; the sound pauses with the screen and plays again on its return.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaVRActivityTest {

    @Test
    public void loadsTheSpotAndEntersVr() throws Exception {
        TestServer.start();
        JceCacheManager.getInstance().saveVrCurrentDevice(new VRDevice("Cardboard", 1,
                new VRProfile(50, 45, 40, 35, 0.064f, 0.035f, 0.042f, 0, 0.3f, 0.1f, 1f)));
        SharedPreferencesHelper.setVrFirstChoose(RuntimeEnvironment.getApplication(), false);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it;
        // MediaInfo(1000, 0) gives a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(TestServer.url() + "/files/audio/pano601.wav")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array, because the lambda can only capture effectively final locals; the
        // listener keeps the last player created.
        final MediaPlayer[] audio = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> audio[0] = player);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanoramaVRActivity.class)
                .putExtra("panorama_id", 601);
        ActivityController<PanoramaVRActivity> controller = Robolectric.buildActivity(PanoramaVRActivity.class, intent).setup();
        PanoramaVRActivity activity = controller.get();
        View vr = activity.findViewById(R.id.btn_vr_play_mode);
        // Both waits poll: the button becomes visible once the spot is loaded, and playback is
        // checked after that.
        UiWait.until("spot loaded", () -> vr.getVisibility() == View.VISIBLE);
        UiWait.until("audio playing", () -> audio[0].isPlaying());

        vr.performClick();
        Intent vrIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZionGenericVRActivity.class.getName(), vrIntent.getComponent().getClassName());
        // The spot detail travels as a Serializable in the bundle, and the index must be 0; the -1
        // default makes a missing key fail.
        Bundle launch = vrIntent.getBundleExtra("video_play_para_bundle");
        ScenerySpotDetail detail = (ScenerySpotDetail) launch.getSerializable("panorama_detail_info");
        assertNotNull(detail);
        assertEquals(601, detail.getIId());
        assertEquals(0, launch.getInt("panorama_index", -1));
        // Pause plus stop must leave the sound not playing, and restart plus resume must play it
        // again.
        controller.pause().stop();
        assertFalse(audio[0].isPlaying());
        controller.restart().resume();
        assertTrue(audio[0].isPlaying());
        // The activity is driven to destroyed so no live screen is left after the test.
        controller.pause().stop().destroy();
    }
}
