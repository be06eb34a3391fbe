package javax.microedition.m3g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Object3D), only as far as
 * com.nokia.m3g.NativeImage and NativeCanvas need it: the base of every
 * object that Loader reads from an M3G file. It keeps the object's animation
 * tracks and the objects it refers to; animate() plays the tracks of this
 * object and of every object reachable from it.
 */
public class Object3D {

    int userID;
    AnimationTrack[] tracks = new AnimationTrack[0];
    /** The objects this one refers to in the file, in file order. */
    final List<Object3D> references = new ArrayList<>();

    Object3D() {
    }

    /**
     * Applies the animations of this object and of every object it reaches
     * at the given world time. Returns 0 when something was animated (the
     * state is valid for that moment only), else Integer.MAX_VALUE.
     */
    public int animate(int worldTime) {
        boolean[] animated = {false};
        animate(worldTime, new IdentityHashMap<>(), animated);
        return animated[0] ? 0 : Integer.MAX_VALUE;
    }

    private void animate(int worldTime, Map<Object3D, Object3D> seen, boolean[] animated) {
        if (seen.put(this, this) != null) {
            return;
        }
        // blend the active tracks of each property by their weights
        Map<Integer, float[]> sums = new HashMap<>();
        Map<Integer, Float> weights = new HashMap<>();
        for (AnimationTrack track : tracks) {
            float[] value = track.sample(worldTime);
            if (value == null) {
                continue;
            }
            float w = track.controller.weight;
            float[] sum = sums.computeIfAbsent(track.property, p -> new float[value.length]);
            for (int i = 0; i < Math.min(sum.length, value.length); i++) {
                sum[i] += w * value[i];
            }
            weights.merge(track.property, w, Float::sum);
        }
        for (Map.Entry<Integer, float[]> e : sums.entrySet()) {
            float total = weights.get(e.getKey());
            if (total > 0) {
                float[] v = e.getValue();
                for (int i = 0; i < v.length; i++) {
                    v[i] /= total;
                }
                animateProperty(e.getKey(), v);
                animated[0] = true;
            }
        }
        for (Object3D ref : references) {
            if (ref != null) {
                ref.animate(worldTime, seen, animated);
            }
        }
    }

    /** Sets an animated property (AnimationTrack's property ids); others are ignored. */
    void animateProperty(int property, float[] value) {
    }
}
