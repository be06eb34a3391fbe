package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Node, with Transformable),
 * only as far as Graphics3D.render(World) and World.animate() need it: a node
 * of the scene graph with its transform, visibility and alpha factor.
 * A node's transform is T R S M (translation, orientation, scale, general
 * matrix), as JSR-184 composes it.
 */
class Node extends Object3D {

    Node parent;
    float[] translation = {0, 0, 0};
    float[] scale = {1, 1, 1};
    /** Orientation as a unit quaternion (x, y, z, w). */
    float[] orientation = {0, 0, 0, 1};
    /** General 4x4 matrix, row-major, or null. */
    double[] general;
    boolean renderingEnabled = true;
    float alphaFactor = 1;

    void setOrientation(float angleDegrees, float ax, float ay, float az) {
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0 || angleDegrees == 0) {
            orientation = new float[] {0, 0, 0, 1};
            return;
        }
        double half = Math.toRadians(angleDegrees) / 2;
        double s = Math.sin(half) / len;
        orientation = new float[] {(float) (ax * s), (float) (ay * s), (float) (az * s), (float) Math.cos(half)};
    }

    @Override
    void animateProperty(int property, float[] v) {
        switch (property) {
            case AnimationTrack.TRANSLATION:
                translation = new float[] {v[0], v[1], v[2]};
                break;
            case AnimationTrack.SCALE:
                scale = v.length >= 3 ? new float[] {v[0], v[1], v[2]} : new float[] {v[0], v[0], v[0]};
                break;
            case AnimationTrack.ORIENTATION:
                double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2] + v[3] * v[3]);
                if (len > 0) {
                    orientation = new float[] {(float) (v[0] / len), (float) (v[1] / len),
                        (float) (v[2] / len), (float) (v[3] / len)};
                }
                break;
            case AnimationTrack.VISIBILITY:
                renderingEnabled = v[0] >= 0.5f;
                break;
            case AnimationTrack.ALPHA:
                alphaFactor = Math.max(0, Math.min(1, v[0]));
                break;
            default:
                break;
        }
    }

    /** This node's transform in its parent's space. */
    double[] localMatrix() {
        float x = orientation[0], y = orientation[1], z = orientation[2], w = orientation[3];
        double[] r = {
            1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w), 0,
            2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w), 0,
            2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y), 0,
            0, 0, 0, 1};
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                r[row * 4 + col] *= scale[col];
            }
            r[row * 4 + 3] = translation[row];
        }
        return general == null ? r : Graphics3D.multiply(r, general);
    }

    /** This node's transform in the space of the scene's root. */
    double[] worldMatrix() {
        return parent == null ? localMatrix() : Graphics3D.multiply(parent.worldMatrix(), localMatrix());
    }
}
