/*
 * Generates vertex, index and texture-coordinate arrays for part of a sphere of radius 64 around
 * the origin, centred on the -z axis. arcFraction sets how much of a full turn it covers
 * horizontally, and latitudeFraction how much of the pole-to-pole span it covers vertically. Each
 * build override hands the config's segment counts and fractions to a private builder that fills a
 * latitude-by-longitude vertex grid, joins each cell into two triangles and stores the arrays in
 * the inherited fields. Stereo builders write two x-shifted copies, each tied to half the texture.
 * With flipped set, the grid gains two rows and two columns and every border vertex moves 2048
 * units along z.
 */
package cn.vr.hubbloplayer.projection;

public class DomeProjection extends Projection {
    public final String name = "DomeProjection";

    /**
     * Kept by reference; its segment counts and fractions are read at each build, while the flip
     * decision is taken once in the constructor.
     */
    private DomeProjectionConfig config;

    public DomeProjection(int mode, DomeProjectionConfig config, boolean flipped) {
        this.config = config;
        // Flipping is dropped when either fraction is exactly 1, so with a full turn or a full
        // pole-to-pole span the grid keeps its size and no border moves; config must not be null.
        this.flipped = flipped && !(this.config.arcFraction == 1 || this.config.latitudeFraction == 1);
        setMode(mode);
    }

    /**
     * h counts latitude bands and w longitude slices; radius is the fixed 64 passed by the
     * callers.
     */
    private void buildMonoMesh(int h, int w, float radius, float arcFraction, float latitudeFraction) {
        if (flipped) {
            h = h + 2;
            w = w + 2;
        }

        int vertexCount = (h + 1) * (w + 1);
        float[] vl = new float[vertexCount * 3];
        short[] il = new short[vertexCount * 6];
        float[] tl = new float[vertexCount * 2];

        int vi = 0;
        int ti = 0;
        double y, r, x, z;

        for (int i = 0; i <= h; i++) {
            // Latitude runs from +latitudeFraction*90 degrees at i=0 to the negative of that at
            // i=h; with the default 0.6 the top row sits at 54 degrees, y = 64*sin 54° ≈ 51.8.
            y = radius * Math.sin(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));
            // The ring radius is negated so that, with the +pi offset below, the middle column
            // faces -z.
            r = -radius * Math.cos(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));

