// Stand-in for Create's BeltBlock (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A belt segment: facing along the belt, slope, part, and whether it wears a casing; it goes as a whole belt. */
public class BeltBlock extends KineticBlock implements IBE<BeltBlockEntity> {

    public static final DirectionProperty HORIZONTAL_FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BeltSlope> SLOPE = EnumProperty.create("slope", BeltSlope.class);
    public static final EnumProperty<BeltPart> PART = EnumProperty.create("part", BeltPart.class);
    public static final BooleanProperty CASING = BooleanProperty.create("casing");

    public BeltBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(HORIZONTAL_FACING, Direction.NORTH)
                .setValue(SLOPE, BeltSlope.HORIZONTAL).setValue(PART, BeltPart.START).setValue(CASING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HORIZONTAL_FACING, SLOPE, PART, CASING);
        super.createBlockStateDefinition(builder);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(HORIZONTAL_FACING, context.getHorizontalDirection());
    }

    /** A belt turns around the horizontal axis across its length. */
    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        if (state.getValue(SLOPE) == BeltSlope.SIDEWAYS)
            return Direction.Axis.Y;
        return state.getValue(HORIZONTAL_FACING).getClockWise().getAxis();
    }

    /** Only the pulleys (ends and pulley parts) take a shaft. */
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return state.getValue(PART) != BeltPart.MIDDLE && face.getAxis() == getRotationAxis(state);
    }

    /**
     * A segment taken away takes the whole belt with it; the belt's other pulleys (its ends and
     * the pulleys in between) go back to the shafts they were laid on.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        BeltBlockEntity controller = level.getBlockEntity(pos) instanceof BeltBlockEntity be ? be.getControllerBE() : null;
        super.onRemove(state, level, pos, newState, movedByPiston);
        if (level.isClientSide || newState.is(this) || controller == null)
            return;
        // Items riding the belt are not dropped here; Create's belt ejects its inventory when the
        // belt goes.
        for (int i = 0; i < controller.beltLength; i++) {
            BlockPos at = BeltHelper.getPositionForOffset(controller, i);
            BlockState there = level.getBlockState(at);
            if (at.equals(pos) || !there.is(this) || !(level.getBlockEntity(at) instanceof BeltBlockEntity segment)
                    || !at.equals(segment.getBlockPos()) || !segment.getController().equals(controller.getBlockPos()))
                continue;
            BlockState after = there.getValue(PART) == BeltPart.MIDDLE ? Blocks.AIR.defaultBlockState()
                    : AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, getRotationAxis(there));
            level.setBlock(at, after, 3);
        }
    }

    /** An item used on a belt is put on it there, the whole stack (a creative player keeps its own). */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof BeltBlockEntity be))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide) {
            be.putItem(stack.copy());
            if (!player.isCreative())
                stack.setCount(0);
        }
        return ItemInteractionResult.SUCCESS;
    }

    /** Brings the block entity's cover flag in line with its casing. */
    public void updateCoverProperty(Level level, BlockPos pos, BlockState state) {
        if (level.getBlockEntity(pos) instanceof BeltBlockEntity be)
            be.setCovered(state.getValue(CASING));
    }

    @Override
    public Class<BeltBlockEntity> getBlockEntityClass() {
        return BeltBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends BeltBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.BELT.get();
    }
}
