package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Background), only as far as
 * Graphics3D.render(World) needs it: the colour the viewport is cleared to.
 */
class Background extends Object3D {

    /** ARGB. */
    int color;
    boolean colorClearEnabled = true;
}
