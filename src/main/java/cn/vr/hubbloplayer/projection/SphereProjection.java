/*
 * Builds dome-shaped sphere meshes that map a circular region of the texture onto rings of
 * vertices, in three layouts: one image, two images side by side, or two images stacked. The
 * constructor stores the SphereParams and the flipped flag, then calls setMode; the three build
 * overrides pass the config values and a fixed radius of 64 into the matching builder. Each
 * builder sweeps latitude rings over horizontalFov, tilts every vertex about the x axis, and
 * writes the inherited vertices, indices and texCoords fields. The stereo builders emit two
 * copies, 65536 units apart on x, and each copy samples its own half of the texture.
 */
package cn.vr.hubbloplayer.projection;

public class SphereProjection extends Projection {
    public final String projectionName = "FullDomeProjection";
    /**
     * Read by the build overrides every time they run, so edits made to this object afterwards
     * show up in the next build.
     */
    private SphereParams config;
    public SphereProjection(int mode, SphereParams config, boolean flipped) {
        this.config = config;
        // Flipping is turned off for a full 360-degree field of view; for any other value it
        // follows the caller's flag.
        this.flipped = flipped && this.config.horizontalFov != 360;

        // config and flipped are assigned before this call, because both are read by the build
        // methods.
        setMode(mode);
    }

