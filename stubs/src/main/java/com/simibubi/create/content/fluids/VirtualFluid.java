// Stand-in for Create's VirtualFluid (only what Lorvevia calls).
package com.simibubi.create.content.fluids;

import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

/** A fluid that lives only in tanks and pipes: no block, no bucket. */
public class VirtualFluid extends BaseFlowingFluid {
    private final boolean source;

    public VirtualFluid(Properties properties, boolean source) {
        super(properties);
        this.source = source;
    }

    public static VirtualFluid createSource(Properties properties) {
        return new VirtualFluid(properties, true);
    }

    public static VirtualFluid createFlowing(Properties properties) {
        return new VirtualFluid(properties, false);
    }

    @Override
    public boolean isSource(FluidState state) {
        return source;
    }
}
