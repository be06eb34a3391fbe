package javax.microedition.m3g;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.AnimationController), only as
 * far as World.animate() needs it: maps world time to sequence time, with a
 * weight and an active interval.
 */
class AnimationController extends Object3D {

    float speed = 1;
    float weight = 1;
    int activeStart;
    int activeEnd;
    float referenceSequenceTime;
    int referenceWorldTime;

    boolean isActive(int worldTime) {
        return activeStart == activeEnd || (worldTime >= activeStart && worldTime < activeEnd);
    }

    float sequenceTime(int worldTime) {
        return referenceSequenceTime + speed * (worldTime - referenceWorldTime);
    }
}
