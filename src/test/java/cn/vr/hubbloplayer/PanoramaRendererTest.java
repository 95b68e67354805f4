/*
 * Checks the panorama renderer by pushing scene points through the matrix it computes for an eye
 * and reading where they land on screen. The tests cover dragging and zoom, stereo layouts,
 * cylinder height, sensor orientation with calibration, and the flipped texture matrix. The view
 * is built around a new MediaPlayer and the renderer is taken from it. Each test therefore sets
 * its own radius, viewport and layout before measuring.
 */
package cn.vr.hubbloplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import vr.player.sensor.controller.MagicWindowController;

@RunWith(RobolectricTestRunner.class)
public class PanoramaRendererTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PanoramaView view = new PanoramaView(context, new MediaPlayer());
    private final PanoramaRenderer renderer = view.getRenderer();

    /** Normalised screen position (x, y, depth) of a scene point seen by an eye. */
    private float[] screen(int eye, float x, float y, float z) {
        float[] mvp = new float[16];
        float[] clip = new float[4];
        renderer.computeMvp(eye, mvp);
        Matrix.multiplyMV(clip, 0, mvp, 0, new float[] {x, y, z, 1}, 0);
        // A positive w means the point lies in front of the eye. Dividing by w then gives
        // coordinates where -1 to 1 spans the viewport.
        assertTrue(clip[3] > 0);
        return new float[] {clip[0] / clip[3], clip[1] / clip[3], clip[2] / clip[3]};
    }

    @Test
    public void dragTurnsTheViewAndZoomNarrowsIt() {
        renderer.setRadius(130);
        renderer.setViewport(1000, 1000);
        view.updateLayout(1, 0, 2f, false);
        // A point straight ahead, 10 units away, lands at the horizontal centre.
        assertEquals(0, screen(0, 0, 0, -10)[0], 1e-4f);
        // 45 degrees right is the right edge of a 90 degree view, at half of it with scale 2
        assertEquals(1, screen(0, 10, 0, -10)[0], 1e-4f);
        renderer.setScale(2);
        // Scale 2 narrows the view to 45 degrees, a half-angle of 22.5. The point 45 degrees right
        // then lands at 1 / tan(22.5°) ≈ 2.414, far past the edge.
        assertEquals(1 / Math.tan(Math.toRadians(22.5)), screen(0, 10, 0, -10)[0], 1e-3f);
        renderer.setScale(1);
        // After a 90 degree turn, the point on the scene's x axis sits at the centre in both
        // coordinates.
        renderer.rotate(90, 0);
        assertArrayEquals(new float[] {0, 0}, new float[] {screen(0, 10, 0, 0)[0], screen(0, 10, 0, 0)[1]}, 1e-4f);
        // looking down stops straight down
        renderer.rotate(0, 200);
        // A pitch of 200 is more than a quarter turn. The point directly below still sits at the
        // vertical centre, so the pitch is held at that limit.
        assertEquals(0, screen(0, 0, -10, 0)[1], 1e-4f);
        renderer.setRotation(0, 0, 0);
        // Resetting the rotation to zero brings the view back to straight ahead.
        assertEquals(0, screen(0, 0, 0, -10)[0], 1e-4f);
    }

    @Test
    public void eachEyeSeesItsOwnStereoCopyAndNotTheOther() {
        renderer.setRadius(130);
        renderer.setViewport(2000, 1000);
        view.updateLayout(1, 1, 4f, true);
        // This layout with split screen on is expected to give two views.
        assertEquals(2, renderer.getViewCount());
        // Eye 0 is expected to centre the copy on the positive x side, and eye 1 the copy on the
        // negative side.
        assertArrayEquals(new float[] {0, 0}, java.util.Arrays.copyOf(screen(0, 65536, 0, -10), 2), 1e-3f);
        assertArrayEquals(new float[] {0, 0}, java.util.Arrays.copyOf(screen(1, -65536, 0, -10), 2), 1e-3f);
        // the other copy lies past the far edge
        assertTrue(screen(0, -65536, 0, -10)[2] > 1 || Math.abs(screen(0, -65536, 0, -10)[0]) > 1);
        // a mono mesh in split screen: both eyes at its centre
        view.updateLayout(1, 0, 2f, true);
        // The second eye also centres the point straight ahead.
        assertEquals(0, screen(1, 0, 0, -10)[0], 1e-4f);
        // one view of a stereo mesh shows the left eye's copy
        view.updateLayout(1, 2, 1f, false);
        // Split screen off gives a single view.
        assertEquals(1, renderer.getViewCount());
        // That single view centres the positive-side copy, the same one eye 0 showed above.
        assertEquals(0, screen(0, 65536, 0, -10)[0], 1e-3f);
    }

    @Test
    public void cylinderTakesItsHeightFromTheVideoShape() {
        renderer.setViewport(1000, 1000);
        view.updateLayout(3, 0, 2f, false);
        // For this layout, a point one unit up per unit ahead is expected at y = π/2. The
        // side-by-side case below keeps the same height.
        assertEquals(Math.PI / 2, screen(0, 0, 10, -10)[1], 1e-4f);
        // side by side halves the width of each eye's picture
        view.updateLayout(3, 1, 4f, false);
        assertEquals(Math.PI / 2, screen(0, 65536, 10, -10)[1], 1e-3f);
        view.updateLayout(4, 0, 2f, false);
        // The other projection maps the same point to y = 1, the top edge of the view.
        assertEquals(1, screen(0, 0, 10, -10)[1], 1e-4f);
    }

    @Test
    public void sensorOrientationTurnsTheViewUntilCalibrated() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        MagicWindowController controller = new MagicWindowController(sensorManager);
        view.setSensorController(controller);
        renderer.setViewport(1000, 1000);
        view.updateLayout(1, 0, 2f, false);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The controller sets an orientation only once it holds both a gravity and a field
        // reading, so the accelerometer event alone leaves the view unchanged.
        controller.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {-9.81f, 0, 0}).build());
        // facing east
        controller.onSensorChanged(SensorEventBuilder.newBuilder(compass, new float[] {0, -40, 0}).build());
        // The point on the scene's x axis now sits at the centre, so the sensor readings have
        // turned the view a quarter turn.
        assertEquals(0, screen(0, 10, 0, 0)[0], 1e-4f);
        // Calibrating is expected to take the current heading as straight ahead, so the point
        // ahead returns to the centre.
        renderer.calibrate();
        assertEquals(0, screen(0, 0, 0, -10)[0], 1e-4f);
    }

    @Test
    public void flippedFramesAreTurnedOverVertically() {
        float[] matrix = new float[16];
        float[] uv = new float[4];
        renderer.setFlipped(true);
        renderer.computeTextureMatrix(matrix);
        Matrix.multiplyMV(uv, 0, matrix, 0, new float[] {0.25f, 0.2f, 0, 1}, 0);
        // Flipped, v becomes 1 - v: 0.2 maps to 0.8, while u stays at 0.25.
        assertArrayEquals(new float[] {0.25f, 0.8f}, new float[] {uv[0], uv[1]}, 1e-6f);
        renderer.setFlipped(false);
        renderer.computeTextureMatrix(matrix);
        Matrix.multiplyMV(uv, 0, matrix, 0, new float[] {0.25f, 0.2f, 0, 1}, 0);
        // Unflipped, the texture matrix leaves the coordinates as they are.
        assertArrayEquals(new float[] {0.25f, 0.2f}, new float[] {uv[0], uv[1]}, 1e-6f);
    }
}
