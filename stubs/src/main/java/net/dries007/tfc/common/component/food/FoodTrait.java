// Stand-in for TerraFirmaCraft's FoodTrait (only what Lorvevia calls).
package net.dries007.tfc.common.component.food;

import java.util.function.DoubleSupplier;

/** A mark on food that scales how fast it decays (below 1 is slower); the factor is read on each use. */
public final class FoodTrait {
    private final DoubleSupplier decayModifier;
    final String translationKey;

    public FoodTrait(DoubleSupplier decayModifier, String translationKey) {
        this.decayModifier = decayModifier;
        this.translationKey = translationKey;
    }

    public float getDecayModifier() {
        return (float) decayModifier.getAsDouble();
    }

    @Override
    public String toString() { return "FoodTrait[" + translationKey + "]"; }
}
