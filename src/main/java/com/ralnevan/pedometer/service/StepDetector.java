package com.ralnevan.pedometer.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide accelerometer listener. A step is one swing of the acceleration's magnitude:
 * a rise above gravity by more than the sensitivity's threshold, after it fell back below
 * gravity. Shaking that stays within the threshold counts nothing.
 */
public class StepDetector implements SensorEventListener {
	private static StepDetector instance = null;
	/**
	 * The threshold in m/s² is the sensitivity divided by this; 35 gives 1.75 m/s².
	 */
	private static final float SENSITIVITY_SCALE = 20f;
	private static float threshold = 35 / SENSITIVITY_SCALE;

	private final List<StepListener> listeners = new ArrayList<StepListener>();
	private boolean armed = true;

	public static synchronized StepDetector getInstance() {
		if (instance == null) {
			instance = new StepDetector();
		}
		return instance;
	}

	public static void setSensitivity(int sensitivity) {
		threshold = sensitivity / SENSITIVITY_SCALE;
	}

	public void addStepListener(StepListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float swing = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (armed && swing > threshold) {
			armed = false;
			for (StepListener listener : listeners) {
				listener.onStep();
			}
		} else if (swing < 0) {
			armed = true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
