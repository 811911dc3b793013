/*
 * Watches the light sensor while a camera is attached and toggles the flash through
 * CameraManager.switchFlash. start registers the listener, or skips it when the device has no
 * light sensor. stop unregisters the listener, detaches the camera and resets the flash state.
 */
package com.lanmenix.qr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lanmenix.camera.CameraManager;

/**
 * 环境光传感器：光线太暗时打开闪光灯，足够亮时关闭
 */
public final class AmbientLightManager implements SensorEventListener {
    private static final float TOO_DARK_LUX = 45.0f;
    /**
     * Readings between 45 and 450 lux never toggle the flash, so a light level hovering near one
     * threshold does not make it flicker.
     */
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final Context context;
    private CameraManager cameraManager;
    private boolean flashOn;

    public AmbientLightManager(Context context) {
        this.context = context;
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        cameraManager = null;
        flashOn = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float lux = event.values[0];
        if (cameraManager != null && ((lux <= TOO_DARK_LUX && !flashOn) || (lux >= BRIGHT_ENOUGH_LUX && flashOn))) {
            // flashOn takes whatever switchFlash returns, so it follows the state the camera
            // reports rather than assuming the toggle worked.
            flashOn = cameraManager.switchFlash();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
