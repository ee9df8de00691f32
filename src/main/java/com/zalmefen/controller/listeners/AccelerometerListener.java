package com.zalmefen.controller.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zalmefen.controller.MraidSensorController;

/**
 * Reads the accelerometer and the magnetic field and reports tilt, shakes and heading to the
 * sensor controller, each while it is tracked.
 */
public class AccelerometerListener implements SensorEventListener {

	/** m/s^2 above gravity that counts as a shake */
	private static final float SHAKE_THRESHOLD = 12f;

	private final SensorManager mSensorManager;
	private final MraidSensorController mController;
	private boolean mTilt;
	private boolean mShake;
	private boolean mHeading;
	private boolean mRegistered;
	private float[] mGravity;
	private float[] mGeomagnetic;
	private float mHeadingValue = -1;

	public AccelerometerListener(Context context, MraidSensorController controller) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mController = controller;
	}

	/**
	 * The last heading in radians, or -1 before one is known.
	 */
	public float getHeading() {
		return mHeadingValue;
	}

	public void startTrackingHeading() {
		mHeading = true;
		update();
	}

	public void startTrackingShake() {
		mShake = true;
		update();
	}

	public void startTrackingTilt() {
		mTilt = true;
		update();
	}

	public void stopTrackingHeading() {
		mHeading = false;
		update();
	}

	public void stopTrackingShake() {
		mShake = false;
		update();
	}

	public void stopTrackingTilt() {
		mTilt = false;
		update();
	}

	public void stopAllListeners() {
		mHeading = mShake = mTilt = false;
		update();
	}

	private void update() {
		boolean wanted = mHeading || mShake || mTilt;
		if (mSensorManager == null || wanted == mRegistered) {
			return;
		}
		if (wanted) {
			Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (accelerometer != null) {
				mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			}
			if (magnetic != null) {
				mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} else {
			mSensorManager.unregisterListener(this);
		}
		mRegistered = wanted;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mGeomagnetic = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float[] values = event.values;
			mGravity = values.clone();
			if (mTilt) {
				mController.onTilt(values[0], values[1], values[2]);
			}
			double force = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
			if (mShake && force - SensorManager.GRAVITY_EARTH > SHAKE_THRESHOLD) {
				mController.onShake();
			}
		}
		if (mHeading && mGravity != null && mGeomagnetic != null) {
			float[] rotation = new float[9];
			if (SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
				float[] orientation = new float[3];
				SensorManager.getOrientation(rotation, orientation);
				mHeadingValue = orientation[0];
				mController.onHeadingChange(mHeadingValue);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
