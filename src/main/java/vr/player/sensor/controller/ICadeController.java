package vr.player.sensor.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * For playing with a game pad (iCade) in hand: tilt only, from the accelerometer's gravity, while
 * the heading stays where the pad or touch turns it.
 */
public class ICadeController extends SensorController {
    /** The back of the phone stands in for north, so the heading always stays ahead. */
    private static final float[] AHEAD = {0, 0, -1};
    private final float[] rotation = new float[16];

    public ICadeController(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    protected void update(SensorEvent event) {
        // Returns false when the reading is near free fall; the last orientation is then kept.
        if (SensorManager.getRotationMatrix(rotation, null, event.values, AHEAD)) {
            setFromDeviceRotation(rotation);
        }
    }
}
