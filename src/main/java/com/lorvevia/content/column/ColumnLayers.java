package com.lorvevia.content.column;

import com.lorvevia.FwConfig;
import com.lorvevia.content.reservoir.ReservoirBlock;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A column is a two by two stack of {@link ColumnSegmentBlock} layers on {@link ColumnBaseBlock}s.
 * A layer of reservoirs on top of it can be turned into segments, and taking a piece away turns
 * every segment above it back into reservoirs.
 */
public final class ColumnLayers
{
	private ColumnLayers() {}

	/** Set while a detach runs, so the removals it causes don't start another. */
	private static boolean detaching;

	/**
	 * The piece at one corner has gone. Every segment above it is turned back into a reservoir, one
	 * layer upward at a time, until a layer has none.
	 */
	public static void detach(Level level, BlockPos pos, TowerBlock.Corner corner, int fromY)
	{
		// Replacing the segments removes them, and their removal reports back through here.
		if (detaching || level.isClientSide)
			return;
		// The finally block clears the flag even if a setBlock throws, so later detaches are not
		// blocked.
		detaching = true;
		try
		{
			// Layers are scanned from corner0 in +x and +z, so corner0 has to be the north-west
			// spot of the square.
			BlockPos corner0 = new BlockPos(pos.getX() - corner.dx, fromY, pos.getZ() - corner.dz);
			// The scan ends at the first layer with no segments. Segments above such a gap stay as
			// they are.
			for (BlockPos layer = corner0; ; layer = layer.above())
			{
				boolean any = false;
				for (int x = 0; x < 2; x++)
					for (int z = 0; z < 2; z++)
					{
						BlockPos p = layer.offset(x, 0, z);
						if (level.getBlockState(p).getBlock() instanceof ColumnSegmentBlock)
						{
							// The removal that UPDATE_ALL causes calls detach again, and the flag
							// makes that call return at once.
							level.setBlock(p, FwBlocks.RESERVOIR.getDefaultState(), Block.UPDATE_ALL);
							any = true;
						}
					}
				if (!any)
					break;
			}
		}
		finally
		{
			detaching = false;
		}
	}

	/**
	 * A reservoir above a column may complete a new layer of it. If it does, the reservoirs of that
	 * layer become segments.
	 */
	public static void tryConvert(ServerLevel level, BlockPos pos)
	{
		BlockPos below = pos.below();
		// For example, a base with two segments and this tank on top gives layer 4.
		int layer = 2; // this tank, plus the foundation
		while (level.getBlockState(below).getBlock() instanceof ColumnSegmentBlock)
		{
			below = below.below();
			layer++;
		}

		BlockState foundation = level.getBlockState(below);
		// A column that is already at the configured layer limit gets no new layer.
		if (!(foundation.getBlock() instanceof ColumnBaseBlock) || layer > FwConfig.get(FwConfig.TOWER_MAX_LAYERS))
			return;

		// The square's north-west spot is found from which corner the foundation is. Foundations
		// that are not square corners cannot grow a column.
		BlockPos corner = switch (foundation.getValue(ColumnBaseBlock.SHAPE))
		{
			case CORNER_NW -> below;
			case CORNER_NE -> below.west();
			case CORNER_SE -> below.west().north();
			case CORNER_SW -> below.north();
			default -> null;
		};
		if (corner == null)
			return;

		// The whole layer has to stand, and any tank in it has to be empty.
		int top = layer - 1;
		for (int x = 0; x < 2; x++)
			for (int z = 0; z < 2; z++)
			{
				for (int y = 1; y < top; y++)
					if (!(level.getBlockState(corner.offset(x, y, z)).getBlock() instanceof ColumnSegmentBlock))
						return;
				BlockPos p = corner.offset(x, top, z);
				BlockState s = level.getBlockState(p);
				// A reservoir blocks the layer only if its controller holds fluid. A missing
				// controller or a missing tank entity lets it pass.
				if (s.getBlock() instanceof ReservoirBlock)
				{
					if (level.getBlockEntity(p) instanceof FluidTankBlockEntity tank)
					{
						FluidTankBlockEntity controller = tank.getControllerBE();
						if (controller != null && !controller.getTankInventory().isEmpty())
							return;
					}
				}
				else if (!(s.getBlock() instanceof ColumnSegmentBlock))
					return;
			}

		// Converting starts only after all four spots pass, so a layer becomes segments all at
		// once or not at all.
		for (int x = 0; x < 2; x++)
			for (int z = 0; z < 2; z++)
			{
				BlockPos p = corner.offset(x, top, z);
				if (level.getBlockState(p).getBlock() instanceof ReservoirBlock)
					level.setBlock(p, FwBlocks.COLUMN_SEGMENT.getDefaultState(), Block.UPDATE_ALL);
			}
	}
}
