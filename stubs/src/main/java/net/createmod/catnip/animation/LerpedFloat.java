// Stand-in for Catnip's LerpedFloat (only what Lorvevia calls).
package net.createmod.catnip.animation;

/**
 * A value that moves toward a target each tick through a chaser, and is read between ticks by
 * interpolating from the previous tick's value.
 */
public class LerpedFloat {
    private float previousValue;
    private float value;
    private float chaseTarget;
    private float chaseSpeed;
    private Chaser chaser = Chaser.EXP;

    public static LerpedFloat linear() {
        return new LerpedFloat();
    }

    /** Sets value, previous value and target at once. */
    public LerpedFloat startWithValue(double v) {
        previousValue = value = chaseTarget = (float) v;
        return this;
    }

    public LerpedFloat chase(double target, double speed, Chaser chaser) {
        this.chaseTarget = (float) target;
        this.chaseSpeed = (float) speed;
        this.chaser = chaser;
        return this;
    }

    /** Jumps to the value; the target stays, so the next ticks chase back toward it. */
    public void setValue(double v) {
        previousValue = value = (float) v;
    }

    /** One tick: remembers the value and moves it toward the target. */
    public void tickChaser() {
        previousValue = value;
        value = chaser.chase(value, chaseSpeed, chaseTarget);
    }

    public float getValue() {
        return value;
    }

    /** The value between the previous tick (0) and this one (1). */
    public float getValue(float partialTicks) {
        return previousValue + (value - previousValue) * partialTicks;
    }

    public float getChaseTarget() {
        return chaseTarget;
    }

    /** How a value moves toward its target in one tick. */
    @FunctionalInterface
    public interface Chaser {
        /** Closes the given fraction of the remaining gap; snaps once the gap is below 1/1000. */
        Chaser EXP = (current, speed, target) -> {
            float next = current + (target - current) * speed;
            return Math.abs(target - next) < 1e-3f ? target : next;
        };

        float chase(float current, float speed, float target);
    }
}
