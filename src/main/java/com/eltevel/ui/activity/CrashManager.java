package com.eltevel.ui.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detection for the "shake" (crash) screen: listens to the accelerometer and reports a
 * shake while enabled. The screen turns detection off while its request runs.
 */
public class CrashManager implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** acceleration beyond gravity, in m/s², that counts as a shake */
	static final float SHAKE_THRESHOLD = 15f;

	private final SensorManager mSensorManager;
	private OnShakeListener mListener;
	private boolean mEnable = true;

	public CrashManager(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start(OnShakeListener listener) {
		mListener = listener;
		Sensor sensor = mSensorManager == null ? null
				: mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		mListener = null;
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (mEnable && mListener != null && Math.abs(force) > SHAKE_THRESHOLD) {
			mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
