package vr.player.sensor.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Head tracking in a viewer: the fused rotation vector (gyroscope, accelerometer and compass), so
 * the view keeps its compass heading.
 */
public class CardboardController extends SensorController {
    private final float[] rotation = new float[16];

    public CardboardController(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    protected void update(SensorEvent event) {
        // A 16-element array makes this fill a 4x4 matrix, the size that setFromDeviceRotation
        // expects.
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        setFromDeviceRotation(rotation);
    }
}
