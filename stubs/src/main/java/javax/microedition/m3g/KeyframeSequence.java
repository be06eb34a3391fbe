package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.KeyframeSequence), only as far
 * as World.animate() needs it: keyframes sampled by step, linear or
 * spherical-linear interpolation, once or looped.
 */
class KeyframeSequence extends Object3D {

    static final int SLERP = 177;
    static final int SQUAD = 179;
    static final int STEP = 180;
    static final int LOOP = 193;

    int interpolation;
    int repeatMode;
    int duration;
    int validFirst;
    int validLast;
    int[] times;
    float[][] values;

    float[] sample(float time) {
        int first = Math.max(0, validFirst);
        int last = Math.min(times.length - 1, validLast);
        // A valid range whose last keyframe comes before its first gives null here, unlike
        // JSR-184, where such a range wraps round the end of the sequence.
        if (last < first) {
            return null;
        }
        if (repeatMode == LOOP && duration > 0) {
            time %= duration;
            if (time < 0) {
                time += duration;
            }
        }
        if (time <= times[first]) {
            return values[first].clone();
        }
        if (time >= times[last]) {
            return values[last].clone();
        }
        int i = first;
        while (times[i + 1] <= time) {
            i++;
        }
        float s = (time - times[i]) / (float) (times[i + 1] - times[i]);
        float[] a = values[i];
        float[] b = values[i + 1];
        if (interpolation == STEP) {
            return a.clone();
        }
        float[] v = new float[a.length];
        // SQUAD is sampled as plain slerp here, without the spline smoothing that JSR-184 applies
        // across neighbouring keyframes.
        if ((interpolation == SLERP || interpolation == SQUAD) && a.length == 4) {
            return slerp(a, b, s);
        }
        for (int k = 0; k < v.length; k++) {
            v[k] = a[k] + s * (b[k] - a[k]);   // LINEAR; SPLINE is taken as linear
        }
        return v;
    }

    private static float[] slerp(float[] a, float[] b, float s) {
        double dot = a[0] * b[0] + a[1] * b[1] + a[2] * b[2] + a[3] * b[3];
        double sign = dot < 0 ? -1 : 1;
        dot = Math.abs(dot);
        double wa = 1 - s;
        double wb = s;
        if (dot < 0.9995) {
            double angle = Math.acos(dot);
            wa = Math.sin((1 - s) * angle) / Math.sin(angle);
            wb = Math.sin(s * angle) / Math.sin(angle);
        }
        float[] q = new float[4];
        for (int k = 0; k < 4; k++) {
            q[k] = (float) (wa * a[k] + sign * wb * b[k]);
        }
        return q;
    }
}
