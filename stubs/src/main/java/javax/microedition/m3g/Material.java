package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Material), only as far as
 * Graphics3D.render(World) and World.animate() need it: the diffuse and
 * emissive colours of a lit submesh.
 */
class Material extends Object3D {

    /** ARGB. */
    int diffuse = 0xFFCCCCCC;
    int emissive;
    boolean vertexColorTracking;

    @Override
    void animateProperty(int property, float[] v) {
        if (property == AnimationTrack.DIFFUSE_COLOR && v.length >= 3) {
            int a = v.length >= 4 ? channel(v[3]) : diffuse >>> 24;
            diffuse = a << 24 | channel(v[0]) << 16 | channel(v[1]) << 8 | channel(v[2]);
        } else if (property == AnimationTrack.ALPHA) {
            diffuse = channel(v[0]) << 24 | (diffuse & 0xFFFFFF);
        }
    }

    private static int channel(float f) {
        return Math.round(Math.max(0, Math.min(1, f)) * 255);
    }
}
