/*
 * Counts the steps taken since start by keeping the first step-counter reading as a baseline and
 * subtracting it from each later reading. One shared instance holds the application context's
 * SensorManager. start resets the count and registers for events, stop unregisters, and getSteps
 * returns the last computed value, which remains after stop.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 计步器：开始后记录步数传感器读数，停止时注销
 */
public class SensorHelper implements SensorEventListener {
    private static SensorHelper instance;

    private final SensorManager sensorManager;
    /**
     * The value -1 marks that no reading has arrived since start; the step counter itself never
     * reports a negative total.
     */
    private float firstSteps = -1;
    private int steps;

    private SensorHelper(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SensorHelper(context);
        }
        return instance;
    }

    public void start() {
        firstSteps = -1;
        steps = 0;
        // On a device without a step counter nothing is registered and getSteps stays 0.
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public int getSteps() {
        return steps;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (firstSteps < 0) {
            firstSteps = event.values[0];
        }
        // The sensor reports a running total since reboot, so the first event sets the baseline:
        // readings 1500 then 1530 give steps 0 then 30.
        steps = (int) (event.values[0] - firstSteps);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