    private void buildMonoMesh(int latitudinalSubdivisions, int longitudinalSubdivisions, float radius, float horizontalFOV, float maskRotationDeg, float maskTiltDeg) {
        double pi = Math.PI;
        // If mesh is flipped, add one more latitude ring
        if (flipped) latitudinalSubdivisions++;
        double maskTiltRad = toRadians(maskTiltDeg);

        // Each ring has longitudinalSubdivisions + 1 vertices, because the first and last column
        // share a position but carry their own texture coordinates; the default 32x32 gives 33 *
        // 33 = 1089 vertices.
        float[] vertices = new float[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 3];
        // Indices are stored as short, so the vertex count has to stay at or below 32767 for them
        // to stay correct.
        short[] indices = new short[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 6];
        float[] texCoords = new float[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 2];

        int vertexCounter = 0;
        int texCoordCounter = 0;
        for (int i = 0; i <= latitudinalSubdivisions; i++) {
            // alpha starts at pi/2 (the pole, y = radius, z = 0) and falls with i; for fov 180 the
            // last ring lands at alpha 0, the equator, and for fov 360 it lands at -pi/2, the
            // opposite pole.
            double alpha = pi / 2 - (pi * i / latitudinalSubdivisions) * (horizontalFOV / 360.0);
            double y = (radius * Math.sin(alpha));
            double z = (-radius * Math.cos(alpha));
            // With flipped set, the extra ring added above is pulled 2048 units down in y before
            // rotation, stretching the outermost band of the mesh far past the sphere.
            if (flipped && i == latitudinalSubdivisions) {
                y -= 2048;
            }

            for (int j = 0; j <= longitudinalSubdivisions; j++) {
                // theta runs from 0 to 2*pi inclusive, so column 0 and the last column coincide
                // and close the ring.
                double theta = 2 * pi * j / longitudinalSubdivisions;
                float sVal = (float) j / longitudinalSubdivisions;
                float tVal = (float) i / latitudinalSubdivisions;
                // The ring radius -radius*cos(alpha) is split into x and z by theta, and the point
                // is then tilted about the x axis.
                double[] rotatedCoords = rotateVertex(z * Math.sin(theta), y, z * Math.cos(theta), maskTiltRad);
                vertices[vertexCounter++] = (float) rotatedCoords[0];
                vertices[vertexCounter++] = (float) rotatedCoords[1];
                // z is negated after rotation; at the default 90-degree tilt the pole (0, 64, 0)
                // rotates to (0, 0, 64) and is stored as (0, 0, -64).
                vertices[vertexCounter++] = (float) -rotatedCoords[2];
                // u and v trace a disk centred at (0.5, 0.5) whose radius grows from 0 at the pole
                // ring to 0.5 at the last ring, with the rotation offset turning the disk; for s =
                // 0, t = 1 and no offset the angle is -pi/2, giving (0.5, 1).
                texCoords[texCoordCounter++] = 1.0f - (float) (0.5 + tVal / 2 * Math.cos(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
                texCoords[texCoordCounter++] = 1.0f - (float) (0.5 + tVal / 2 * Math.sin(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
            }
        }

        int indexCounter = 0;
        // Each pair of neighbouring rings forms a band of quads; the offsets are the first vertex
        // index of the upper and lower ring.
        for (int i = 0; i < latitudinalSubdivisions; i++) {
            int topOffset = (longitudinalSubdivisions + 1) * (i + 0);
            int botOffset = (longitudinalSubdivisions + 1) * (i + 1);
            for (int j = 0; j < longitudinalSubdivisions; j++) {
                // Each quad becomes two triangles, (top-left, bottom-left, top-right) and
                // (top-right, bottom-left, bottom-right), both with the same winding.
                indices[indexCounter++] = (short) (topOffset + j);
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;

                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (botOffset + j + 1); // BR;
            }
        }

        // The finished arrays replace the inherited mesh fields together, so all three always come
        // from the same build.
        this.vertices = vertices;
        this.indices = indices;
        this.texCoords = texCoords;
    }

    /**
     * Rotates a point about the x axis by maskTiltRad; x is unchanged, and at 90 degrees (0, y, z)
     * becomes (0, -z, y).
     */
    private double[] rotateVertex(double x, double y, double z, double maskTiltRad) {
        return new double[] {
            x,
            Math.cos(maskTiltRad) * y - Math.sin(maskTiltRad) * z,
            Math.sin(maskTiltRad) * y + Math.cos(maskTiltRad) * z,
        };
    }

    /**
     * Builds two copies of the dome grid in one set of arrays: the first copy's vertices come
     * first, then the second's, so the second copy's indices start at (rings + 1) * (columns + 1).
     */
    private void buildLeftRightMesh(int latitudinalSubdivisions, int longitudinalSubdivisions, float radius, float horizontalFOV, float maskRotationDeg, float maskTiltDeg) {
        double pi = Math.PI;
        // If mesh is flipped, add one more latitude ring
        if (flipped) latitudinalSubdivisions++;
        double maskTiltRad = toRadians(maskTiltDeg);

        // The array sizes are doubled to hold both copies.
        float[] vertices = new float[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 3 * 2];
        short[] indices = new short[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 6 * 2];
        float[] texCoords = new float[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 2 * 2];

        int vertexCounter = 0;
        int texCoordCounter = 0;
        for (int i = 0; i <= latitudinalSubdivisions; i++) {
            double alpha = pi / 2 - (pi * i / latitudinalSubdivisions) * (horizontalFOV / 360.0);
            double y = (radius * Math.sin(alpha));
            double z = (-radius * Math.cos(alpha));
            if (flipped && i == latitudinalSubdivisions) {
                y -= 2048;
            }

            for (int j = 0; j <= longitudinalSubdivisions; j++) {
                double theta = 2 * pi * j / longitudinalSubdivisions;
                float sVal = (float) j / longitudinalSubdivisions;
                float tVal = (float) i / latitudinalSubdivisions;
                double[] rotatedCoords = rotateVertex(z * Math.sin(theta), y, z * Math.cos(theta), maskTiltRad);
                // The first copy is moved +65536 on x, keeping the two copies far apart in the
                // same vertex buffer.
                vertices[vertexCounter++] = (float) rotatedCoords[0] + 65536;
                vertices[vertexCounter++] = (float) rotatedCoords[1];
                vertices[vertexCounter++] = (float) -rotatedCoords[2];
                // Because of the 1 - flip, the u range here is 1 - (0.5..1) = 0..0.5, so this
                // copy's disk sits in the left half of the texture with a horizontal radius of
                // 0.25.
                texCoords[texCoordCounter++] = 1.0f - (float) (0.75 + tVal / 4 * Math.cos(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
                texCoords[texCoordCounter++] = 1.0f - (float) (0.5 + tVal / 2 * Math.sin(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
            }
        }
        // Second pass repeats the same ring geometry for the second copy; only the x offset and
        // the texture centre differ.
        for (int i = 0; i <= latitudinalSubdivisions; i++) {
            double alpha = pi / 2 - (pi * i / latitudinalSubdivisions) * (horizontalFOV / 360.0);
            double y = (radius * Math.sin(alpha));
            double z = (-radius * Math.cos(alpha));
            if (flipped && i == latitudinalSubdivisions) {
                y -= 2048;
            }

            for (int j = 0; j <= longitudinalSubdivisions; j++) {
                double theta = 2 * pi * j / longitudinalSubdivisions;
                float sVal = (float) j / longitudinalSubdivisions;
                float tVal = (float) i / latitudinalSubdivisions;
                double[] rotatedCoords = rotateVertex(z * Math.sin(theta), y, z * Math.cos(theta), maskTiltRad);
                // The second copy is moved -65536 on x, the mirror of the first copy's offset.
                vertices[vertexCounter++] = (float) rotatedCoords[0] - 65536;
                vertices[vertexCounter++] = (float) rotatedCoords[1];
                vertices[vertexCounter++] = (float) -rotatedCoords[2];
                // Here u spans 1 - (0..0.5) = 0.5..1, placing this copy's disk in the right half
                // of the texture.
                texCoords[texCoordCounter++] = 1.0f - (float) (0.25 + tVal / 4 * Math.cos(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
                texCoords[texCoordCounter++] = 1.0f - (float) (0.5 + tVal / 2 * Math.sin(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
            }
        }

        // The first index block covers rows 0..latitudinalSubdivisions, the first copy's vertices
        // only.
        int indexCounter = 0;
        // LEFT
        for (int i = 0; i < latitudinalSubdivisions; i++) {
            int topOffset = (longitudinalSubdivisions + 1) * (i + 0);
            int botOffset = (longitudinalSubdivisions + 1) * (i + 1);
            for (int j = 0; j < longitudinalSubdivisions; j++) {
                indices[indexCounter++] = (short) (topOffset + j);
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;

                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (botOffset + j + 1); // BR;
            }
        }

        // RIGHT
        for (int i = latitudinalSubdivisions + 1; i <= latitudinalSubdivisions * 2; i++) {
            // Row i = latitudinalSubdivisions + 1 is the first ring of the second copy, and at the
            // last i, botOffset reaches row 2 * latitudinalSubdivisions + 1, its final ring, so no
            // triangle joins the two copies.
            int topOffset = (longitudinalSubdivisions + 1) * (i + 0);
            int botOffset = (longitudinalSubdivisions + 1) * (i + 1);
            for (int j = 0; j < longitudinalSubdivisions; j++) {
                indices[indexCounter++] = (short) (topOffset + j);
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;

                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (botOffset + j + 1); // BR;
            }
        }

        this.vertices = vertices;
        this.indices = indices;
        this.texCoords = texCoords;
    }

    /**
     * Same two-copy layout as the side-by-side builder, but the copies split the texture
     * vertically instead of horizontally.
     */
    private void buildTopBottomMesh(int latitudinalSubdivisions, int longitudinalSubdivisions, float radius, float horizontalFOV, float maskRotationDeg, float maskTiltDeg) {
        double pi = Math.PI;
        // If mesh is flipped, add one more latitude ring
        if (flipped) latitudinalSubdivisions++;
        double maskTiltRad = toRadians(maskTiltDeg);

        float[] vertices = new float[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 3 * 2];
        short[] indices = new short[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 6 * 2];
        float[] texCoords = new float[(latitudinalSubdivisions + 1) * (longitudinalSubdivisions + 1) * 2 * 2];

        int vertexCounter = 0;
        int texCoordCounter = 0;
        for (int i = 0; i <= latitudinalSubdivisions; i++) {
            double alpha = pi / 2 - (pi * i / latitudinalSubdivisions) * (horizontalFOV / 360.0);
            double y = (radius * Math.sin(alpha));
            double z = (-radius * Math.cos(alpha));
            if (flipped && i == latitudinalSubdivisions) {
                y -= 2048;
            }

            for (int j = 0; j <= longitudinalSubdivisions; j++) {
                double theta = 2 * pi * j / longitudinalSubdivisions;
                float sVal = (float) j / longitudinalSubdivisions;
                float tVal = (float) i / latitudinalSubdivisions;
                double[] rotatedCoords = rotateVertex(z * Math.sin(theta), y, z * Math.cos(theta), maskTiltRad);
                vertices[vertexCounter++] = (float) rotatedCoords[0] + 65536;
                vertices[vertexCounter++] = (float) rotatedCoords[1];
                vertices[vertexCounter++] = (float) -rotatedCoords[2];
                texCoords[texCoordCounter++] = 1.0f - (float) (0.5 + tVal / 2 * Math.cos(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
                // v spans 1 - (0..0.5) = 0.5..1, so the first copy reads the lower half of the
                // texture in v, with a vertical radius of 0.25 while u keeps the full 0.5 radius.
                texCoords[texCoordCounter++] = 1.0f - (float) (0.25 + tVal / 4 * Math.sin(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
            }
        }
        for (int i = 0; i <= latitudinalSubdivisions; i++) {
            double alpha = pi / 2 - (pi * i / latitudinalSubdivisions) * (horizontalFOV / 360.0);
            double y = (radius * Math.sin(alpha));
            double z = (-radius * Math.cos(alpha));
            if (flipped && i == latitudinalSubdivisions) {
                y -= 2048;
            }

            for (int j = 0; j <= longitudinalSubdivisions; j++) {
                double theta = 2 * pi * j / longitudinalSubdivisions;
                float sVal = (float) j / longitudinalSubdivisions;
                float tVal = (float) i / latitudinalSubdivisions;
                double[] rotatedCoords = rotateVertex(z * Math.sin(theta), y, z * Math.cos(theta), maskTiltRad);
                // As in the side-by-side builder, the second copy sits at -65536 on x.
                vertices[vertexCounter++] = (float) rotatedCoords[0] - 65536;
                vertices[vertexCounter++] = (float) rotatedCoords[1];
                vertices[vertexCounter++] = (float) -rotatedCoords[2];
                texCoords[texCoordCounter++] = 1.0f - (float) (0.5 + tVal / 2 * Math.cos(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
                // v spans 1 - (0.5..1) = 0..0.5, so this copy reads the other half of the texture
                // in v.
                texCoords[texCoordCounter++] = 1.0f - (float) (0.75 + tVal / 4 * Math.sin(2 * pi * sVal - pi / 2 + (2 * pi * maskRotationDeg) / 360));
            }
        }

        int indexCounter = 0;
        // LEFT
        for (int i = 0; i < latitudinalSubdivisions; i++) {
            int topOffset = (longitudinalSubdivisions + 1) * (i + 0);
            int botOffset = (longitudinalSubdivisions + 1) * (i + 1);
            for (int j = 0; j < longitudinalSubdivisions; j++) {
                indices[indexCounter++] = (short) (topOffset + j);
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;

                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (botOffset + j + 1); // BR;
            }
        }

        // RIGHT
        for (int i = latitudinalSubdivisions + 1; i <= latitudinalSubdivisions * 2; i++) {
            // Index rows for the second copy follow the same numbering as in the side-by-side
            // builder.
            int topOffset = (longitudinalSubdivisions + 1) * (i + 0);
            int botOffset = (longitudinalSubdivisions + 1) * (i + 1);
            for (int j = 0; j < longitudinalSubdivisions; j++) {
                indices[indexCounter++] = (short) (topOffset + j);
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;

                indices[indexCounter++] = (short) (topOffset + j + 1); // TR;
                indices[indexCounter++] = (short) (botOffset + j); // BL;
                indices[indexCounter++] = (short) (botOffset + j + 1); // BR;
            }
        }

        this.vertices = vertices;
        this.indices = indices;
        this.texCoords = texCoords;
    }

    @Override
    protected void buildMono() {
        // Every layout uses a fixed sphere radius of 64; the 2048 drop and 65536 offsets in the
        // builders are absolute and do not scale with it.
        buildMonoMesh(config.latitudeSegments, config.longitudeSegments, 64, config.horizontalFov, config.rotationOffset, config.tiltAngle);
    }

    @Override
    protected void buildSideBySide() {
        buildLeftRightMesh(config.latitudeSegments, config.longitudeSegments, 64, config.horizontalFov, config.rotationOffset, config.tiltAngle);
    }

    @Override
    protected void buildTopBottom() {
        buildTopBottomMesh(config.latitudeSegments, config.longitudeSegments, 64, config.horizontalFov, config.rotationOffset, config.tiltAngle);
    }
}
