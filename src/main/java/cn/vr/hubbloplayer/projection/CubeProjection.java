package cn.vr.hubbloplayer.projection;

public class CubeProjection extends Projection {
    public final String name = "CubeProjection";

    public CubeProjection(int mode) {
        setMode(mode);
    }

    /**
     * Returns 72 floats: 6 faces of 4 vertices with x, y, z each, a cube of half-width size
     * shifted along x by offset.
     */
    private float[] buildFaceVertices(float size, float offset) {
        // six quads of four vertices each, centred on (offset, 0, 0)
        float vertices[] = {
                offset+size,-size,size,
                offset-size,-size,size,
                offset-size,-size,-size,
                offset+size,-size,-size,

                offset+size,-size,-size,
                offset-size,-size,-size,
                offset-size,size,-size,
                offset+size,size,-size,

                offset-size,-size,-size,
                offset-size,-size,size,
                offset-size,size,size,
                offset-size,size,-size,

                offset-size,size,-size,
                offset-size,size,size,
                offset+size,size,size,
                offset+size,size,-size,

                offset+size,-size,-size,
                offset+size,size,-size,
                offset+size,size,size,
                offset+size,-size,size,

                offset+size,-size,size,
                offset+size,size,size,
                offset-size,size,size,
                offset-size,-size,size
        };

        return vertices;
    }

    private float[] buildCubeVertices(float size) {
        // two cubes, placed far apart along the x-axis
        float vertices[] = concatArrays(buildFaceVertices(4f,65536f),buildFaceVertices(4f,-65536f));
        return vertices;
    }

    /**
     * @return returns all the texturecoords (texuv) for the cube face vertices
     */
    private float[] buildTexCoords(float leftFrontHorizontal, float leftFrontVertical,
                                  float rightFrontHorizontal, float rightFrontVertical,
                                  float rightBackHorizontal, float rightBackVertical,
                                  float texOff) {

        // Maps a coordinate in [-1, 1] to texture space [0, 1]; for example -0.33 gives 0.335 and
        // 0.33 gives 0.665.
        float leftFront_u = (leftFrontHorizontal + 1) / 2;
        float leftFront_v = (leftFrontVertical + 1) / 2;

        float rightFront_u = (rightFrontHorizontal + 1) / 2;
        float rightFront_v = (rightFrontVertical + 1) / 2;

        // Back values are negated before mapping, so 1 gives 0 and 0 gives 0.5.
        float rightBack_u = (-rightBackHorizontal + 1) / 2;
        float rightBack_v = (-rightBackVertical + 1) / 2;

        float texOff_v = (-texOff + 1) / 2;

        // Two floats per vertex in the same face and vertex order as buildFaceVertices, 48 floats
        // in all.
        float texUVs[] = {
                rightFront_u, rightBack_u,
                leftFront_v, rightBack_u,
                leftFront_v, rightBack_v,
                rightFront_u, rightBack_v,

                rightFront_u, rightBack_v,
                leftFront_v, rightBack_v,
                leftFront_v, texOff_v,
                rightFront_u, texOff_v,

                leftFront_v, rightBack_v,
                leftFront_u, rightBack_v,
                leftFront_u, texOff_v,
                leftFront_v, texOff_v,

                leftFront_u, rightBack_u,
                leftFront_u, rightBack_v,
                leftFront_v, rightBack_v,
                leftFront_v, rightBack_u,

                rightFront_u, rightBack_v,
                rightFront_u, texOff_v,
                rightFront_v, texOff_v,
                rightFront_v, rightBack_v,

                rightFront_u, rightBack_u,
                rightFront_u, rightBack_v,
                rightFront_v, rightBack_v,
                rightFront_v, rightBack_u};

        return texUVs;
    }

    /**
     * Returns a new array with array1 followed by array2; neither input is changed.
     */
    float[] concatArrays(float[] array1, float[] array2) {
        int n1 = array1.length;
        int n2 = array2.length;
        float[] concat = new float[n1+n2];
        System.arraycopy(array1, 0, concat, 0, n1);
        System.arraycopy(array2, 0, concat, n1, n2);
        return concat;
    }



    @Override
    protected void buildDefault() {
        vertices = buildFaceVertices(4f,0f);
        // 6 faces times 6 indices; each quad's vertices 0,1,2 and 2,3,0 form two triangles.
        indices = new short[36];
        texCoords = buildTexCoords(-1f,-0.33f,
                0.33f,1f,
                1f,0f,
                -1f);
        // two triangles per quad face
        for (int i = 0; i < 6; i += 1) {
            indices[i * 6] = (short)( i * 4);
            indices[1 + i * 6] = (short)( i * 4 + 1);
            indices[2 + i * 6] = (short)( i * 4 + 2);
            indices[3 + i * 6] = (short)( i * 4 + 2);
            indices[4 + i * 6] = (short)( i * 4 + 3);
            indices[5 + i * 6] = (short)( i * 4);
        }
    }

    @Override
    protected void buildCylinder() {
        vertices = buildCubeVertices(4f);
        // 12 faces times 6 indices for both cubes; the highest index is 47, within short range.
        indices = new short[72];
        texCoords = concatArrays(buildTexCoords(-1f,-0.66f,
                -0.33f,0f,
                1f,0f,
                -1f),

                buildTexCoords(0f,0.33f,
                        0.66f,1f,
                        1f,0f,
                        -1f));
        // The loop covers both cubes, so the second cube's indices start at 24, matching the order
        // from concatArrays.
        for (int i = 0; i < 12; i += 1) {
            indices[i * 6] = (short)( i * 4);
            indices[1 + i * 6] = (short)( i * 4 + 1);
            indices[2 + i * 6] = (short)( i * 4 + 2);
            indices[3 + i * 6] = (short)( i * 4 + 2);
            indices[4 + i * 6] = (short)( i * 4 + 3);
            indices[5 + i * 6] = (short)( i * 4);
        }
    }

    @Override
    protected void buildSphere() {
        vertices = buildCubeVertices(4f);
        indices = new short[72];
        // Both cubes share the front mapping and differ only in the back values and texOff, which
        // pick a different part of the texture for each cube.
        texCoords = concatArrays(buildTexCoords(-1f,-0.33f,
                0.33f,1f,
                0f,-0.5f,
                -1f),

                buildTexCoords(-1f,-0.33f,
                0.33f,1f,
                1f,0.5f,
                0f));

        for (int i = 0; i < 12; i += 1) {
            indices[i * 6] = (short)( i * 4);
            indices[1 + i * 6] = (short)( i * 4 + 1);
            indices[2 + i * 6] = (short)( i * 4 + 2);
            indices[3 + i * 6] = (short)( i * 4 + 2);
            indices[4 + i * 6] = (short)( i * 4 + 3);
            indices[5 + i * 6] = (short)( i * 4);
        }
    }
}
