// Stand-in for Minecraft's HorizontalDirectionalBlock (only what Lorvevia calls).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * No rotate or mirror overrides here, unlike Minecraft, whose class turns FACING with them.
 */
public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected HorizontalDirectionalBlock(Properties properties) { super(properties); }

    protected abstract MapCodec<? extends HorizontalDirectionalBlock> codec();
}
