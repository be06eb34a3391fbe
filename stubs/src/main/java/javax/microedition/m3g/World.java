package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.World), only as far as
 * com.nokia.m3g.NativeImage and NativeCanvas use it: the root of a scene,
 * with its active camera and background; animate() is Object3D's.
 */
public class World extends Group {

    Camera activeCamera;
    Background background;

    /**
     * Package-private here; public in JSR-184.
     */
    World() {
    }
}
