// Stand-in for Catnip's CachedBuffers (only what Lorvevia calls).
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaternionf;

/** Buffers of partial models, turned to a facing. */
public final class CachedBuffers {
    private CachedBuffers() {}

    public static SuperByteBuffer partial(PartialModel partial, BlockState state) {
        // This gives a fresh buffer on every call and never reads the state, where Catnip hands
        // out buffers that it caches by model and state.
        return new SuperByteBuffer(partial);
    }

    /** Turned to the state's facing (or horizontal facing; north when it has neither). */
    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState state) {
        Direction facing = state.hasProperty(BlockStateProperties.FACING) ? state.getValue(BlockStateProperties.FACING)
                : state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
        return partialFacing(partial, state, facing);
    }

    /** Turned from north to the facing, about Y only (vertical facings stay unturned). */
    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState state, Direction facing) {
        float y = facing.getAxis().isVertical() ? 0 : 180 - facing.get2DDataValue() * 90f;
        return partial(partial, state).center()
                .rotate(new Quaternionf().rotationY((float) Math.toRadians(y))).uncenter();
    }

    /** Turned from up to the facing, about X then Y. */
    public static SuperByteBuffer partialFacingVertical(PartialModel partial, BlockState state, Direction facing) {
        float x = facing == Direction.UP ? 0 : facing == Direction.DOWN ? 180 : 90;
        float y = facing.getAxis().isVertical() ? 0 : 180 - facing.get2DDataValue() * 90f;
        return partial(partial, state).center()
                .rotate(new Quaternionf().rotationY((float) Math.toRadians(y)))
                .rotate(new Quaternionf().rotationX((float) Math.toRadians(x))).uncenter();
    }
}
