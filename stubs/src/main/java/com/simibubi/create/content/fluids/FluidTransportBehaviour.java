// Stand-in for Create's FluidTransportBehaviour (only what Lorvevia calls).
package com.simibubi.create.content.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

/**
 * Fluid flow state of a pipe. The stand-in's pumps move fluid straight from end to end, so a
 * pipe holds no flow state and there is nothing to keep across a block swap.
 */
public final class FluidTransportBehaviour {
    private FluidTransportBehaviour() {}

    /** Keeps the flows of the pipe at pos before its block is replaced; no state to keep here. */
    public static void cacheFlows(LevelAccessor level, BlockPos pos) {}

    /** Restores the kept flows into the new pipe at pos; no state to restore here. */
    public static void loadFlows(LevelAccessor level, BlockPos pos) {}
}
