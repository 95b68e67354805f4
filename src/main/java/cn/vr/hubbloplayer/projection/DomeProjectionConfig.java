/*
 * Default dome settings: half a turn of arc, latitude fraction 0.6, 32 by 32 segments.
 */
package cn.vr.hubbloplayer.projection;

public class DomeProjectionConfig {
    public float arcFraction = 0.5f;
    public float latitudeFraction = 0.6f;
    public int longitudeSegments = 32;
    public int latitudeSegments = 32;
}
