// Stand-in for NeoForge's IFluidHandlerItem (only what Lorvevia calls).
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

/** A fluid handler living in an item; the container may change as it is filled or drained. */
public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
