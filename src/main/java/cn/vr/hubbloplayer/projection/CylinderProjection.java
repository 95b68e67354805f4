/*
 * Generates vertex, index and texture-coordinate arrays for a curved screen: a vertical band of a
 * cylinder of radius 64 whose arc covers config.angle degrees, centred on the -z axis. Each build
 * override hands the config's segment counts, vertical scale and angle to a private builder. That
 * builder fills a grid of vertices row by row, joins each grid cell into two triangles and stores
 * the arrays in the inherited vertices, indices and texCoords fields. Stereo builders write two
 * x-shifted copies of the grid, each tied to half the texture. With flipped set, the grid gains
 * two rows, plus two columns for a full circle, and its edge rows and, on a partial arc, its end
 * columns move 2048 units.
 */
package cn.vr.hubbloplayer.projection;

public class CylinderProjection extends Projection {
    public final String name = "CylinderProjection";

    /**
     * Read at each build; the constructor reads its angle, so it must not be null.
     */
    private CylinderProjectionConfig config;
    /**
     * Fixed in the constructor by an exact float comparison with 360, so later angle changes do
     * not update it; it controls the extra flip columns and the end-column shift.
     */
    private boolean fullCircle;

    public CylinderProjection(int mode, CylinderProjectionConfig config, boolean flipped) {
        this.config = config;
        this.flipped = flipped;
        fullCircle = this.config.angle == 360;
        // Runs after config, flipped and fullCircle are set, so they are ready for any build the
        // mode leads to.
        setMode(mode);
    }

    /**
     * height (64 from the callers) is the horizontal radius and, multiplied by radius, the
     * half-height, so radius scales only y.
     */
    private void buildMonoMesh(int h, int w, float radius, float angle, float height) {
        // With the default 16x32 grid and 360 degree arc, flipping makes it 18x34.
        if (flipped) {
            h = h + 2;

            if (fullCircle) {
                w = w + 2;
            }
        }

        // Indices are stored as short, so vertexCount must stay at or below 32767; the unflipped
        // default is 17*33 = 561.
        int vertexCount = (h + 1) * (w + 1);
        float[] vl = new float[vertexCount * 3];
        short[] il = new short[vertexCount * 6];
        float[] tl = new float[vertexCount * 2];

        int vi = 0;
        int ti = 0;
        double y, r, x, z;
        // Dividing by scale makes the columns sweep exactly angle degrees: for 180, scale is 2 and
        // the last column sits half a turn from the first.
        float scale = 360f / angle;

        for (int i = 0; i <= h; i++) {
            // Rows fall from +height*radius at i=0 to -height*radius at i=h; with radius 1 and
            // h=16 each step is 8, so i=4 gives y=32.
            y = (-(i * (height / h)) * 2 + height) * radius;
            r = -height;
            if (flipped) {
                if (i == 0) {
                    y += 2048;
                }
                if (i == h) {
                    y -= 2048;
                }
            }
            for (int j = 0; j <= w; j++) {
                // The angle runs from pi minus half the arc to pi plus half the arc; with r
                // negative this puts the middle column in front. The +height on x is taken off
                // again when the vertex is stored.
                x = Math.sin((3.141593 * 2 * j / w / scale) - toRadians(angle / 2) + 3.141593) * r + height;
                z = Math.cos((3.141593 * 2 * j / w / scale) - toRadians(angle / 2) + 3.141593) * r;
                if (flipped) {
                    if (!fullCircle) {
                        if (j == 0 || j == w) {
                            z -= 2048;
                        }
                    }
                }

                // For a 360 degree arc with w=32: j=16 gives angle pi, stored as (0, y, -64); j=8
                // gives angle pi/2, stored as (-64, y, 0).
                vl[vi++] = (float) x - height;
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                // u follows the column; v runs from 1 on the top row to 0 on the bottom row.
                tl[ti++] = (float) j / w;
                tl[ti++] = (float) (1 - 1f * i / h);
            }
        }

        int ii = 0;

        // Each cell becomes two triangles sharing the edge from topOffset+u+1 to botOffset+u; with
        // w=32 the first cell gives 0,33,1 and 1,33,34.
        for (int k = 0; k < h; k++) {
            int topOffset = (w + 1) * (k + 0);
            int botOffset = (w + 1) * (k + 1);

            for (int u = 0; u < w; u++) {
                il[ii++] = (short) (topOffset + u);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (topOffset + u + 1);

                il[ii++] = (short) (topOffset + u + 1);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (botOffset + u + 1);
            }
        }

        vertices = vl;
        indices = il;
        texCoords = tl;
    }

