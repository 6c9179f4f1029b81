// Stand-in for Create's IHaveGoggleInformation (only what Lorvevia calls).
package com.simibubi.create.api.equipment.goggles;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** A block entity that adds lines to the goggles readout. */
public interface IHaveGoggleInformation {

    /** Adds lines; true when something was added. */
    default boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }

    /** One pair of lines per filled tank: the fluid, then amount / capacity in mB. */
    default boolean containedFluidTooltip(List<Component> tooltip, boolean isPlayerSneaking, IFluidHandler handler) {
        // Create's version also adds a heading line and formats the amounts, and when every tank
        // is empty it shows the capacity. This stub adds only plain lines and returns false when
        // nothing is filled.
        if (handler == null)
            return false;
        boolean added = false;
        for (int i = 0; i < handler.getTanks(); i++) {
            FluidStack stack = handler.getFluidInTank(i);
            if (stack.isEmpty())
                continue;
            tooltip.add(Component.translatable(stack.getFluid().getFluidType().getDescriptionId()));
            tooltip.add(Component.literal(stack.getAmount() + " / " + handler.getTankCapacity(i) + " mB"));
            added = true;
        }
        return added;
    }
}
