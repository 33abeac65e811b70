/*
 * Tests the path from an Android page into the Unity VR activity and back. pickDevice stores a
 * current VR device in the Jce cache and clears the first-choose flag. With that in place,
 * launchVr on VideoTopicCollectionActivity starts ZionGenericVRActivity with a bundle of Unity
 * parameters and the profile as a float array. A Unity-side jump through Android2UnityProxy then
 * starts an Android page again. Without a stored device the picker opens first, and its save
 * broadcast continues into VR; turning the phone to landscape also enters VR. Started intents are
 * read from the activity shadows, and idle() runs posted main-looper work before each check.
 */
package com.tencent.qvrplay.base.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.orientation.OrientationDetector;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRProfile;
import com.tencent.qvrplay.ui.activity.VRPickerActivity;
import com.tencent.qvrplay.ui.activity.VideoDetailActivity;
import com.tencent.qvrplay.ui.activity.VideoTopicCollectionActivity;
import com.tencent.qvrplay.ui.activity.ZionGenericVRActivity;
import com.tencent.qvrplay.unity.Android2UnityProxy;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VREntranceActivityTest {

    /**
     * The Unity parameters, as JSON, that the topic collection page must both send in the launch
     * bundle and store in preferences.
     */
    private static final String TOPIC_COLLECTION_PARA =
            "{\"mUnitySceneType\":0,\"mUnityPrefabsType\":1,\"mUnityValueId\":-1}";

    private static void pickDevice() {
        // outer, upper, inner, lower (degrees), separation, offset, screen distance, alignment, k1, k2
        VRProfile profile = new VRProfile(50, 45, 40, 35, 0.064f, 0.035f, 0.042f, 0, 0.3f, 0.1f, 1f);
        JceCacheManager.getInstance().saveVrCurrentDevice(new VRDevice("Cardboard", 1, profile));
        // Together with the saved device, this lets launchVr go straight to VR, as the first test
        // expects.
        SharedPreferencesHelper.setVrFirstChoose(RuntimeEnvironment.getApplication(), false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enter VR with a picked device, let Unity start, and come back to Android on a named page. */
    @Test
    public void launchVrStartsUnityAndUnityJumpsBack() {
        pickDevice();
        ActivityController<VideoTopicCollectionActivity> page =
                Robolectric.buildActivity(VideoTopicCollectionActivity.class).setup();
        VideoTopicCollectionActivity entrance = page.get();
        // The page is paused and stopped as it would be behind the VR activity, and it is resumed
        // at the end.
        entrance.launchVr();
        page.pause().stop();

        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // jump back.
        Intent vrIntent = shadowOf(entrance).getNextStartedActivity();
        assertEquals(ZionGenericVRActivity.class.getName(), vrIntent.getComponent().getClassName());
        Bundle launch = vrIntent.getBundleExtra("video_play_para_bundle");
        assertEquals(TOPIC_COLLECTION_PARA, launch.getString("entrance_unity_para"));
        // The same parameters must also be saved in shared preferences.
        assertEquals(TOPIC_COLLECTION_PARA,
                SharedPreferencesHelper.getEntranceUnityPara(RuntimeEnvironment.getApplication()));
        float[] profile = vrIntent.getFloatArrayExtra("Profile");
        // fov left, top, right, bottom ... separation at 7, distortion at 11 and 12
        assertArrayEquals(new float[]{50, 45, 40, 35}, new float[]{profile[0], profile[1], profile[2], profile[3]}, 0);
        assertEquals(0.064f, profile[7], 0);
        assertEquals(0.3f, profile[11], 0);

        // The Unity host: its activity runs the scene and calls back into the app.
        ActivityController<ZionGenericVRActivity> vr =
                Robolectric.buildActivity(ZionGenericVRActivity.class, vrIntent).setup();
        ZionGenericVRActivity unity = vr.get();
        // onSceneCreate is called by hand here; afterwards the splash hint must be hidden.
        unity.onSceneCreate();
        idle();
        assertEquals(View.GONE, unity.findViewById(R.id.splash_hint).getVisibility());

        // Unity asks for video 7's detail page in Android.
        Android2UnityProxy.getInstance().jumpEntranceToAndroidPara(5, 7);
        idle();
        // The jump with arguments 5 and 7 must start VideoDetailActivity from the entrance page,
        // carrying video id 7.
        Intent back = shadowOf(entrance).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(7, back.getIntExtra(JumpUtil.VIDEO_INFO_ID_EXTRA, -1));
        // The page ends paused, so it does not stay registered with the process-wide orientation
        // detector used by the next test.
        vr.pause().stop().destroy();
        page.resume().pause();
    }

    /** Turning the phone to landscape on a page that allows it enters VR. */
    @Test
    public void turningToLandscapeEntersVr() throws Exception {
        // The detector is a process-wide singleton: activities of earlier tests that never paused
        // are still registered with it, and it keeps the last orientation.
        Field registered = OrientationDetector.class.getDeclaredField("callbacks");
        // The private callbacks set is cleared by reflection, so only this test's page gets
        // orientation changes.
        registered.setAccessible(true);
        ((Set<?>) registered.get(OrientationDetector.getInstance(RuntimeEnvironment.getApplication()))).clear();
        pickDevice();
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        // The shadow sensor manager offers no accelerometer until one is added for the page to
        // listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ActivityController<VideoTopicCollectionActivity> page =
                Robolectric.buildActivity(VideoTopicCollectionActivity.class).setup();

        // Upright first, then gravity along the phone's x axis: held sideways (90 degrees).
        for (float[] gravity : new float[][]{{0, 9.8f, 0}, {9.8f, 0, 0}}) {
            // Each pose is sent five times in a row, straight to the registered listeners.
            for (int i = 0; i < 5; i++) {
                sensors.sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder(accelerometer, gravity).build());
            }
        }
        Intent vrIntent = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ZionGenericVRActivity.class.getName(), vrIntent.getComponent().getClassName());
        // Paused so that this page leaves the shared detector.
        page.pause();
    }

    /** Without a picked device the picker opens; its save broadcast then enters VR. */
    @Test
    public void launchVrWithoutDeviceOpensThePicker() {
        ActivityController<VideoTopicCollectionActivity> page =
                Robolectric.buildActivity(VideoTopicCollectionActivity.class).setup();
        VideoTopicCollectionActivity entrance = page.get();
        // No device was picked in this test, so launchVr opens the picker and asks for landscape
        // through key_landspace.
        entrance.launchVr();

        Intent pick = shadowOf(entrance).getNextStartedActivity();
        assertEquals(VRPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("key_landspace", false));

        pickDevice();
        // Saves the device first; the broadcast carries result_vr_device_picked true, and the page
        // then starts VR.
        entrance.sendBroadcast(new Intent(VREntranceActivity.ACTION_VR_PICKER_SAVE)
                .putExtra("result_vr_device_picked", true));
        idle();
        Intent vrIntent = shadowOf(entrance).getNextStartedActivity();
        assertEquals(ZionGenericVRActivity.class.getName(), vrIntent.getComponent().getClassName());
        page.pause();
    }
}