    /**
     * Builds the buildMonoMesh grid twice in doubled arrays, so the combined 2*vertexCount must
     * also fit the short index range.
     */
    private void buildSideBySideMesh(int h, int w, float radius, float angle, float height) {
        if (flipped) {
            h = h + 2;
            if (fullCircle) {
                w = w + 2;
            }
        }

        int vertexCount = (h + 1) * (w + 1);
        float[] vl = new float[vertexCount * 3 * 2];
        short[] il = new short[vertexCount * 6 * 2];
        float[] tl = new float[vertexCount * 2 * 2];

        int vi = 0;
        int ti = 0;
        double y, r, x, z;
        float scale = 360f / angle;

        for (int i = 0; i <= h; i++) {
            y = (-(i * (height / h)) * 2 + height) * radius;
            r = -height;
            if (flipped) {
                if (i == 0) {
                    y += 2048;
                }
                if (i == h) {
                    y -= 2048;
                }
            }

            for (int j = 0; j <= w; j++) {
                x = Math.sin((Math.PI * 2 * j / w / scale) - toRadians(angle / 2) + Math.PI) * r;
                z = Math.cos((Math.PI * 2 * j / w / scale) - toRadians(angle / 2) + Math.PI) * r;
                if (flipped) {
                    if (!fullCircle) {
                        if (j == 0 || j == w) {
                            z -= 2048;
                        }
                    }
                }

                // the two copies of the mesh sit 65536 units apart on x
                vl[vi++] = (float) x + (512 * 128);
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                // Left copy takes u from 0 to 0.5.
                tl[ti++] = (float) j / w / 2;
                tl[ti++] = (float) (1 - 1f * i / h);
            }
        }

        for (int i = 0; i <= h; i++) {
            y = (-(i * (height / h)) * 2 + height) * radius;
            r = -height;
            if (flipped) {
                if (i == 0) {
                    y += 2048;
                }
                if (i == h) {
                    y -= 2048;
                }
            }

            for (int j = 0; j <= w; j++) {
                x = Math.sin(Math.PI * 2 * j / w / scale - toRadians(angle / 2) + Math.PI) * r;
                z = Math.cos(Math.PI * 2 * j / w / scale - toRadians(angle / 2) + Math.PI) * r;
                if (flipped) {
                    if (!fullCircle) {
                        if (j == 0 || j == w) {
                            z -= 2048;
                        }
                    }
                }

                vl[vi++] = (float) x - (512 * 128);
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                // Right copy takes u from 0.5 to 1.
                tl[ti++] = 0.5f + (float) j / w / 2;
                tl[ti++] = (float) (1 - 1f * i / h);
            }
        }

        int ii = 0;

        for (int k = 0; k < h; k++) {
            int topOffset = (w + 1) * (k + 0);
            int botOffset = (w + 1) * (k + 1);

            for (int u = 0; u < w; u++) {
                il[ii++] = (short) (topOffset + u);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (topOffset + u + 1);

                il[ii++] = (short) (topOffset + u + 1);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (botOffset + u + 1);
            }
        }

        // The second copy's rows are h+1 to 2h+1; starting at k=h+1 skips k=h, which would join
        // the first copy's bottom row to the second copy's top row.
        for (int k = h + 1; k <= h * 2; k++) {
            int topOffset = (w + 1) * (k + 0);
            int botOffset = (w + 1) * (k + 1);

            for (int u = 0; u < w; u++) {
                il[ii++] = (short) (topOffset + u);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (topOffset + u + 1);

                il[ii++] = (short) (topOffset + u + 1);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (botOffset + u + 1);
            }
        }

        vertices = vl;
        indices = il;
        texCoords = tl;
    }

