/*
 * Stand-in for the VR toolkit's head-orientation provider (not served by a registry): a small real
 * one over Android's rotation-vector sensor. The matrix is the view matrix of a camera looking
 * down -Z (column-major), remapped for the display rotation set with setOrientation, with the
 * heading at the last reset() as forward.
 */
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import org.hitlabnz.sensor_fusion.orientationProvider.OrientationProvider;

public class GvrOrientationProvider extends OrientationProvider {

    private static GvrOrientationProvider instance;

    private final float[] sensorMatrix = new float[16];
    private final float[] deviceMatrix = new float[16];
    private final float[] headingCorrection = new float[16];
    private boolean resetPending;

    public static synchronized GvrOrientationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new GvrOrientationProvider((SensorManager) context.getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE));
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    private GvrOrientationProvider(SensorManager sensorManager) {
        super(sensorManager);
        Matrix.setIdentityM(headingCorrection, 0);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorList.add(sensor);
        }
    }

    /** The heading of the next reading becomes forward (rotation about the vertical axis). */
    public void reset() {
        synchronized (syncToken) {
            resetPending = true;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        // A row-major device-to-world rotation read as column-major is the world-to-device one.
        switch (orientation) {
            case 1:
                SensorManager.getRotationMatrixFromVector(sensorMatrix, event.values);
                SensorManager.remapCoordinateSystem(sensorMatrix, SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_X, deviceMatrix);
                break;
            case 2:
                SensorManager.getRotationMatrixFromVector(sensorMatrix, event.values);
                SensorManager.remapCoordinateSystem(sensorMatrix, SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_X, deviceMatrix);
                break;
            default:
                SensorManager.getRotationMatrixFromVector(deviceMatrix, event.values);
                break;
        }
        // The sensor's reference looks down at the ground; the camera looks at the horizon.
        Matrix.rotateM(deviceMatrix, 0, 90, 1.0f, 0.0f, 0.0f);
        synchronized (syncToken) {
            if (resetPending) {
                // The camera's forward in world space is minus the third row of the view matrix.
                double yaw = Math.toDegrees(Math.atan2(-deviceMatrix[2], deviceMatrix[10]));
                Matrix.setRotateM(headingCorrection, 0, (float) -yaw, 0.0f, 1.0f, 0.0f);
                resetPending = false;
            }
            Matrix.multiplyMM(currentMatrix, 0, deviceMatrix, 0, headingCorrection, 0);
        }
    }
}
