package vr.player.sensor.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * The game rotation vector (gyroscope and accelerometer, no compass): smooth turning, with the
 * heading relative to where the phone started.
 */
public class GyroController extends SensorController {
    private final float[] rotation = new float[16];

    public GyroController(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_GAME_ROTATION_VECTOR);
    }

    @Override
    protected void update(SensorEvent event) {
        // A 16-element array makes this fill a 4x4 matrix, the size that setFromDeviceRotation
        // expects.
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        setFromDeviceRotation(rotation);
    }
}
