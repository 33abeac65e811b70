package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.io.IOException;


/** The older panorama screen loads its spot from the server and enters VR at the shown picture. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaVRActivityTest {

    @Test
    public void loadsTheSpotAndEntersVr() throws Exception {
        TestServer.start();
        JceCacheManager.getInstance().saveVrCurrentDevice(new VRDevice("Cardboard", 1,
                new VRProfile(50, 45, 40, 35, 0.064f, 0.035f, 0.042f, 0, 0.3f, 0.1f, 1f)));
        SharedPreferencesHelper.setVrFirstChoose(RuntimeEnvironment.getApplication(), false);
        // The spot has no sound: as on a phone, the empty audio address fails to open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("")),
                new IOException("no audio"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanoramaVRActivity.class)
                .putExtra("panorama_id", 601);
        ActivityController<PanoramaVRActivity> controller = Robolectric.buildActivity(PanoramaVRActivity.class, intent).setup();
        PanoramaVRActivity activity = controller.get();
        View vr = activity.findViewById(R.id.btn_vr_play_mode);
        UiWait.until("spot loaded", () -> vr.getVisibility() == View.VISIBLE);

        vr.performClick();
        Intent vrIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZionGenericVRActivity.class.getName(), vrIntent.getComponent().getClassName());
        Bundle launch = vrIntent.getBundleExtra("video_play_para_bundle");
        ScenerySpotDetail detail = (ScenerySpotDetail) launch.getSerializable("panorama_detail_info");
        assertNotNull(detail);
        assertEquals(601, detail.getIId());
        assertEquals(0, launch.getInt("panorama_index", -1));
        controller.pause().stop().destroy();
    }
}
