package com.lorvevia.content.infuser;

import com.lorvevia.content.compressor.CompressorBlock;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Lays out a cryo-infuser rig: creative motor → shaft → compressor, a 3-high fluid pipe stack,
 * a depot, the infuser with its own creative motor, and a chest stocked with iron sheets and
 * dried kelp.
 *
 * <p>All coordinates are relative to the given corner.
 */
public final class InfusionRig {
	/**
	 * Static helpers only, so there are no instances.
	 */
	private InfusionRig() {}

	/** Speed set on both creative motors. */
	public static final int RPM = 64;

	/** Where the infuser sits. */
	public static BlockPos infuser(BlockPos corner) {
		// Sits beside the top of the pipe stack at x 3.
		return corner.offset(4, 3, 0);
	}

	/** Where the depot sits, two blocks below the infuser. */
	public static BlockPos depot(BlockPos corner) {
		// Leaves one cleared air block between the depot and the infuser.
		return corner.offset(4, 1, 0);
	}

	/**
	 * The cleared box spans x 0 to 5, y 1 to 4 and z -1 to 0. It includes the row north of the
	 * infuser, where its motor goes. Row y 0 is left as it is.
	 */
	public static void build(ServerLevel level, BlockPos corner) {
		// Clear the footprint first.
		for (BlockPos p : BlockPos.betweenClosed(corner.offset(0, 1, -1), corner.offset(5, 4, 0)))
			level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

		set(level, corner.offset(0, 1, 0),
				AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(DirectionalKineticBlock.FACING, Direction.EAST));
		set(level, corner.offset(1, 1, 0),
				AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
		set(level, corner.offset(2, 1, 0),
				FwBlocks.COMPRESSOR.getDefaultState().setValue(CompressorBlock.FACING, Direction.EAST));

		// A pipe column at x 3 from y 1 to 3 joins the compressor at y 1 to the infuser at y 3.
		for (int y = 1; y <= 3; y++)
			set(level, corner.offset(3, y, 0), AllBlocks.FLUID_PIPE.getDefaultState());

		// Pipe connections depend on neighbours placed afterwards, so recompute their shapes
		// once the whole stack is in.
		for (int y = 1; y <= 3; y++) {
			BlockPos p = corner.offset(3, y, 0);
			// Replaces each pipe with the state its current neighbours imply.
			level.setBlock(p, Block.updateFromNeighbourShapes(level.getBlockState(p), level, p),
					Block.UPDATE_ALL);
		}

		set(level, depot(corner), AllBlocks.DEPOT.getDefaultState());

		set(level, infuser(corner),
				FwBlocks.CRYO_INFUSER.getDefaultState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
		set(level, infuser(corner).north(),
				AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(DirectionalKineticBlock.FACING, Direction.SOUTH));

		// Set the speed of both motors.
		for (BlockPos motor : new BlockPos[]{corner.offset(0, 1, 0), infuser(corner).north()}) {
			// The motor's block entity exists only once it has been placed, so the speed is set
			// after both placements. A missing or different entity is skipped.
			if (level.getBlockEntity(motor) instanceof CreativeMotorBlockEntity m)
				m.getBehaviour(ScrollValueBehaviour.TYPE).setValue(RPM);
		}

		// Stock the chest with inputs.
		set(level, corner.offset(5, 1, 0), Blocks.CHEST.defaultBlockState());
		// The chest gets slots 0 and 1, with 16 items each.
		if (level.getBlockEntity(corner.offset(5, 1, 0)) instanceof ChestBlockEntity chest) {
			chest.setItem(0, new ItemStack(AllItems.IRON_SHEET.get(), 16));
			chest.setItem(1, new ItemStack(Items.DRIED_KELP, 16));
		}
	}

	/**
	 * Every placement notifies neighbours and clients.
	 */
	private static void set(ServerLevel level, BlockPos pos, BlockState state) {
		level.setBlock(pos, state, Block.UPDATE_ALL);
	}
}
