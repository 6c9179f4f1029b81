/*
 * Makes a six-way facing vent block with its own block entity. At placement it picks its facing by
 * asking RoomWalls, one candidate side at a time, whether the vent facing that way closes a room.
 */
package com.lorvevia.content.vent;

import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwBlockEntities;
import com.lorvevia.room.RoomWalls;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A cold vent: a wall block that blows cold gas out of its front (FACING) into the room. */
public class VentBlock extends DirectionalBlock implements IBE<VentBlockEntity> {

    public VentBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is only the default, because getStateForPlacement always sets FACING.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return Mc.simpleCodec(VentBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Faces into a closed room on whichever side one is, else away from the player. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The nearest look direction can be any of the six, up and down included.
        Direction look = context.getNearestLookingDirection();
        // The look direction first, then its opposite, then the other sides.
        if (RoomWalls.closesARoom(level, pos, look)) return defaultBlockState().setValue(FACING, look);
        if (RoomWalls.closesARoom(level, pos, look.getOpposite()))
            return defaultBlockState().setValue(FACING, look.getOpposite());
        // Direction.values() runs down, up, north, south, west, east, and the sides on the look
        // axis are skipped because both were already tried. For example, looking north, the order
        // after north and south is down, up, west, east.
        for (Direction side : Direction.values()) {
            if (side.getAxis() != look.getAxis() && RoomWalls.closesARoom(level, pos, side))
                return defaultBlockState().setValue(FACING, side);
        }
        // When no side closes a room, the vent faces the way the player looks.
        return defaultBlockState().setValue(FACING, look);
    }

    @Override
    public Class<VentBlockEntity> getBlockEntityClass() {
        return VentBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends VentBlockEntity> getBlockEntityType() {
        return FwBlockEntities.VENT.get();
    }
}
