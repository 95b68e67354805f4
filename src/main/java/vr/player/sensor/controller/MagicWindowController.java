package vr.player.sensor.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * The phone as a window onto the scene, for phones without a gyroscope: gravity from the
 * accelerometer and the heading from the compass.
 */
public class MagicWindowController extends SensorController {
    private final float[] rotation = new float[16];
    private float[] gravity;
    private float[] geomagnetic;

    public MagicWindowController(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    protected void update(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied, because the framework may reuse an event's values array for later events.
            gravity = event.values.clone();
        } else {
            geomagnetic = event.values.clone();
        }
        // Nothing is set until both sensors have reported once. After that, an event from either
        // one recomputes the matrix with the other's latest reading.
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            setFromDeviceRotation(rotation);
        }
    }
}
