/*
 * Turns accelerometer readings into one of four screen angles and notifies registered callbacks
 * when that angle changes. Each sensor event is smoothed by a five-sample Filter and converted to
 * a tilt angle. The angle is snapped to a multiple of 90 within a tolerance and dispatched only to
 * callbacks whose target set includes it. Callbacks must be added before startDetecting, because
 * it registers nothing while the set is empty, and removing the last callback unregisters the
 * sensor.
 */
package com.tencent.qvrplay.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.qvrplay.component.log.QLog;

import java.util.HashSet;

public class OrientationDetector {

	public static final int ORIENTATION_UNDEFINED = -1;
	public static final int ORIENTATION_0 = 0;
	public static final int ORIENTATION_90 = 90;
	public static final int ORIENTATION_180 = 180;
	public static final int ORIENTATION_270 = 270;

	private static final int[] ANGLES = { ORIENTATION_0, ORIENTATION_90,
			ORIENTATION_180, ORIENTATION_270 };

	private static OrientationDetector instance;

	public static synchronized OrientationDetector getInstance(Context context) {
		if (instance == null) {
			instance = new OrientationDetector(context);
		}
		return instance;
	}

	private static String TAG = "OrientationDetector";

	private SensorManager sensorManager;
	private Filter filter;
	/**
	 * An exclusive margin in degrees: an angle snaps to a multiple of 90 only when it lies
	 * strictly within 10 of it.
	 */
	private int angleTolerance;
	private int currentAngle;

	private SensorEventListener sensorListener;

	private final HashSet<OrientationDetectCallback> callbacks;
	private int currentOrientation;

	private OrientationDetector(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		filter = new Filter(5);
		angleTolerance = 10;
		callbacks = new HashSet<OrientationDetectCallback>();
		currentOrientation = ORIENTATION_UNDEFINED;

		sensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				// Smoothing overwrites event.values in place, so x, y and z below are the averaged
				// values.
				filter.smooth(event.values);
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				// Tilt is computed only when gravity lies mostly in the screen plane (x²+y²
				// greater than 2z²); a phone lying flat gives UNDEFINED. For example, upright x=0,
				// y=9.8 gives atan2(0,9.8) = 0 degrees, and on its side x=9.8, y=0 gives 90.
				if (x * x + y * y > z * (2 * z)) {
					currentAngle = (int) Math.toDegrees(Math.atan2(x, y));
					// Folds atan2's range of -180 to 180 into 0 to 360, so -90 becomes 270.
					while (currentAngle < 0) {
						currentAngle += 360;
					}
					while (currentAngle > 360) {
						currentAngle -= 360;
					}
				} else {
					currentAngle = ORIENTATION_UNDEFINED;
				}

				boolean oriChanged = updateOrientation();
				if (oriChanged) {
					dispatchOrientation();
				}

			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
	}

	public void startDetecting() {

		// Without callbacks nothing is registered, so a later addCallback on its own does not
		// start detection.
		if (callbacks == null || callbacks.size() == 0) {
			return;
		}
		QLog.debug(TAG, " start detect, callback size is " + callbacks.size());
		sensorManager.registerListener(sensorListener, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stopDetecting() {

		QLog.debug(TAG, " stop detect ");
		sensorManager.unregisterListener(sensorListener);
	}

	public void addCallback(OrientationDetectCallback callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(OrientationDetectCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
		// Stops the sensor once the last callback is gone, so startDetecting must be called again
		// after a new callback is added.
		if (callbacks.size() == 0) {
			stopDetecting();
		}

	}

	public int getOrientation() {
		return currentOrientation;
	}

	private boolean updateOrientation() {
		int now = ORIENTATION_UNDEFINED;
		// UNDEFINED is -1, so this test skips readings from a flat phone.
		if (currentAngle >= 0) {
			for (int i : ANGLES) {
				int diff = currentAngle - i;
				// Wraps angles near 360 onto 0: for 355, the difference from 0 becomes -5, which
				// is within tolerance, so the orientation is 0. An angle such as 45 matches none
				// of the four and stays UNDEFINED.
				if (diff > 180) {
					diff -= 360;
				}
				if (Math.abs(diff) < angleTolerance) {
					now = i;
					break;
				}
			}
		}

		// An undefined reading never replaces the last orientation, so tilting between snap points
		// or laying the phone flat keeps the old value and dispatches nothing.
		if (now != currentOrientation && now != ORIENTATION_UNDEFINED) {
			currentOrientation = now;
			return true;
		}
		return false;
	}

	private void dispatchOrientation() {
		QLog.debug(TAG, "dispatch " + currentOrientation + "; mCallbackSet = "
				+ callbacks.size());
		// Callbacks run while the lock on the set is held.
		synchronized (callbacks) {
			for (OrientationDetectCallback callback : callbacks) {
				if (callback.getTargetOrientations().contains(currentOrientation)) {
					callback.onOrientationChanged();
				}
			}
		}
	}
}
