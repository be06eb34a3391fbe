package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.AnimationTrack), only as far
 * as World.animate() needs it: a track samples its keyframe sequence at the
 * sequence time its controller gives for a world time.
 */
class AnimationTrack extends Object3D {

    static final int ALPHA = 256;
    static final int DIFFUSE_COLOR = 261;
    static final int ORIENTATION = 268;
    static final int SCALE = 270;
    static final int TRANSLATION = 275;
    static final int VISIBILITY = 276;

    KeyframeSequence sequence;
    AnimationController controller;
    int property;

    /** The value at the given world time, or null when the track is not active. */
    float[] sample(int worldTime) {
        if (sequence == null || controller == null || !controller.isActive(worldTime)) {
            return null;
        }
        return sequence.sample(controller.sequenceTime(worldTime));
    }
}
