package vr.player.sensor.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

/**
 * Turns the readings of its sensors into the view orientation that the renderer reads: a 4x4
 * OpenGL matrix from the scene (y up, looking along -z) to a phone held upright in landscape.
 * The identity looks straight ahead; while locked the orientation stays as it is.
 */
public abstract class SensorController implements SensorEventListener {
    /** Scene to sensor world (x east, y north, z up): a quarter turn about x. */
    private static final float[] SCENE_TO_WORLD = {1, 0, 0, 0, 0, 0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1};

    protected final SensorManager sensorManager;
    private final int[] sensorTypes;
    /**
     * Also the lock: the sensor thread writes it and the renderer copies it under the same
     * monitor, so a frame never sees half an update.
     */
    protected final float[] orientation = new float[16];
    private final float[] remapped = new float[16];
    private boolean locked;

    protected SensorController(SensorManager sensorManager, int... sensorTypes) {
        this.sensorManager = sensorManager;
        this.sensorTypes = sensorTypes;
        // The view looks straight ahead until the first sensor event arrives.
        Matrix.setIdentityM(orientation, 0);
    }

    public void register() {
        // A sensor type the device lacks is skipped; with none present, the orientation stays at
        // the identity.
        for (int type : sensorTypes) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void unregister() {
        // Detaches this listener from all of its sensors at once.
        sensorManager.unregisterListener(this);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void getOrientation(float[] out) {
        synchronized (orientation) {
            System.arraycopy(orientation, 0, out, 0, 16);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events that arrive while locked are dropped, not queued; unlocking resumes from the next
        // reading.
        if (!locked) {
            synchronized (orientation) {
                update(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Reads one event into orientation; called with orientation locked against the renderer. */
    protected abstract void update(SensorEvent event);

    /**
     * Sets the orientation from a 4x4 rotation matrix as SensorManager gives it (device to sensor
     * world), for the landscape screen.
     */
    protected void setFromDeviceRotation(float[] rotation) {
        // Remaps the device axes for a phone turned a quarter turn into landscape.
        SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remapped);
        // SCENE_TO_WORLD is applied first, then the sensor rotation. For example, scene ahead (0,
        // 0, -1) becomes world (0, 1, 0), north.
        Matrix.multiplyMM(orientation, 0, remapped, 0, SCENE_TO_WORLD, 0);
    }
}
