// Stand-in for Create's SmartFluidTankBehaviour (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.behaviour.fluid;

import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/** A block entity's group of tanks (such as a basin's inputs); the first is its primary tank. */
public class SmartFluidTankBehaviour {
    private final FluidTank[] tanks;

    public SmartFluidTankBehaviour(FluidTank... tanks) {
        this.tanks = tanks;
    }

    public FluidTank getPrimaryHandler() {
        return tanks[0];
    }
}
