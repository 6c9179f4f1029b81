// Stand-in for Registrate's FluidEntry (only what Lorvevia calls).
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

/** A fluid entry; its value is the flowing form, whose getSource() is the still form. */
public class FluidEntry<T extends BaseFlowingFluid> extends RegistryEntry<Fluid, T> {
    public FluidEntry(ResourceKey<Fluid> key) {
        super(key);
    }
}
