/*
 * Checks that the panorama background registers the shared orientation provider with the
 * rotation-vector sensor only between onResume and onPause. The listeners are read through
 * Robolectric's sensor manager shadow.
 */
package com.tencent.qvrplay.component.panowidget.background;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BgPanoramaViewTest {

    /**
     * Destroying the provider both before and after each test means every test starts without a
     * provider left over from an earlier one.
     */
    @Before
    @After
    public void tearDown() {
        GvrOrientationProvider.destroy();
    }

    /** The background follows the head while shown: it listens to the rotation-vector sensor from resume to pause. */
    @Test
    public void listensToTheRotationSensorWhileResumed() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // The shadow sensor manager has no sensors until one is added, so the rotation-vector
        // sensor is created and registered before the view exists.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);

        BgPanoramaView view = new BgPanoramaView(context);
        view.init(context, false);
        view.onResume();
        // getInstance returns the shared provider, and the listener checks are made against this
        // object.
        GvrOrientationProvider provider = GvrOrientationProvider.getInstance(context);
        assertTrue(sensors.hasListener(provider, rotation));

        view.onPause();
        assertTrue(!sensors.hasListener(provider, rotation));
    }
}
