// Stand-in for Minecraft's FluidState (only what Lorvevia calls).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagTable;

/** The fluid in one block. */
public final class FluidState {
    /**
     * Holds only the fluid, with no amount or falling values, unlike Minecraft's FluidState.
     */
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public Fluid getType() { return fluid; }

    public boolean isSource() { return fluid.isSource(this); }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }

    public boolean is(Fluid other) { return fluid == other; }

    public boolean is(TagKey<Fluid> tag) { return TagTable.is(tag, fluid); }

    @Override
    public String toString() { return "FluidState{" + BuiltInRegistries.FLUID.getKey(fluid) + "}"; }
}
