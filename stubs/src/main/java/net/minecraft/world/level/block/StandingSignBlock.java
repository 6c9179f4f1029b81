// Stand-in for Minecraft's StandingSignBlock (only what the stand-ins' sign needs).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A sign on a post, holding a SignBlockEntity. */
public class StandingSignBlock extends Block implements EntityBlock {
    /**
     * No rotation or wood type here, unlike Minecraft's standing sign.
     */
    public StandingSignBlock(Properties properties) { super(properties); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
}
