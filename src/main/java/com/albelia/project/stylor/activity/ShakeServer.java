/*
 * Reports a shake when the accelerometer reading grows past about twice Earth's gravity. The owner
 * sets a listener, calls start to register for readings at game rate, and calls stop to
 * unregister. Between those calls, each reading over the threshold calls onShake once, so one long
 * shake can call it many times.
 */
package com.albelia.project.stylor.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器，加速度超过阈值时回调onShake
 */
public class ShakeServer implements SensorEventListener {

	/** 约两倍重力加速度 */
	private static final float SHAKE_THRESHOLD = 2 * SensorManager.GRAVITY_EARTH;

	private SensorManager mSensorManager;
	private OnShakeListener mListener;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeServer(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	/**
	 * On a device with no accelerometer nothing is registered, so onShake never fires there.
	 */
	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// This is the magnitude of the whole vector, gravity included. A phone lying still reads
		// about 9.8, under the threshold of about 19.6, while (5, 10, 25) gives about 27.4 and
		// fires.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && mListener != null) {
			mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
