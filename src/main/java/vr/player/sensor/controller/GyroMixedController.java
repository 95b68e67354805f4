package vr.player.sensor.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.Matrix;

/**
 * The raw gyroscope, its turning rates added up from the starting view, so it mixes freely with
 * touch dragging (and drifts slowly, having no gravity or compass reference).
 */
public class GyroMixedController extends SensorController {
    /**
     * Sensor timestamps are in nanoseconds: 20,000,000 ns between events gives dt = 0.02 s.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    private final float[] delta = new float[16];
    private final float[] result = new float[16];
    private long timestamp;

    public GyroMixedController(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_GYROSCOPE);
    }

    @Override
    protected void update(SensorEvent event) {
        // The first event only sets the time base; there is no earlier reading to measure dt from.
        if (timestamp != 0) {
            float dt = (event.timestamp - timestamp) * NS2S;
            // rates about the landscape screen's axes
            float x = event.values[1];
            float y = -event.values[0];
            float z = event.values[2];
            float speed = (float) Math.sqrt(x * x + y * y + z * z);
            // Skipping a near-zero rate keeps a zero-length axis out of setRotateM, which would
            // fill the matrix with NaN.
            if (speed > 1e-6f) {
                // the device turning one way turns the scene the other way in its view
                Matrix.setRotateM(delta, 0, (float) Math.toDegrees(-speed * dt), x, y, z);
                Matrix.multiplyMM(result, 0, delta, 0, orientation, 0);
                // multiplyMM must not write into one of its inputs, hence the separate result
                // array.
                System.arraycopy(result, 0, orientation, 0, 16);
            }
        }
        timestamp = event.timestamp;
    }
}
