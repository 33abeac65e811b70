/*
 * Stand-in for the sensor-fusion library's OrientationProvider (not served by a registry): listens
 * to the given sensors while started and keeps the latest rotation matrix for the callers.
 */
package org.hitlabnz.sensor_fusion.orientationProvider;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.hitlabnz.sensor_fusion.representation.MatrixF4x4;

import java.util.ArrayList;
import java.util.List;

public abstract class OrientationProvider implements SensorEventListener {

    /** Display rotation: 0 natural, 1 rotated by 90 degrees, 2 rotated by 270 degrees. */
    protected int orientation;
    protected final SensorManager sensorManager;
    protected final List<Sensor> sensorList = new ArrayList<Sensor>();
    protected final float[] currentMatrix = new float[16];
    protected final Object syncToken = new Object();
    private boolean started;

    public OrientationProvider(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        android.opengl.Matrix.setIdentityM(currentMatrix, 0);
    }

    public void start() {
        if (started) {
            return;
        }
        for (Sensor sensor : sensorList) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        started = true;
    }

    public void stop() {
        if (!started) {
            return;
        }
        for (Sensor sensor : sensorList) {
            sensorManager.unregisterListener(this, sensor);
        }
        started = false;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Copies the latest rotation into the given matrix. */
    public void getRotationMatrix(MatrixF4x4 matrix) {
        synchronized (syncToken) {
            System.arraycopy(currentMatrix, 0, matrix.getMatrix(), 0, 16);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
