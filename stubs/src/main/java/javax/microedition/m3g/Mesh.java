package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Mesh), only as far as
 * Graphics3D.render(World) needs it: a vertex buffer with submeshes, each a
 * triangle strip array and its appearance.
 */
class Mesh extends Node {

    VertexBuffer vertices;
    TriangleStripArray[] submeshes;
    Appearance[] appearances;
}
