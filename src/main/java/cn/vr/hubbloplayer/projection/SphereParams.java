/*
 * Holds the dome field of view, tilt, rotation and ring/segment counts that SphereProjection reads
 * when it builds its mesh.
 */
package cn.vr.hubbloplayer.projection;

public class SphereParams {
    public float horizontalFov = 180;
    public float tiltAngle = 90;
    public float rotationOffset = 0;
    // MESH settings
    public int longitudeSegments = 32;
    public int latitudeSegments = 32;
}
