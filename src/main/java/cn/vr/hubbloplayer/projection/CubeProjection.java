/*
 * Builds cube geometry for mapping a cube-layout texture in three modes: one cube, or two
 * far-apart cubes for side-by-side or top-bottom source layouts. Each build method fills the
 * inherited vertices, texCoords and indices arrays. Vertices come from buildFaceVertices as six
 * four-corner quads, texture coordinates from buildTexCoords in the same corner order, and indices
 * split every quad into two triangles. Two-cube modes join the arrays with concatArrays in
 * matching order, so vertex k always pairs with texture coordinate k.
 */
package cn.vr.hubbloplayer.projection;

public class CubeProjection extends Projection {
    public final String name = "CubeProjection";

    public CubeProjection(int mode) {
        setMode(mode);
    }

    /**
     * Returns 24 vertices of 3 floats each (72 floats). Faces are in this order: y=-size, z=-size,
     * x=offset-size, y=+size, x=offset+size, z=+size. With size 4 and offset 0 the cube spans -4
     * to 4 on every axis.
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

    /**
     * Gives 48 vertices: the first 24 belong to the cube at +65536, and the second 24 to the cube
     * at -65536.
     */
    private float[] buildCubeVertices(float size) {
        // two cubes, placed far apart along the x-axis
        return concatArrays(buildFaceVertices(4f,65536f),buildFaceVertices(4f,-65536f));
    }

    /**
     * @return returns all the texturecoords (texuv) for the cube face vertices
     */
    private float[] buildTexCoords(float x0, float x1,
                                  float x2, float x3,
                                  float y0, float y1,
                                  float y2) {

        // x values from -1..1 become u in 0..1; for example -0.33 gives 0.335.
        float u0 = (x0 + 1) / 2;
        float u1 = (x1 + 1) / 2;

        float u2 = (x2 + 1) / 2;
        float u3 = (x3 + 1) / 2;

        // y values are negated before mapping, so 1 gives 0 and 0 gives 0.5.
        float v0 = (-y0 + 1) / 2;
        float v1 = (-y1 + 1) / 2;

        // -1 gives 1, so y0 to y2 running 1, 0, -1 gives the top row 0 to 0.5 and the bottom row
        // 0.5 to 1 of the texture.
        float v2 = (-y2 + 1) / 2;

        // Each face uses four uv pairs in the same corner order as buildFaceVertices. The first
        // three faces sit in the v0 to v2 rows at columns u0 to u2 and u1 to u2, and the last
        // three use columns u0 to u1 and u2 to u3.
        float texUVs[] = {
                u2, v0,
                u1, v0,
                u1, v1,
                u2, v1,

                u2, v1,
                u1, v1,
                u1, v2,
                u2, v2,

                u1, v1,
                u0, v1,
                u0, v2,
                u1, v2,

                u0, v0,
                u0, v1,
                u1, v1,
                u1, v0,

                u2, v1,
                u2, v2,
                u3, v2,
                u3, v1,

                u2, v0,
                u2, v1,
                u3, v1,
                u3, v0};

        return texUVs;
    }

    /**
     * Copies array1 first and array2 after it, so the first vertex set lines up with the first
     * texture set.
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
    protected void buildMono() {
        // Mono example: u0..u3 are 0, 0.335, 0.665 and 1, and v0..v2 are 0, 0.5 and 1, which cuts
        // the whole texture into 3 columns by 2 rows.
        vertices = buildFaceVertices(4f,0f);
        indices = new short[36];
        texCoords = buildTexCoords(-1f,-0.33f,
                0.33f,1f,
                1f,0f,
                -1f);
        // two triangles per quad face
        for (int i = 0; i < 6; i += 1) {
            // Quad i uses vertices 4i to 4i+3 as triangles (0,1,2) and (2,3,0); for i=1 that is
            // 4,5,6,6,7,4.
            indices[i * 6] = (short)( i * 4);
            indices[1 + i * 6] = (short)( i * 4 + 1);
            indices[2 + i * 6] = (short)( i * 4 + 2);
            indices[3 + i * 6] = (short)( i * 4 + 2);
            indices[4 + i * 6] = (short)( i * 4 + 3);
            indices[5 + i * 6] = (short)( i * 4);
        }
    }

    @Override
    protected void buildSideBySide() {
        vertices = buildCubeVertices(4f);
        indices = new short[72];
        // The first set covers u 0 to 0.5 (x -1, -0.66, -0.33, 0 give 0, 0.17, 0.335, 0.5) for the
        // +65536 cube, and the second covers u 0.5 to 1 for the -65536 cube.
        texCoords = concatArrays(buildTexCoords(-1f,-0.66f,
                -0.33f,0f,
                1f,0f,
                -1f),

                buildTexCoords(0f,0.33f,
                        0.66f,1f,
                        1f,0f,
                        -1f));
        // Twelve quads over 48 vertices fill all 72 indices, and the largest index, 47, fits in a
        // short.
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
    protected void buildTopBottom() {
        vertices = buildCubeVertices(4f);
        // In the first set, y 0, -0.5, -1 give v 0.5, 0.75, 1, which is the lower half for the
        // +65536 cube. In the second set, y 1, 0.5, 0 give v 0, 0.25, 0.5, the upper half, for the
        // -65536 cube.
        indices = new short[72];
        // Both cubes share the front mapping and differ only in the y values, which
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
