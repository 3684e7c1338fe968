/*
 * Watches the accelerometer through one shared instance. onSensorChanged converts the x and y
 * gravity components into one of four angles and reports each change of angle. It also compares
 * every reading with the previous one to detect shakes. start must come before readings arrive,
 * and stop resets the tracking so the next start reports the angle again.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 用加速度传感器监听手机的朝向和晃动（相机拍照用）：朝向变了回调 onShake(角度)，
 * 晃动（加速度变化超过阈值，间隔至少 1 秒）回调 onShakeChange。
 * 角度：竖屏 90，倒竖屏 270，左横屏 0，右横屏 180。
 */
public class ShakeListener implements SensorEventListener {
	/**
	 * Measured in m/s² against the summed absolute change of the three axes between two readings.
	 */
	private static final float SHAKE_THRESHOLD = 1.5f;
	private static final long SHAKE_INTERVAL = 1000;
	private static ShakeListener instance;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * -1 matches no real angle, so the first reading after start always reports its angle.
	 */
	private int lastDegree = -1;
	private float lastX, lastY, lastZ;
	/**
	 * False until one reading has been stored, so the first event after start cannot count as a
	 * shake.
	 */
	private boolean hasLast;
	private long lastShakeTime;

	private ShakeListener() {
	}

	/**
	 * Every caller gets the same object, so a second setOnShakeListener replaces the first
	 * listener.
	 */
	public static synchronized ShakeListener newInstance() {
		if (instance == null) {
			instance = new ShakeListener();
		}
		return instance;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.onShakeListener = listener;
	}

	public void start(Context context) {
		// Unregistering first stops a repeated start from registering this listener twice.
		stop();
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager == null) {
			// Without a sensor service or an accelerometer, no events arrive and no callbacks ever
			// fire.
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		hasLast = false;
		lastDegree = -1;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// A local copy keeps the null check and the calls below on the same listener, even if it
		// is replaced meanwhile.
		OnShakeListener listener = onShakeListener;
		if (listener == null) {
			return;
		}
		int degree;
		// Whichever axis carries more gravity decides the angle. For example, x = 9.6 and y = 0.4
		// gives 0, and x = 0.3 and y = -9.7 gives 270.
		if (Math.abs(x) > Math.abs(y)) {
			degree = x > 0 ? 0 : 180;
		} else {
			degree = y >= 0 ? 90 : 270;
		}
		if (degree != lastDegree) {
			lastDegree = degree;
			listener.onShake(degree);
		}
		if (hasLast) {
			// For example, a reading moving by 0.8, 0.6 and 0.1 sums to 1.5, which is not above
			// the threshold, so no shake is reported.
			float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
			long now = System.currentTimeMillis();
			// lastShakeTime starts at 0, so the first qualifying shake always fires. Later shakes
			// are then at least a second apart.
			if (delta > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
				lastShakeTime = now;
				listener.onShakeChange();
			}
		}
		// The previous reading is stored even when no shake is reported, so each comparison is
		// between consecutive events.
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * onShake receives 0, 90, 180 or 270. onShakeChange is called once per detected shake.
	 */
	public interface OnShakeListener {
		void onShake(int degree);

		void onShakeChange();
	}
}
