package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Camera), only as far as
 * Graphics3D.render(World) needs it: the projection the scene is seen
 * through (generic matrix, parallel or perspective, as JSR-184 defines them).
 */
class Camera extends Node {

    static final int GENERIC = 48;
    static final int PARALLEL = 49;

    int projection;
    double[] generic;
    float fovy;
    float aspect;
    float near;
    float far;

    /** The projection matrix, row-major. */
    double[] projectionMatrix() {
        if (projection == GENERIC) {
            return generic;
        }
        double d = far - near;
        if (projection == PARALLEL) {
            return new double[] {
                2 / (aspect * fovy), 0, 0, 0,
                0, 2 / fovy, 0, 0,
                0, 0, -2 / d, -(far + near) / d,
                0, 0, 0, 1};
        }
        // Any projection besides GENERIC or PARALLEL, even unset 0, is perspective here; JSR-184
        // cameras start GENERIC.
        double h = Math.tan(Math.toRadians(fovy) / 2);
        return new double[] {
            1 / (aspect * h), 0, 0, 0,
            0, 1 / h, 0, 0,
            0, 0, -(far + near) / d, -2 * far * near / d,
            0, 0, -1, 0};
    }
}
