package com.tencent.qvrplay.component.panowidget.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import org.robolectric.RuntimeEnvironment;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;

import org.hitlabnz.sensor_fusion.representation.MatrixF4x4;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BgPanoramaViewTest {

    @Before
    @After
    public void tearDown() {
        GvrOrientationProvider.destroy();
    }

    /** The background's head orientation: a rotation-vector reading becomes the view matrix. */
    @Test
    public void rotationVectorTurnsTheBackground() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);

        BgPanoramaView view = new BgPanoramaView(context);
        view.init(context, false);
        view.setSensorOrientation(0);
        view.onResume();
        GvrOrientationProvider provider = GvrOrientationProvider.getInstance(context);
        assertTrue(sensors.hasListener(provider, rotation));

        // Phone upright in portrait, facing north: the camera looks straight ahead.
        float h = (float) Math.sqrt(0.5);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{h, 0, 0}).build());
        MatrixF4x4 matrix = new MatrixF4x4();
        provider.getRotationMatrix(matrix);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        assertArrayEquals(identity, matrix.a(), 1e-5f);

        // Turned to face east: the world turns by 90 degrees about the vertical axis.
        float[] east = {0.5f, -0.5f, -0.5f};
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, east).build());
        provider.getRotationMatrix(matrix);
        float[] yaw90 = {0, 0, -1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1};
        assertArrayEquals(yaw90, matrix.a(), 1e-5f);

        // A reset makes the current heading forward.
        provider.reset();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, east).build());
        provider.getRotationMatrix(matrix);
        assertArrayEquals(identity, matrix.a(), 1e-5f);

        view.onPause();
        assertTrue(!sensors.hasListener(provider, rotation));
    }
}