            for (int j = 0; j <= w; j++) {
                // Longitude spans arcFraction of a full turn centred on pi: for 0.5 it runs from
                // pi/2 to 3pi/2; the +radius on x is taken off again when the vertex is stored.
                x = Math.sin((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r + radius;
                z = Math.cos((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r;
                if (flipped) {
                    // Every border vertex, corners included, is moved once.
                    if (i == 0 || i == h || j == 0 || j == w) {
                        z -= 2048;
                    }
                }

                // Unflipped, on the equator row with w=32 and arcFraction 0.5, j=16 gives angle pi
                // and the stored vertex (0, 0, -64); j=0 gives angle pi/2 and (-64, 0, 0).
                vl[vi++] = (float) x - radius;
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                // u follows longitude and v falls from 1 at the top row to 0 at the bottom.
                tl[ti++] = (float) j / w;
                tl[ti++] = 1 - (float) i / h;
            }
        }

        int ii = 0;

        // Each cell becomes two triangles in the same order as the cylinder builders; with w=32
        // the first cell gives 0,33,1 and 1,33,34.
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
     * Writes the grid twice into doubled arrays sharing one index array; the default 33x33 grid
     * gives 2178 vertices across both copies, within the short range used for indices.
     */
    private void buildSideBySideMesh(int h, int w, float radius, float arcFraction, float latitudeFraction) {
        if (flipped) {
            h = h + 2;
            w = w + 2;
        }

        int vertexCount = (h + 1) * (w + 1);
        float[] vl = new float[vertexCount * 3 * 2];
        short[] il = new short[vertexCount * 6 * 2];
        float[] tl = new float[vertexCount * 2 * 2];

        int vi = 0;
        int ti = 0;
        double y, r, x, z;

        for (int i = 0; i <= h; i++) {
            y = radius * Math.sin(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));
            r = -radius * Math.cos(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));

            for (int j = 0; j <= w; j++) {
                x = Math.sin((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r + radius;
                z = Math.cos((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r;
                if (flipped) {
                    if (i == 0 || i == h || j == 0 || j == w) {
                        z -= 2048;
                    }
                }

                // the two copies of the mesh sit 65536 units apart on x
                vl[vi++] = (float) x - radius + (512 * 128);
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                // Left copy: u from 0 to 0.5.
                tl[ti++] = (float) j / w / 2;
                tl[ti++] = 1 - (float) i / h;
            }
        }

        // Identical geometry for the second copy; only the x shift and texture half change.
        for (int i = 0; i <= h; i++) {
            y = radius * Math.sin(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));
            r = -radius * Math.cos(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));

            for (int j = 0; j <= w; j++) {
                x = Math.sin((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r + radius;
                z = Math.cos((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r;
                if (flipped) {
                    if (i == 0 || i == h || j == 0 || j == w) {
                        z -= 2048;
                    }
                }

                vl[vi++] = (float) x - radius - (512 * 128);
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                // Right copy: u from 0.5 to 1.
                tl[ti++] = 0.5f + (float) j / w / 2;
                tl[ti++] = 1 - (float) i / h;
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

        // The second copy's rows are h+1 to 2h+1; beginning at k=h+1 leaves out the cell row that
        // would bridge the two copies.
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
     * Like buildSideBySideMesh, but each copy takes the full width and half the height of the
     * texture.
     */
    private void buildOverUnderMesh(int h, int w, float radius, float arcFraction, float latitudeFraction) {
        if (flipped) {
            h = h + 2;
            w = w + 2;
        }

        int vertexCount = (h + 1) * (w + 1);
        float[] vl = new float[vertexCount * 3 * 2];
        short[] il = new short[vertexCount * 6 * 2];
        float[] tl = new float[vertexCount * 2 * 2];

        int vi = 0;
        int ti = 0;
        double y, r, x, z;

        for (int i = 0; i <= h; i++) {
            y = radius * Math.sin(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));
            r = -radius * Math.cos(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));

            for (int j = 0; j <= w; j++) {
                x = Math.sin((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r + radius;
                z = Math.cos((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r;
                if (flipped) {
                    if (i == 0 || i == h || j == 0 || j == w) {
                        z -= 2048;
                    }
                }

                vl[vi++] = (float) x - radius + (512 * 128);
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                tl[ti++] = (float) j / w;
                // Top copy: v goes from 1 to 0.5; with h=32, row 16 gives 0.75.
                tl[ti++] = 1 - (float) i / h / 2;
            }
        }

        for (int i = 0; i <= h; i++) {
            y = radius * Math.sin(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));
            r = -radius * Math.cos(latitudeFraction * ((Math.PI / 2) - (Math.PI * i / h)));

            for (int j = 0; j <= w; j++) {
                x = Math.sin((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r + radius;
                z = Math.cos((Math.PI * 2 * j / w) * arcFraction - toRadians(180 * arcFraction) + Math.PI) * r;
                if (flipped) {
                    if (i == 0 || i == h || j == 0 || j == w) {
                        z -= 2048;
                    }
                }

                vl[vi++] = (float) x - radius - (512 * 128);
                vl[vi++] = (float) y;
                vl[vi++] = (float) -z;
                tl[ti++] = (float) j / w;
                // Bottom copy: v goes from 0.5 to 0; row 16 of 32 gives 0.25.
                tl[ti++] = 1 - (0.5f + (float) i / h / 2);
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

        // The second copy's cells start at row h+1, as in buildSideBySideMesh.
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
        // The sphere radius is fixed at 64 for every layout.
        buildMonoMesh(config.latitudeSegments, config.longitudeSegments, 64, config.arcFraction, config.latitudeFraction);
    }

    @Override
    protected void buildSideBySide() {
        buildSideBySideMesh(config.latitudeSegments, config.longitudeSegments, 64, config.arcFraction, config.latitudeFraction);
    }

    @Override
    protected void buildTopBottom() {
        buildOverUnderMesh(config.latitudeSegments, config.longitudeSegments, 64, config.arcFraction, config.latitudeFraction);
    }
}
