// Stand-in for TFC Ambiental's TempModifier (only what Lorvevia calls).
package su.terrafirmagreg.tfcambiental.modifier;

/** Pulls the body toward a target temperature (°C) with some potency. */
public class TempModifier {
    private final float target;
    private final float potency;

    public TempModifier(float target, float potency) {
        this.target = target;
        this.potency = potency;
    }

    public float getTarget() {
        return target;
    }

    public float getPotency() {
        return potency;
    }
}
