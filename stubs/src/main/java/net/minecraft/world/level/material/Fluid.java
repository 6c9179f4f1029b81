// Stand-in for Minecraft's Fluid (only what Lorvevia calls).
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private FluidState defaultState;

    /** The fluid's state as a full block of it. */
    public FluidState defaultFluidState() {
        if (defaultState == null) defaultState = new FluidState(this);
        return defaultState;
    }

    public abstract boolean isSource(FluidState state);

    /** The filled bucket item, or air when the fluid has none. */
    public abstract Item getBucket();

    public abstract FluidType getFluidType();

    public boolean isSame(Fluid other) { return other == this; }
}
