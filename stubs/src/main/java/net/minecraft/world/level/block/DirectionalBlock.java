// Stand-in for Minecraft's DirectionalBlock (only what Lorvevia calls).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    protected DirectionalBlock(Properties properties) { super(properties); }

    protected abstract MapCodec<? extends DirectionalBlock> codec();
}
