package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.PolygonMode), only as far as
 * Graphics3D.render(World) needs it: which faces of a submesh are culled.
 */
class PolygonMode extends Object3D {

    static final int CULL_BACK = 160;
    static final int CULL_FRONT = 161;
    static final int WINDING_CW = 169;

    int culling = CULL_BACK;
    int winding;
}