    /**
     * Two copies as in buildSideBySideMesh, but each spans the full texture width and half its
     * height.
     */
    private void buildOverUnderMesh(int h, int w, float radius, float angle, float height) {
        if (flipped) {
            h = h + 2;

            if (fullCircle) {
                w = w + 2;
            }
        }

        int vertexCount = (h + 1) * (w + 1);
        float[] vl = new float[vertexCount * 3 * 2];
        short[] il = new short[vertexCount * 6 * 2];
        float[] tl = new float[vertexCount * 2 * 2];

        int vi = 0;
        int ti = 0;
        double y, r, x, z;
        float scale = 360f / angle;

        for (int i = 0; i <= h; i++) {
            y = (-(i * (height / h)) * 2 + height) * radius;
            r = -height;
            if (flipped) {
                if (i == 0) {
                    y += 2048;
                }
                if (i == h) {
                    y -= 2048;
                }
            }

            for (int j = 0; j <= w; j++) {
                x = Math.sin((Math.PI * 2 * j / w / scale) - toRadians(angle / 2) + Math.PI) * r;
                z = Math.cos((Math.PI * 2 * j / w / scale) - toRadians(angle / 2) + Math.PI) * r;
                if (flipped) {
                    if (!fullCircle) {
                        if (j == 0 || j == w) {
                            z -= 2048;
                        }
                    }
                }

                vl[vi++] = (float) x + (512 * 128);
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                tl[ti++] = (float) j / w;
                // Top copy: v falls from 1 to 0.5; with h=16, row 8 gives 0.75.
                tl[ti++] = (float) (1 - (1f * i / h) / 2);
            }
        }

        for (int i = 0; i <= h; i++) {
            y = (-(i * (height / h)) * 2 + height) * radius;
            r = -height;
            if (flipped) {
                if (i == 0) {
                    y += 2048;
                }
                if (i == h) {
                    y -= 2048;
                }
            }

            for (int j = 0; j <= w; j++) {
                x = Math.sin((Math.PI * 2 * j / w / scale) - toRadians(angle / 2) + Math.PI) * r;
                z = Math.cos((Math.PI * 2 * j / w / scale) - toRadians(angle / 2) + Math.PI) * r;
                if (flipped) {
                    if (!fullCircle) {
                        if (j == 0 || j == w) {
                            z -= 2048;
                        }
                    }
                }

                vl[vi++] = (float) x - (512 * 128);
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                tl[ti++] = (float) j / w;
                // Bottom copy: v falls from 0.5 to 0; row 8 of 16 gives 1 - (0.5 + 0.25) = 0.25.
                tl[ti++] = (float) (1 - (0.5f + (1f * i / h) / 2));
            }
        }

        int ii = 0;

        for (int k = 0; k < h; k++) {
            int topOffset = (w + 1) * (k + 0);
            int botOffset = (w + 1) * (k + 1);

            for (int u = 0; u < w; u++) {
                il[ii++] = (short) (topOffset + u);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (topOffset + u + 1);

                il[ii++] = (short) (topOffset + u + 1);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (botOffset + u + 1);
            }
        }

        for (int k = h + 1; k <= h * 2; k++) {
            int topOffset = (w + 1) * (k + 0);
            int botOffset = (w + 1) * (k + 1);

            for (int u = 0; u < w; u++) {
                il[ii++] = (short) (topOffset + u);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (topOffset + u + 1);

                il[ii++] = (short) (topOffset + u + 1);
                il[ii++] = (short) (botOffset + u);
                il[ii++] = (short) (botOffset + u + 1);
            }
        }

        vertices = vl;
        indices = il;
        texCoords = tl;
    }

    @Override
    protected void buildMono() {
        // The fixed 64 sets the cylinder's horizontal radius and, times config.radius, its
        // half-height.
        buildMonoMesh(config.heightSegments, config.radialSegments, config.radius, config.angle, 64);
    }

    @Override
    protected void buildSideBySide() {
        buildSideBySideMesh(config.heightSegments, config.radialSegments, config.radius, config.angle, 64);
    }

    @Override
    protected void buildTopBottom() {
        buildOverUnderMesh(config.heightSegments, config.radialSegments, config.radius, config.angle, 64);
    }
}
