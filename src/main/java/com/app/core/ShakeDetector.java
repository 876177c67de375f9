/*
 * Only consecutive readings are compared, so a steady tilt produces no events however large
 * gravity is on one axis.
 */
package com.app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Reports accelerometer shakes. The force is the change of acceleration between two readings in
 * m/s², reported when it is above 1.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake(int force);
    }

    private OnShakeListener listener;
    /**
     * Previous reading. It is null until the first event, which only primes it.
     */
    private float[] last;

    public ShakeDetector(Context context) {
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Cloned, so the stored reading does not change if the event's array is reused.
        float[] now = event.values.clone();
        if (last != null && listener != null) {
            // Example: (0,0,9.8) followed by (6.5,0,9.8) gives sqrt(42.25) = 6.5, truncated to 6
            // and reported. A change of 1.9 truncates to 1 and is not reported.
            int force = (int) Math.sqrt(Math.pow(now[0] - last[0], 2) + Math.pow(now[1] - last[1], 2)
                    + Math.pow(now[2] - last[2], 2));
            if (force > 1)
                listener.onShake(force);
        }
        // Updated even when no listener is set, so the first reported force is measured from the
        // latest reading.
        last = now;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
