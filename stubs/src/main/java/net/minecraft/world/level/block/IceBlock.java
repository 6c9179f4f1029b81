// Stand-in for Minecraft's IceBlock (only what Lorvevia calls).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

/** Ice: on a random tick with block light above 11 it melts into water. */
public class IceBlock extends Block {
    public IceBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBrightness(LightLayer.BLOCK, pos) > 11) melt(state, level, pos);
    }

    /**
     * Always water here; Minecraft's ice vanishes instead in an ultra-warm dimension.
     */
    protected void melt(BlockState state, Level level, BlockPos pos) {
        level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
    }
}
