package vr.player.sensor.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorControllerTest {
    private final SensorManager sensorManager =
            (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

    /**
     * Adds a sensor of this type when the shadow SensorManager has none, so later lookups return
     * the same instance.
     */
    private Sensor sensor(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor == null) {
            sensor = ShadowSensor.newInstance(type);
            shadowOf(sensorManager).addSensor(sensor);
        }
        return sensor;
    }

    private void send(SensorController controller, int type, long timestamp, float... values) {
        // Timestamps are in nanoseconds, as in SensorEvent.
        controller.onSensorChanged(SensorEventBuilder.newBuilder(sensor(type), values).setTimestamp(timestamp).build());
    }

    /** Where the view looks, in scene coordinates (straight ahead is -z). */
    private static float[] forward(SensorController controller) {
        float[] o = new float[16];
        controller.getOrientation(o);
        // Negated third row of the column-major matrix (indices 2, 6, 10), taken as the view
        // direction.
        return new float[] {-o[2], -o[6], -o[10]};
    }

    @Test
    public void eachControllerListensToItsOwnSensorsWhileRegistered() {
        int[] types = {Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GAME_ROTATION_VECTOR, Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE};
        for (int type : types) {
            sensor(type);
        }
        SensorController[] controllers = {new CardboardController(sensorManager), new GyroController(sensorManager),
                new MagicWindowController(sensorManager), new GyroMixedController(sensorManager),
                new ICadeController(sensorManager), new TouchController(sensorManager)};
        // Indices into types: e.g. MagicWindow listens to accelerometer and magnetic field, ICade
        // to the accelerometer alone, Touch to nothing.
        int[][] expected = {{0}, {1}, {2, 3}, {4}, {2}, {}};
        for (int c = 0; c < controllers.length; c++) {
            controllers[c].register();
            for (int t = 0; t < types.length; t++) {
                boolean wanted = false;
                for (int e : expected[c]) {
                    wanted |= e == t;
                }
                assertEquals(c + "/" + t, wanted, shadowOf(sensorManager).hasListener(controllers[c], sensor(types[t])));
            }
            controllers[c].unregister();
            // Unregistering must drop every listener the controller added.
            assertFalse(shadowOf(sensorManager).hasListener(controllers[c]));
        }
    }

    @Test
    public void anUprightLandscapePhoneFacingNorthLooksStraightAhead() {
        // top of the phone to the right, screen to the user: device x down, y east, z south
        SensorController gyro = new GyroController(sensorManager);
        // Rotation vector values are x, y, z, w; w = 0.5 is a 120-degree rotation.
        send(gyro, Sensor.TYPE_GAME_ROTATION_VECTOR, 1, 0.5f, 0.5f, -0.5f, 0.5f);
        assertArrayEquals(new float[] {0, 0, -1}, forward(gyro), 1e-4f);
    }

    @Test
    public void turningTheCompassHeadingTurnsTheViewUnlessLockedOrTiltOnly() {
        SensorController window = new MagicWindowController(sensorManager);
        // At rest the accelerometer reads +9.81 on the axis pointing up, so -9.81 on x puts device
        // x down.
        send(window, Sensor.TYPE_ACCELEROMETER, 1, -9.81f, 0, 0);
        // facing east: north lies along the phone's bottom edge
        send(window, Sensor.TYPE_MAGNETIC_FIELD, 2, 0, -40, 0);
        assertArrayEquals(new float[] {1, 0, 0}, forward(window), 1e-4f);
        window.setLocked(true);
        // Locked: the field turned to -z leaves the view facing east.
        send(window, Sensor.TYPE_MAGNETIC_FIELD, 3, 0, 0, -40);
        assertArrayEquals(new float[] {1, 0, 0}, forward(window), 1e-4f);

        // the pad controller takes the tilt only: the screen leant back 45 degrees looks 45 down
        SensorController pad = new ICadeController(sensorManager);
        // 6.94 is about 9.81 * cos 45 degrees, gravity split evenly between -x and z.
        send(pad, Sensor.TYPE_ACCELEROMETER, 1, -6.94f, 0, 6.94f);
        assertArrayEquals(new float[] {0, -0.7071f, -0.7071f}, forward(pad), 1e-3f);
    }

    @Test
    public void theMixedGyroAddsUpTurningRates() {
        SensorController gyro = new GyroMixedController(sensorManager);
        // The first sample, at rest, gives the start time; the 1 s to the next sample at -pi/2
        // rad/s makes the quarter turn.
        send(gyro, Sensor.TYPE_GYROSCOPE, 1000000000L, 0, 0, 0);
        // a quarter turn to the left about the screen's up axis (the device's -x) in one second
        send(gyro, Sensor.TYPE_GYROSCOPE, 2000000000L, (float) (-Math.PI / 2), 0, 0);
        assertArrayEquals(new float[] {-1, 0, 0}, forward(gyro), 1e-4f);
    }
}
