// Stand-in for TFC Ambiental's TempModifierStorage (only what Lorvevia calls).
package su.terrafirmagreg.tfcambiental.modifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The modifiers acting on a body, in the order they were added. */
public class TempModifierStorage implements Iterable<TempModifier> {
    private final List<TempModifier> modifiers = new ArrayList<>();

    public void add(TempModifier modifier) {
        modifiers.add(modifier);
    }

    /** The potency-weighted mean of the targets; 0 °C when nothing with potency acts. */
    public float getTargetTemperature() {
        float weighted = 0, potency = 0;
        for (TempModifier m : modifiers) {
            weighted += m.getTarget() * m.getPotency();
            potency += m.getPotency();
        }
        return potency == 0 ? 0 : weighted / potency;
    }

    @Override
    public Iterator<TempModifier> iterator() {
        return Collections.unmodifiableList(modifiers).iterator();
    }
}
