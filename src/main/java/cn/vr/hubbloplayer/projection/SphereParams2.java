/*
 * Mutable holder of sphere radii and tessellation counts, defaulting to unit radii.
 */
package cn.vr.hubbloplayer.projection;

public class SphereParams2 {
    public float radiusX = 1f;
    public float radiusY = 1f;
    public float radiusZ = 1f;
    public int slices = 32;

    public int stacks = 32;
}
