/*
 * Turns rotation-vector sensor events into a 4x4 rotation matrix and pushes it to every registered
 * callback. init must run first, since it captures the display rotation and the SensorManager that
 * register needs. Adding the first callback registers the listener, and removing the last one
 * unregisters it. One shared matrix array is overwritten on each event and passed to callbacks
 * directly, while lock guards the callback set.
 */
package com.tencent.qvrplay.component.panowidget.common;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.util.HashSet;
import java.util.Set;

public class SensorTracker implements SensorEventListener{
	public static final String logTag = SensorTracker.class.getName();
	public static final int SENSOR_DELAY = 1;

	/**
	 * Same value as Sensor.TYPE_ROTATION_VECTOR, which onSensorChanged checks.
	 */
	public static final int SENSOR_TYPE_ROTATION_VECTOR = 11;
	/**
	 * Scratch matrix for remapping, shared by all instances because computeRotation is static.
	 */
	private static float[] tempMatrix = new float[16];
	private Context context;
	private SensorManager sensorManager;

	private int displayRotation;
	private float[] rotationMatrix = new float[16];

	private boolean registered;
	private Set<Callback> callbacks = new HashSet<Callback>();
	private Object lock = new Object();

	public static SensorTracker instance;

	public static SensorTracker getInstance(){
		if (instance == null) instance = new SensorTracker();
		return instance;
	}

	public interface Callback {
		void onRotationChanged(float[] rotationMatrix);
	}

	/**
	 * Starts from identity so callbacks added before any sensor event receive a valid matrix.
	 */
	public SensorTracker() {
		Matrix.setIdentityM(rotationMatrix, 0);
	}

	public void init(Activity activity) {
		this.context = activity.getApplicationContext();
		displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 将回调添加到通知集合。如果回调已经添加，什么都不会发生。
	 */
	public void addCallback(Callback callback) {
		synchronized (lock) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
				// A new callback is given the current matrix at once instead of waiting for the
				// next event.
				callback.onRotationChanged(rotationMatrix);
			}
		}
		if (!callbacks.isEmpty()) {
			// register's result is ignored, so on a device without the sensor, callbacks keep the
			// initial or last matrix.
			register();
		}
	}

	/**
	 * 从通知集合中删除回调，如果该回调无效，那么什么也不会发生。
	 */
	public void removeCallback(Callback callback) {
		synchronized (lock) {
			if (callbacks.contains(callback)) {
				callbacks.remove(callback);
			}
		}
		if (callbacks.isEmpty()) {
			unregister();
		}
	}

	/**
	 * Returns the live array, not a copy; it changes on the next sensor event.
	 */
	public float[] getRotationMatrix() {
		return rotationMatrix;
	}

	/**
	 * 为旋转更新注册传感器监听。
	 * @return 如果注册传感器成功，则返回true。
	 */
	public boolean register() {
		if (registered == false) {
			Sensor sensor;
			sensor = sensorManager.getDefaultSensor(SENSOR_TYPE_ROTATION_VECTOR);
			Log.d(logTag, "getDefaultSensor:" + sensor);
			// With no rotation-vector sensor, registered stays false and a later call checks
			// again.
			if (sensor == null) {
				return false;
			}
			Log.d(logTag, "registerListener");
			sensorManager.registerListener(this, sensor, SENSOR_DELAY);
			registered = true;
		}
		return true;
	}

	/**
	 * 取消注册旋转更新。
	 * @return 总是返回true。
	 */
	public boolean unregister() {
		if (registered == true) {
			sensorManager.unregisterListener(this);
			registered = false;
		}
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Unreliable readings are dropped, leaving the previous matrix in place.
		if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
			return;
		}
		switch(event.sensor.getType()) {
			case Sensor.TYPE_ROTATION_VECTOR:
				computeRotation(event, displayRotation, rotationMatrix);
				notifyCallbacks();
				break;
		}
	}

	public void notifyCallbacks() {
		synchronized (lock) {
			for (Callback callback : callbacks) {
				callback.onRotationChanged(rotationMatrix);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// unused
	}

	/**
	 * Helper method for computing rotation from a sensor event.
	 */
	private static void computeRotation(SensorEvent event, int displayRotation,
										float[] rotationMatrix) {
		// Compute the camera's rotation matrix.
		float[] values = event.values;
		// For ROTATION_0 and ROTATION_180 the device axes are used as they are; for 90 and 270 the
		// X and Y axes are remapped to follow the screen.
		switch(displayRotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
				break;

			case Surface.ROTATION_90:
				SensorManager.getRotationMatrixFromVector(tempMatrix, values);
				SensorManager.remapCoordinateSystem(tempMatrix, SensorManager.AXIS_Y,
						SensorManager.AXIS_MINUS_X, rotationMatrix);
				break;

			case Surface.ROTATION_270:
				SensorManager.getRotationMatrixFromVector(tempMatrix, values);
				SensorManager.remapCoordinateSystem(tempMatrix, SensorManager.AXIS_MINUS_Y,
						SensorManager.AXIS_X, rotationMatrix);
				break;

			default:
				break;
		}

		// Rotate 90 degrees around the X axis.
		Matrix.rotateM(rotationMatrix, 0, 90, 1.0f, 0.0f, 0.0f);
	}
}
