/*
 * Places a flowing fluid as a liquid block. Every entity inside that block is marked as standing
 * in powder snow before the normal liquid contact runs.
 */
package com.lorvevia.content.reservoir;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

/** Poured Frosium: a liquid that freezes whatever stands in it. */
public class FrosiumBlock extends LiquidBlock {

    public FrosiumBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Freezes like powder snow: the frost builds up while the entity stays in.
        entity.setIsInPowderSnow(true);
        // The flag is set first, so the inherited liquid handling runs after it on every contact.
        super.entityInside(state, level, pos, entity);
    }
}
