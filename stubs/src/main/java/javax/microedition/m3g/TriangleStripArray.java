package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.TriangleStripArray), only as
 * far as Graphics3D.render(World) needs it: the triangle strips of a submesh.
 */
class TriangleStripArray extends Object3D {

    int[] indices;
    int[] stripLengths;

    /** The triangles as index triples, all wound as the strip's first one. */
    int[] triangles() {
        int count = 0;
        for (int len : stripLengths) {
            count += Math.max(0, len - 2);
        }
        int[] tris = new int[count * 3];
        int t = 0;
        int start = 0;
        for (int len : stripLengths) {
            for (int i = 0; i + 2 < len; i++) {
                boolean odd = (i & 1) != 0;
                tris[t++] = indices[start + i + (odd ? 1 : 0)];
                tris[t++] = indices[start + i + (odd ? 0 : 1)];
                tris[t++] = indices[start + i + 2];
            }
            start += len;
        }
        return tris;
    }
}
