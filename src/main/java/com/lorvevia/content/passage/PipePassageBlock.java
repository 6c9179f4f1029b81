/*
 * A Create axis pipe that sits inside a cold wall, keeping Create's straight pipe block entity
 * class but under a type taken from this mod's registry. handleEncasing replaces the pipe at the
 * position with this block along the pipe's axis, storing fluid flows before the swap and
 * restoring them after. The block takes a full-cube shape, hands right clicks on to default
 * interaction and gives itself as the pick-block item.
 */
package com.lorvevia.content.passage;

import com.lorvevia.registry.FwBlockEntities;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.content.decoration.encasing.EncasedBlock;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A straight pipe encased in a cold wall. */
public class PipePassageBlock extends AxisPipeBlock
        implements IBE<StraightPipeBlockEntity>, EncasedBlock {

    public PipePassageBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Block getCasing() {
        return FwBlocks.COLD_WALL.get();
    }

    @Override
    public void handleEncasing(BlockState state, Level level, BlockPos pos,
                               ItemStack heldItem, Player player,
                               InteractionHand hand, BlockHitResult ray) {
        Direction.Axis axis = FluidPropagator.getStraightPipeAxis(state);
        // When no straight axis comes back, the axis of the clicked face is used; clicking a top
        // face gives Y.
        if (axis == null) axis = ray.getDirection().getAxis();

        // keeps the fluid flows through the block swap
        FluidTransportBehaviour.cacheFlows(level, pos);
        // defaultBlockState carries only the axis over, so any other property of the old pipe
        // state is reset.
        level.setBlockAndUpdate(pos, defaultBlockState().setValue(AXIS, axis));
        FluidTransportBehaviour.loadFlows(level, pos);

        // One of the held item is used up outside creative.
        if (!player.isCreative()) heldItem.shrink(1);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                               CollisionContext context) {
        // A full block whatever the axis, matching the wall around the pipe.
        return Shapes.block();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state,
                                              Level level, BlockPos pos, Player player,
                                              InteractionHand hand,
                                              BlockHitResult hit) {
        // Skips the parent's item handling, so item use on this block goes straight to default
        // block interaction.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level,
                                       BlockPos pos, Player player) {
        // Pick-block gives this block's own item.
        return new ItemStack(this);
    }

    @Override
    public Class<StraightPipeBlockEntity> getBlockEntityClass() {
        return StraightPipeBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends StraightPipeBlockEntity> getBlockEntityType() {
        // The registered type must build StraightPipeBlockEntity instances, since
        // getBlockEntityClass names that class.
        return FwBlockEntities.PIPE_PASSAGE.get();
    }
}
