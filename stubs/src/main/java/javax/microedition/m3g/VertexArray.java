package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.VertexArray), only as far as
 * Graphics3D.render(World) needs it: per-vertex positions or colours.
 */
class VertexArray extends Object3D {

    int componentCount;
    int vertexCount;
    /** vertexCount * componentCount values, as stored (bytes or shorts, signed). */
    int[] values;
}
