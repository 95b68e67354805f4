/*
 * Plain JUnit tests of the projection meshes built by ProjectionFactory for 6 modes and 3 display
 * layouts, where display 0 is mono, 1 side by side and 2 top/bottom. They check that indices and
 * texture coordinates agree in all 18 combinations and that the two stereo copies are placed
 * apart. They also check that flipped partial meshes pad their open borders far away, and which
 * mesh class and settings each mode uses. The factory is taken from getInstance and its settings
 * carry over, so restoreDefaults writes them back after each test.
 */
package cn.vr.hubbloplayer.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ProjectionTest {
    private final ProjectionFactory factory = ProjectionFactory.getInstance();

    @After
    public void restoreDefaults() {
        // Resets every setter this class calls, so the next test starts from these values
        // whichever test ran before.
        factory.setFlipped(false);
        factory.setSphereMeshParams(1f, 1f, 1f, 32, 32);
        factory.setDomeParams(0.5f, 0.6f, 32, 32);
        factory.setSphereParams(180f, 90f, 0f, 32, 32);
        factory.setCylinderParams(1f, 360f, 32, 16);
    }

    @Test
    public void everyIndexPointsAtAVertexWithItsTextureCoordinate() {
        for (int mode = 0; mode < 6; mode++) {
            for (int display = 0; display < 3; display++) {
                Projection p = factory.getProjection(mode, display);
                // Each vertex has 3 position floats and 2 texture floats, so both arrays must give
                // the same vertex count, and every index must fall in 0..count-1.
                int count = p.vertices.length / 3;
                assertEquals(count, p.texCoords.length / 2);
                for (short index : p.indices) {
                    assertTrue(mode + "/" + display, index >= 0 && index < count);
                }
            }
        }
    }

    /** Left eye's copy at +65536 reads the left or top half, the right eye's copy the other. */
    @Test
    public void stereoCopiesSitAtTheEyesAndReadTheirHalves() {
        for (int mode = 0; mode < 6; mode++) {
            for (int display = 1; display < 3; display++) {
                Projection p = factory.getProjection(mode, display);
                // vertices.length / 6 is half the vertex count: the first half is the left eye's
                // copy and the second half the right eye's.
                int half = p.vertices.length / 6;
                for (int v = 0; v < 2 * half; v++) {
                    boolean left = v < half;
                    assertEquals(left ? 65536 : -65536, p.vertices[3 * v], 200);
                    // Side by side checks u at offset 0, and top/bottom checks v at offset 1.
                    float c = p.texCoords[2 * v + (display == 1 ? 0 : 1)];
                    // side by side: left eye u <= 0.5; top/bottom: left eye v >= 0.5 (the top)
                    assertTrue(mode + "/" + display, (left == (display == 1)) ? c <= 0.5f : c >= 0.5f);
                }
                // All three indices of each triangle must lie in the same half, so no triangle
                // spans both eyes.
                for (int i = 0; i < p.indices.length; i += 3) {
                    boolean left = p.indices[i] < half;
                    assertEquals(left, p.indices[i + 1] < half);
                    assertEquals(left, p.indices[i + 2] < half);
                }
            }
        }
    }

    /**
     * Counts vertices lying more than 1000 units from the origin, which separates padded border
     * vertices from the mesh itself.
     */
    private static int farVertices(Projection p) {
        int far = 0;
        for (int v = 0; v < p.vertices.length / 3; v++) {
            double d = Math.sqrt(p.vertices[3 * v] * p.vertices[3 * v] + p.vertices[3 * v + 1] * p.vertices[3 * v + 1]
                    + p.vertices[3 * v + 2] * p.vertices[3 * v + 2]);
            if (d > 1000) {
                far++;
            }
        }
        return far;
    }

    @Test
    public void flippedPartialMeshesPadTheirOpenBordersFarAway() {
        // fisheye 180: one extra ring (33 vertices) dropped far below; a full 360 sphere has no border
        SphereParams sphere = new SphereParams();
        // 32 segments each way give a 33 × 33 grid; flipping adds one ring, giving 34 × 33 = 1122
        // vertices.
        assertEquals(34 * 33, new SphereProjection(0, sphere, true).vertices.length / 3);
        assertEquals(33, farVertices(new SphereProjection(0, sphere, true)));
        assertEquals(0, farVertices(new SphereProjection(0, sphere, false)));
        sphere.horizontalFov = 360;
        // At 360 degrees the flipped sphere has no border, so the count stays 33 × 33 = 1089.
        assertEquals(33 * 33, new SphereProjection(0, sphere, true).vertices.length / 3);

        // dome: a row and column on every side, the whole border pushed back; a full arc has none
        DomeProjectionConfig dome = new DomeProjectionConfig();
        // 35 × 35 = 1225, one extra row and column on each side of the 33 × 33 grid; the far ring
        // is 1225 − 1089 = 136 = 4 × 34 vertices.
        assertEquals(35 * 35, new DomeProjection(0, dome, true).vertices.length / 3);
        assertEquals(4 * 34, farVertices(new DomeProjection(0, dome, true)));
        dome.arcFraction = 1;
        assertEquals(0, farVertices(new DomeProjection(0, dome, true)));

        // cylinder: a closed ring pads top and bottom rows only; an open arc also its two edges
        CylinderProjectionConfig cylinder = new CylinderProjectionConfig();
        // The closed ring pads two rows of 35, which gives 70 far vertices.
        assertEquals(2 * 35, farVertices(new CylinderProjection(0, cylinder, true)));
        cylinder.angle = 180;
        // At 180 degrees the arc is open: 2 × 33 + 2 × 17 = 100 far vertices, made of the two rows
        // and the two side columns.
        assertEquals(2 * 33 + 2 * 17, farVertices(new CylinderProjection(0, cylinder, true)));
    }

    @Test
    public void factoryModesPickTheirMeshesWithTheirSettings() {
        // The index into this array is the mode: 0 dome, 1 sphere mesh, 2 and 5 sphere projection,
        // 3 cylinder, 4 cube.
        Class<?>[] meshes = {DomeProjection.class, SphereMesh.class, SphereProjection.class,
                CylinderProjection.class, CubeProjection.class, SphereProjection.class};
        for (int mode = 0; mode < 6; mode++) {
            assertEquals(meshes[mode], factory.getProjection(mode, 0).getClass());
        }
        // 2 is the fisheye 180 (flipped gets its border ring), 5 the fisheye 360 (never flipped)
        factory.setFlipped(true);
        assertTrue(factory.getProjection(2, 0).flipped);
        assertFalse(factory.getProjection(5, 0).flipped);

        factory.setDomeParams(0.5f, 0.6f, 10, 5);
        factory.setSphereParams(180f, 90f, 0f, 16, 8);
        factory.setCylinderParams(1f, 180f, 12, 6);
        // Flipping is turned off before counting, so the counts below are plain grids with no
        // border rows.
        factory.setFlipped(false);
        // Dome with 10 × 5 segments gives (5 + 1) × (10 + 1) = 66 vertices; sphere with 16 × 8
        // gives 9 × 17 = 153; cylinder with 12 × 6 gives 7 × 13 = 91, doubled to 182 for side by
        // side.
        assertEquals(6 * 11, factory.getProjection(0, 0).vertices.length / 3);
        assertEquals(9 * 17, factory.getProjection(2, 0).vertices.length / 3);
        assertEquals(7 * 13, factory.getProjection(3, 0).vertices.length / 3);
        assertEquals(2 * 7 * 13, factory.getProjection(3, 1).vertices.length / 3);
        factory.setSphereMeshParams(2f, 1f, 1f, 32, 32);
        float[] plane = factory.getProjection(1, 0).vertices;
        // maxX starts at 0, so a mesh with no positive x would give 0 and fail the check.
        float maxX = 0;
        for (int v = 0; v < plane.length; v += 3) {
            maxX = Math.max(maxX, plane[v]);
        }
        assertEquals(36, maxX, 0.1);
    }
}
