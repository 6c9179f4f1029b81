// Stand-in for Create's AxisPipeBlock (only what Lorvevia calls).
package com.simibubi.create.content.fluids.pipes;

import net.minecraft.world.level.block.RotatedPillarBlock;

/** A straight pipe: open at both ends of its AXIS. */
public class AxisPipeBlock extends RotatedPillarBlock {

    /**
     * Only the pillar axis is kept here; Create's straight pipe is also waterloggable.
     */
    public AxisPipeBlock(Properties properties) {
        super(properties);
    }
}
