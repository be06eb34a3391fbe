package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.VertexBuffer), only as far as
 * Graphics3D.render(World) needs it: vertex positions (scaled and biased)
 * and colours.
 */
class VertexBuffer extends Object3D {

    /** ARGB. */
    int defaultColor = 0xFFFFFFFF;
    VertexArray positions;
    float[] positionBias = {0, 0, 0};
    float positionScale = 1;
    VertexArray colors;

    float[] position(int i) {
        int n = positions.componentCount;
        float[] p = new float[3];
        for (int k = 0; k < 3 && k < n; k++) {
            p[k] = positions.values[i * n + k] * positionScale + positionBias[k];
        }
        return p;
    }

    /** ARGB colour of a vertex: its colour array entry, else the default colour. */
    int color(int i) {
        if (colors == null) {
            return defaultColor;
        }
        int n = colors.componentCount;
        int base = i * n;
        int a = n == 4 ? colors.values[base + 3] & 0xFF : 0xFF;
        return a << 24 | (colors.values[base] & 0xFF) << 16 | (colors.values[base + 1] & 0xFF) << 8
            | (colors.values[base + 2] & 0xFF);
    }
}
