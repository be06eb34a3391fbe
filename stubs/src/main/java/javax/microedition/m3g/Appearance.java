package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Appearance), only as far as
 * Graphics3D.render(World) needs it: the material and polygon mode of a
 * submesh.
 */
class Appearance extends Object3D {

    Material material;
    PolygonMode polygonMode;
}
