// Stand-in for Minecraft's BlockGetter (only what Lorvevia calls).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    /** The fluid in the block there. */
    default FluidState getFluidState(BlockPos pos) {
        // Read from the block state by default here; Minecraft's BlockGetter leaves this abstract.
        return getBlockState(pos).getFluidState();
    }
}
