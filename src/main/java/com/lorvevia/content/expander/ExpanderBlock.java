package com.lorvevia.content.expander;

import com.lorvevia.FwCaps;
import com.lorvevia.content.push.FrontPushBlock;
import com.lorvevia.registry.FwBlockEntities;
import com.lorvevia.shape.BlockShapes;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.content.kinetics.base.IRotate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Expander. The facing is the push (gas output) face; the shaft runs horizontally, perpendicular to it.
 */
public class ExpanderBlock extends FrontPushBlock {

	public ExpanderBlock(BlockBehaviour.Properties properties) {
		super(properties, false);
	}

	/** The kinetic axis is perpendicular to the face: push north and the spin axis is east-west. */
	public static Direction.Axis shaftAxis(BlockState state) {
		// Facing north turns clockwise to east, giving the X axis.
		return state.getValue(FACING).getClockWise().getAxis();
	}

	@Override
	public Direction.Axis getRotationAxis(BlockState state) {
		return shaftAxis(state);
	}

	@Override
	public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
		// Shafts connect at both ends of the axis and on no other face.
		return face.getAxis() == shaftAxis(state);
	}

	/**
	 * A vertical facing is replaced by the player's horizontal facing, then the facing is snapped
	 * to neighbouring shafts and fluid connections.
	 */
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockState state = super.getStateForPlacement(context);
		if (state == null)
			return null;
		// The expander only faces horizontally.
		if (state.getValue(FACING).getAxis().isVertical())
			state = state.setValue(FACING, context.getHorizontalDirection());
		return state.setValue(FACING, alignedFacing(context.getLevel(), context.getClickedPos(), state.getValue(FACING)));
	}

	/**
	 * Picks the horizontal facing with the best fit; the starting facing wins ties.
	 */
	public static Direction alignedFacing(Level level, BlockPos pos, Direction start) {
		Direction best = start;
		// The start is scored first and only a strictly better fit replaces it. Among other equal
		// facings, iteration order decides.
		int bestFit = fit(level, pos, best);
		for (Direction facing : Direction.Plane.HORIZONTAL) {
			int f = fit(level, pos, facing);
			if (f > bestFit) {
				best = facing;
				bestFit = f;
			}
		}
		return best;
	}

	static int fit(Level level, BlockPos pos, Direction facing) {
		int fit = 0;
		// a shaft on either end of the kinetic axis
		for (Direction side : new Direction[] { facing.getClockWise(), facing.getCounterClockWise() }) {
			BlockPos at = pos.relative(side);
			BlockState kinetic = level.getBlockState(at);
			// The neighbour must expose its shaft toward this block, not just be kinetic.
			if (kinetic.getBlock() instanceof IRotate rotate
				&& rotate.hasShaftTowards(level, at, kinetic, side.getOpposite()))
				fit += 4;
		}
		// a fluid connection at the front (gas output) outweighs one at the back (liquid input)
		if (fluidAt(level, pos, facing))
			fit += 3;
		if (fluidAt(level, pos, facing.getOpposite()))
			fit += 2;
		return fit;
	}

	private static boolean fluidAt(Level level, BlockPos pos, Direction side) {
		BlockPos p = pos.relative(side);
		BlockState state = level.getBlockState(p);
		// Any pipe block counts, connected or not, as does any fluid handler facing this block.
		return FluidPipeBlock.isPipe(state)
			|| state.getBlock() instanceof AxisPipeBlock
			|| FwCaps.fluidAt(level, p, side.getOpposite()) != null;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return BlockShapes.of(state);
	}

	/**
	 * Wrenching turns the facing clockwise; a vertical facing resets to north.
	 */
	@Override
	public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
		Direction facing = originalState.getValue(FACING);
		// The wrench target face is ignored; each use steps one quarter turn.
		return originalState.setValue(FACING,
			facing.getAxis().isVertical() ? Direction.NORTH : facing.getClockWise());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<PumpBlockEntity> getBlockEntityClass() {
		// Java won't cast directly between these Class types, so the unchecked cast goes through
		// Class<?>.
		return (Class<PumpBlockEntity>) (Class<?>) ExpanderBlockEntity.class;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BlockEntityType<? extends PumpBlockEntity> getBlockEntityType() {
		return (BlockEntityType) FwBlockEntities.EXPANDER.get();
	}
}
