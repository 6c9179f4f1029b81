package com.lorvevia.content.column;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The base of a column. Its {@link Shape shape} is read from the bases beside it, and a base at a
 * corner of a two by two square names which corner it is.
 */
public class ColumnBaseBlock extends TowerBlock
{
	public static final BooleanProperty FORMED = BooleanProperty.create("formed");

	/** How this base joins the bases beside it. */
	public enum Shape implements StringRepresentable
	{
		SINGLE,
		PAIR_EAST,
		PAIR_SOUTH,
		PAIR_WEST,
		PAIR_NORTH,
		CORNER_NW,
		CORNER_NE,
		CORNER_SE,
		CORNER_SW,
		/** An "L" of bases whose diagonal corner is open. */
		ELBOW_NW,
		ELBOW_NE,
		ELBOW_SE,
		ELBOW_SW;

		@Override
		public String getSerializedName()
		{
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public static final EnumProperty<Shape> SHAPE = EnumProperty.create("shape", Shape.class);

	public ColumnBaseBlock(BlockBehaviour.Properties properties)
	{
		super(properties);
		// A new base starts as a lone, unformed base at the north-west corner. The real shape is
		// set on placement.
		registerDefaultState(defaultBlockState().setValue(CORNER, Corner.NORTH_WEST).setValue(FORMED, false).setValue(SHAPE, Shape.SINGLE));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
	{
		super.createBlockStateDefinition(builder);
		builder.add(FORMED, SHAPE);
	}

	@Override
	public BlockState inTower(BlockState state, boolean valid, int layer, int height, Corner corner)
	{
		// An invalid tower resets the corner to NORTH_WEST. This is the same state a base has
		// before it joins a tower.
		return state.setValue(CORNER, valid ? corner : Corner.NORTH_WEST).setValue(FORMED, valid);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context)
	{
		BlockState state = super.getStateForPlacement(context);
		// A null state from super means placement is refused, and that null is passed on
		// unchanged.
		return state == null ? null : state.setValue(SHAPE, shape(context.getLevel(), context.getClickedPos()));
	}

	@Override
	public BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos)
	{
		state = super.updateShape(state, side, neighbour, level, pos, neighbourPos);
		// Only side neighbours are read directly by shape(). Diagonal changes come in through
		// refreshDiagonals instead.
		return side.getAxis().isHorizontal() ? state.setValue(SHAPE, shape(level, pos)) : state;
	}

	@Override
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving)
	{
		super.onPlace(state, level, pos, oldState, isMoving);
		// The diagonal bases read this spot for their own shape, so they have to be told.
		if (!oldState.is(this))
			refreshDiagonals(level, pos);

		// The state is read again because super.onPlace may have changed it. It is rewritten only
		// when the shape differs, so the onPlace this causes sets nothing more.
		BlockState now = level.getBlockState(pos);
		if (now.is(this) && now.getValue(SHAPE) != shape(level, pos))
			level.setBlock(pos, now.setValue(SHAPE, shape(level, pos)), Block.UPDATE_ALL);
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
	{
		super.onRemove(state, level, pos, newState, isMoving);
		// Here only the state changed and the base is still there, so nothing above it is
		// affected.
		if (newState.is(this))
			return;

		// The segments standing above this base fall back to reservoirs.
		refreshDiagonals(level, pos);
		// Only a square corner names its own corner. Elbows, pairs and lone bases detach as if
		// they were the north-west corner.
		Corner corner = switch (state.getValue(SHAPE))
		{
			case CORNER_NE -> Corner.NORTH_EAST;
			case CORNER_SE -> Corner.SOUTH_EAST;
			case CORNER_SW -> Corner.SOUTH_WEST;
			default -> Corner.NORTH_WEST;
		};
		// The search starts one layer up, at the first segment layer above the bases.
		ColumnLayers.detach(level, pos, corner, pos.getY() + 1);
	}

	/** Tells the bases diagonally around a spot to recompute, their neighbour having changed. */
	private static void refreshDiagonals(Level level, BlockPos pos)
	{
		// This visits the four diagonal spots, where dx and dz are each -1 or +1.
		for (int dx = -1; dx <= 1; dx += 2)
			for (int dz = -1; dz <= 1; dz += 2)
			{
				BlockPos p = pos.offset(dx, 0, dz);
				BlockState s = level.getBlockState(p);
				// Only bases whose shape actually changes are rewritten, which keeps the number of
				// block updates down.
				if (s.getBlock() instanceof ColumnBaseBlock && s.getValue(SHAPE) != shape(level, p))
					level.setBlock(p, s.setValue(SHAPE, shape(level, p)), Block.UPDATE_ALL);
			}
	}

	/**
	 * Reads the shape of a base from its four neighbours. With one neighbour on each axis the base
	 * is a corner of a square when the diagonal between them is a base too, and an elbow otherwise.
	 */
	static Shape shape(BlockGetter level, BlockPos pos)
	{
		boolean e = same(level, pos.east());
		boolean w = same(level, pos.west());
		boolean s = same(level, pos.south());
		boolean n = same(level, pos.north());

		// The base is not a square corner or elbow unless it has exactly one neighbour on each
		// axis. For example, east and west with nothing north or south gives a count of 2, which
		// is SINGLE. A lone east neighbour gives PAIR_EAST.
		if (e == w || n == s)
		{
			int count = (e ? 1 : 0) + (w ? 1 : 0) + (s ? 1 : 0) + (n ? 1 : 0);
			if (count != 1)
				return Shape.SINGLE;
			return e ? Shape.PAIR_EAST : w ? Shape.PAIR_WEST : s ? Shape.PAIR_SOUTH : Shape.PAIR_NORTH;
		}

		// At this point e and w differ, and so do s and n. Here the check looks at the diagonal
		// between the two neighbours. For example, with east and south neighbours it checks offset
		// (1, 0, 1).
		boolean full = same(level, pos.offset(e ? 1 : -1, 0, s ? 1 : -1));
		if (full)
			return e ? (s ? Shape.CORNER_NW : Shape.CORNER_SW) : (s ? Shape.CORNER_NE : Shape.CORNER_SE);
		return e ? (s ? Shape.ELBOW_NW : Shape.ELBOW_SW) : (s ? Shape.ELBOW_NE : Shape.ELBOW_SE);
	}

	private static boolean same(BlockGetter level, BlockPos pos)
	{
		// Any subclass of ColumnBaseBlock counts as a base too.
		return level.getBlockState(pos).getBlock() instanceof ColumnBaseBlock;
	}
}
