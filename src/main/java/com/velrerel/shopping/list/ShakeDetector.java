/*
 * Turns accelerometer readings into shake-start and shake-stop callbacks. The constructor
 * registers the sensor listener right away. Each reading above the force threshold counts as
 * shaking and records its time, and onShakingStarted fires only on the first such reading after an
 * idle period. onShakingStopped fires on the first quiet reading that arrives more than gap
 * milliseconds after the last strong one, and stop unregisters the listener.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

public class ShakeDetector {
    private SensorManager sensorManager = null;
    private long lastShakeTimestamp = 0;
    private double threshold = 1.0d;
    private long gap = 0;
    private Callback callback = null;

    public interface Callback {
        void onShakingStarted();
        void onShakingStopped();
    }

    public ShakeDetector(Context context, double force, long duration, Callback callback) {
        // The threshold is squared so it can be compared with the squared magnitude without a
        // square root. force is in multiples of g; e.g. force 2 gives about 4 × 96.2 ≈ 384.7
        // (m/s²)², which corresponds to 19.6 m/s².
        threshold = force * force * SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH;
        gap = duration;
        this.callback = callback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    private void isShaking() {
        long timestamp = SystemClock.uptimeMillis();
        try {
            // A zero timestamp means idle, so only the first strong reading starts a shake.
            if (lastShakeTimestamp == 0) {
                lastShakeTimestamp = timestamp;
                callback.onShakingStarted();
            } else {
                lastShakeTimestamp = timestamp;
            }
        } catch (NullPointerException e) {
        }
    }

    private void isNotShaking() {
        long timestamp = SystemClock.uptimeMillis();
        // A stop is detected only when a quiet reading arrives; with no readings, no stop callback
        // fires.
        if (lastShakeTimestamp > 0 && (timestamp - lastShakeTimestamp) > gap) {
            lastShakeTimestamp = 0;
            if (callback != null)
                callback.onShakingStopped();
        }
    }

    public void start() {
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(listener);
    }

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                double x = event.values[0];
                double y = event.values[1];
                double z = event.values[2];

                // The accelerometer reading includes gravity, so a still device measures about 1
                // g, and force must exceed 1 before real motion is needed to trigger.
                double acceleration = x * x + y * y + z * z;
                if (threshold < acceleration) {
                    isShaking();
                } else
                    isNotShaking();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int sensorAccuracy) {}
    };
}
