// Stand-in for Minecraft's SnowLayerBlock (only what Lorvevia calls).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A thin layer of snow: on a random tick with block light above 11 it melts away, leaving air. */
public class SnowLayerBlock extends Block {
    /**
     * Always one layer; Minecraft's snow has a LAYERS property of 1 to 8 setting its height.
     */
    private static final VoxelShape LAYER = Shapes.box(0, 0, 0, 1, 2 / 16.0, 1);

    public SnowLayerBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return LAYER;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBrightness(LightLayer.BLOCK, pos) > 11) level.removeBlock(pos, false);
    }
}
