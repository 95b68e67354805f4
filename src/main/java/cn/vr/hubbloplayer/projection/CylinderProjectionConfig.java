/*
 * Default cylinder settings: vertical scale 1, full 360 degree arc, 32 slices by 16 bands.
 */
package cn.vr.hubbloplayer.projection;

public class CylinderProjectionConfig {
    public float radius = 1f;
    public float angle = 360f;
    public int radialSegments = 32;
    public int heightSegments = 16;
}
