package vr.player.sensor.controller;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * No sensor: the view turns by touch alone, so the orientation stays straight ahead.
 */
public class TouchController extends SensorController {

    public TouchController(SensorManager sensorManager) {
        // No sensor types are given, so register attaches nothing and the orientation stays the
        // identity.
        super(sensorManager);
    }

    @Override
    protected void update(SensorEvent event) {
    }
}
