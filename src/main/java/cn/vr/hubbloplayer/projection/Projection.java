package cn.vr.hubbloplayer.projection;

/**
 * A mesh for one projection: vertices (x, y, z), triangle indices and texture coordinates
 * (u, v). The mode picks the layout: 0 one picture, 1 side-by-side halves, 2 top/bottom halves;
 * the two stereo copies sit at x = +65536 (left eye) and x = -65536 (right eye).
 */
public abstract class Projection {
    public float[] vertices;
    public short[] indices;
    public float[] texCoords;
    /** Pushes the open borders of a partial mesh far out, so its picture edge stretches away. */
    protected boolean flipped;

    /**
     * Builds the mesh for one display mode; any value but 1 or 2 gives the single picture.
     */
    protected void setMode(int mode) {
        switch (mode) {
            case 1:
                buildSideBySide();
                break;
            case 2:
                buildTopBottom();
                break;
            default:
                buildMono();
                break;
        }
    }

    /**
     * Degrees to radians: 180 gives π and 90 gives π/2.
     */
    protected static double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    protected abstract void buildMono();

    protected abstract void buildSideBySide();

    protected abstract void buildTopBottom();
}
