/*
 * Makes a two-high strip door out of a lower half and an upper half that keep each other alive.
 * Placing the lower half puts the upper half above it, and either half turns to air as soon as its
 * partner is missing. Both halves share a two-post outline chosen from the facing, so the curtain
 * gap lies along the direction of travel. Only the lower half owns the strip block entity, and
 * entity contact on either half is routed to it.
 */
package com.lorvevia.content.door;

import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The insulated strip door: a two-block door that counts as a room wall. Its strip curtain lets
 * entities up to 0.75 blocks wide walk through between two posts; the strip block entity sits on
 * the lower half.
 */
public class InsulatedDoorBlock extends DoorBase implements IBE<StripDoorBlockEntity> {
	/**
	 * Tells the two halves apart, and every state of this block carries it together with FACING.
	 */
	public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

	/** Two 2-pixel posts, across the door on the X or on the Z axis. */
	private static final VoxelShape POSTS_X = Shapes.or(Shapes.box(0, 0, 0, 0.125, 1, 1),
			Shapes.box(0.875, 0, 0, 1, 1, 1));
	/**
	 * Each post is 0.125 wide, so the gap between them is 1 − 2 × 0.125 = 0.75 blocks.
	 */
	private static final VoxelShape POSTS_Z = Shapes.or(Shapes.box(0, 0, 0, 1, 1, 0.125),
			Shapes.box(0, 0, 0.875, 1, 1, 1));

	public InsulatedDoorBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// The default is a north-facing lower half, the same shape of state that
		// getStateForPlacement builds.
		registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH)
				.setValue(HALF, DoubleBlockHalf.LOWER));
	}

	@Override
	protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
		// The codec rebuilds the block from its properties through this constructor.
		return Mc.simpleCodec(InsulatedDoorBlock::new);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be declared here, because setValue throws on a property the state
		// definition lacks.
		builder.add(FACING, HALF);
	}

	/** The lower half, with room for the upper half above it. */
	@Nullable
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockPos pos = context.getClickedPos();
		Level level = context.getLevel();
		// Placement is refused by returning null in two cases: in the top layer, where the upper
		// half would fall outside the build range, and when the block above cannot be replaced.
		// For example, with a build height of 320, y 319 is refused.
		if (pos.getY() >= level.getMaxBuildHeight() - 1 || !level.getBlockState(pos.above()).canBeReplaced(context))
			return null;
		// FACING follows the player's horizontal look direction.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection())
				.setValue(HALF, DoubleBlockHalf.LOWER);
	}

	/** Places the upper half above the lower one. */
	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		// The upper half is built from the lower half's state, so it carries the same FACING, and
		// UPDATE_ALL notifies neighbours and clients.
		level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
	}

	/** A half whose partner is gone goes too. */
	@Override
	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour,
	                                 LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
		DoubleBlockHalf half = state.getValue(HALF);
		// The partner of a lower half lies above it, and the partner of an upper half lies below
		// it.
		Direction partner = half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN;
		// Only an update from the partner's side can remove this half, and only when that
		// neighbour is not this door's other half. For example, breaking the upper half makes the
		// lower half see air above it, so the lower half turns to air too.
		if (direction == partner && !(neighbour.is(this) && neighbour.getValue(HALF) != half))
			return Blocks.AIR.defaultBlockState();
		// Updates from every other direction use the inherited rules.
		return super.updateShape(state, direction, neighbour, level, pos, neighbourPos);
	}

	/** A creative break of the upper half takes the lower half without a drop. */
	@Override
	protected void beforePlayerDestroys(Level level, BlockPos pos, BlockState state, Player player) {
		// Nothing happens on the client, in survival, or when it is the lower half being broken.
		if (level.isClientSide || !player.isCreative() || state.getValue(HALF) != DoubleBlockHalf.UPPER)
			return;
		BlockPos below = pos.below();
		BlockState lower = level.getBlockState(below);
		// A block below that is not this door's lower half is left alone.
		if (lower.is(this) && lower.getValue(HALF) == DoubleBlockHalf.LOWER) {
			// The lower half is cleared now with drops suppressed. The later shape update then
			// finds it already gone, so it cannot drop an item in creative.
			level.setBlock(below, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
			level.levelEvent(player, 2001, below, Block.getId(lower));
		}
	}

	/**
	 * For example, FACING north turns clockwise to east, whose axis is X. POSTS_X then puts the
	 * posts on the west and east edges, and the 0.75 gap runs north to south.
	 */
	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The posts stand on the axis across the door's facing.
		return state.getValue(FACING).getClockWise().getAxis() == Direction.Axis.X ? POSTS_X : POSTS_Z;
	}

	/** Entities crossing the curtain swing the strips. */
	@Override
	protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
		// The upper half has no block entity, so contact there is handed to the block entity below
		// it.
		BlockPos lower = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
		// If the lower block entity is missing, the contact is ignored.
		if (level.getBlockEntity(lower) instanceof StripDoorBlockEntity door) door.onEntityInside(entity);
	}

	/** Block events go to the strip block entity, which sends the swing on to clients. */
	@Override
	protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
		// The event is looked up at pos itself, so an event on the upper half, which has no block
		// entity, returns false.
		BlockEntity be = level.getBlockEntity(pos);
		return be != null && be.triggerEvent(id, param);
	}

	/** Only the lower half holds the strip block entity. */
	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Returning null for the upper half keeps exactly one block entity per door.
		return state.getValue(HALF) == DoubleBlockHalf.LOWER ? IBE.super.newBlockEntity(pos, state) : null;
	}

	@Override
	public Class<StripDoorBlockEntity> getBlockEntityClass() {
		return StripDoorBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends StripDoorBlockEntity> getBlockEntityType() {
		// This is the type IBE uses when it builds the lower half's block entity.
		return FwBlockEntities.STRIP_DOOR.get();
	}
}
