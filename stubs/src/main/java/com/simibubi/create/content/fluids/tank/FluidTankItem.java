// Stand-in for Create's FluidTankItem (only what Lorvevia calls).
package com.simibubi.create.content.fluids.tank;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** The item of a fluid tank block. */
public class FluidTankItem extends BlockItem {

    /**
     * Places one block per use here, while Create's item can place several blocks at once to
     * extend a tank it is used on.
     */
    public FluidTankItem(Block block, Properties properties) {
        super(block, properties);
    }
}
