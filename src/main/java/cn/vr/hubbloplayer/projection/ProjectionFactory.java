package cn.vr.hubbloplayer.projection;

/**
 * Holds the mesh settings and builds the mesh of a projection mode (0 dome, 1 sphere 360°,
 * 2 fisheye 180°, 3 cylinder, 4 cube, 5 fisheye 360°) in a display mode (0 mono, 1 side by side,
 * 2 top/bottom).
 */
public class ProjectionFactory {
    private static ProjectionFactory instance;

    private boolean flipped;
    private final SphereParams2 planeParams = new SphereParams2();
    private final DomeProjectionConfig cylinderParams = new DomeProjectionConfig();
    private final SphereParams sphereParams = new SphereParams();
    private final CylinderProjectionConfig domeParams = new CylinderProjectionConfig();

    public static ProjectionFactory getInstance() {
        if (instance == null) {
            instance = new ProjectionFactory();
        }
        return instance;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setPlaneParams(float radiusX, float radiusY, float radiusZ, int slices, int stacks) {
        planeParams.radiusX = radiusX;
        planeParams.radiusY = radiusY;
        planeParams.radiusZ = radiusZ;
        planeParams.slices = slices;
        planeParams.stacks = stacks;
    }

    public void setCylinderParams(float arcFraction, float latitudeFraction, int longitudeSegments, int latitudeSegments) {
        cylinderParams.arcFraction = arcFraction;
        cylinderParams.latitudeFraction = latitudeFraction;
        cylinderParams.longitudeSegments = longitudeSegments;
        cylinderParams.latitudeSegments = latitudeSegments;
    }

    public void setSphereParams(float horizontalFov, float tiltAngle, float rotationOffset, int longitudeSegments, int latitudeSegments) {
        sphereParams.horizontalFov = horizontalFov;
        sphereParams.tiltAngle = tiltAngle;
        sphereParams.rotationOffset = rotationOffset;
        sphereParams.longitudeSegments = longitudeSegments;
        sphereParams.latitudeSegments = latitudeSegments;
    }

    public void setDomeParams(float radius, float angle, int radialSegments, int heightSegments) {
        domeParams.radius = radius;
        domeParams.angle = angle;
        domeParams.radialSegments = radialSegments;
        domeParams.heightSegments = heightSegments;
    }

    /** Angle in degrees that the cylinder mesh spans. */
    public float getCylinderAngle() {
        return domeParams.angle;
    }

    public Projection getProjection(int projectionMode, int displayMode) {
        switch (projectionMode) {
            case 0:
                return new DomeProjection(displayMode, cylinderParams, flipped);
            case 1:
                return new SphereMesh(displayMode, planeParams);
            case 2:
                return new SphereProjection(displayMode, sphereParams, flipped);
            case 3:
                return new CylinderProjection(displayMode, domeParams, flipped);
            case 4:
                return new CubeProjection(displayMode);
            default:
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
