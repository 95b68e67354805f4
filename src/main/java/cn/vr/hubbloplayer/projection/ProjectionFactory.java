/*
 * One shared instance holds a settings object for each parametric mesh kind, plus a flipped flag.
 * The set methods overwrite those fields, and getProjection builds a new mesh from the current
 * settings on every call, so settings must be set before it to take effect. Only the dome, the two
 * fisheye meshes and the cylinder receive flipped. The sphere and cube are built without it.
 */
package cn.vr.hubbloplayer.projection;

/**
 * Holds the mesh settings and builds the mesh of a projection mode (0 dome, 1 sphere 360°,
 * 2 fisheye 180°, 3 cylinder, 4 cube, 5 fisheye 360°) in a display mode (0 mono, 1 side by side,
 * 2 top/bottom).
 */
public class ProjectionFactory {
    private static ProjectionFactory instance;

    private boolean flipped;
    private final SphereParams2 sphereMeshParams = new SphereParams2();
    private final DomeProjectionConfig domeParams = new DomeProjectionConfig();
    private final SphereParams sphereParams = new SphereParams();
    private final CylinderProjectionConfig cylinderParams = new CylinderProjectionConfig();

    public static ProjectionFactory getInstance() {
        // Created on the first call. Every later call returns the same object, so all callers
        // share one set of settings.
        if (instance == null) {
            instance = new ProjectionFactory();
        }
        return instance;
    }

    /**
     * flipped is read only inside getProjection, so a change affects only meshes built afterwards.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * These values go to SphereMesh only and are used as given, with no checks on the slice or
     * stack counts.
     */
    public void setSphereMeshParams(float radiusX, float radiusY, float radiusZ, int slices, int stacks) {
        sphereMeshParams.radiusX = radiusX;
        sphereMeshParams.radiusY = radiusY;
        sphereMeshParams.radiusZ = radiusZ;
        sphereMeshParams.slices = slices;
        sphereMeshParams.stacks = stacks;
    }

    public void setDomeParams(float arcFraction, float latitudeFraction, int longitudeSegments, int latitudeSegments) {
        domeParams.arcFraction = arcFraction;
        domeParams.latitudeFraction = latitudeFraction;
        domeParams.longitudeSegments = longitudeSegments;
        domeParams.latitudeSegments = latitudeSegments;
    }

    /**
     * These settings shape mode 2 and, apart from the field of view, mode 5 as well.
     */
    public void setSphereParams(float horizontalFov, float tiltAngle, float rotationOffset, int longitudeSegments, int latitudeSegments) {
        sphereParams.horizontalFov = horizontalFov;
        sphereParams.tiltAngle = tiltAngle;
        sphereParams.rotationOffset = rotationOffset;
        sphereParams.longitudeSegments = longitudeSegments;
        sphereParams.latitudeSegments = latitudeSegments;
    }

    public void setCylinderParams(float radius, float angle, int radialSegments, int heightSegments) {
        cylinderParams.radius = radius;
        cylinderParams.angle = angle;
        cylinderParams.radialSegments = radialSegments;
        cylinderParams.heightSegments = heightSegments;
    }

    /** Angle in degrees that the cylinder mesh spans. */
    public float getCylinderAngle() {
        return cylinderParams.angle;
    }

    /**
     * projectionMode selects the mesh class. displayMode is passed through untouched to choose the
     * mono, side-by-side or top/bottom layout.
     */
    public Projection getProjection(int projectionMode, int displayMode) {
        switch (projectionMode) {
            case 0:
                return new DomeProjection(displayMode, domeParams, flipped);
            case 1:
                return new SphereMesh(displayMode, sphereMeshParams);
            case 2:
                return new SphereProjection(displayMode, sphereParams, flipped);
            case 3:
                return new CylinderProjection(displayMode, cylinderParams, flipped);
            case 4:
                return new CubeProjection(displayMode);
            // Mode 5 and any other value land here.
            default:
                // A separate object is used so that sphereParams keeps its own horizontalFov (for
                // example 180) for mode 2. Tilt, rotation and segment counts are copied over, so
                // setSphereParams also shapes this 360-degree mesh.
                SphereParams fullSphere = new SphereParams();
                fullSphere.horizontalFov = 360;
                fullSphere.tiltAngle = sphereParams.tiltAngle;
                fullSphere.rotationOffset = sphereParams.rotationOffset;
                fullSphere.longitudeSegments = sphereParams.longitudeSegments;
                fullSphere.latitudeSegments = sphereParams.latitudeSegments;
                return new SphereProjection(displayMode, fullSphere, flipped);
        }
    }
}
