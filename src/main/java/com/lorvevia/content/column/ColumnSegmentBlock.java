/*
 * Makes the layer block of a column: a tower piece whose corner, top flag and part are set by
 * inTower from its layer and the tower's height. A schematic lists it as a reservoir. When it is
 * removed, it hands its corner and height to ColumnLayers.detach, so its layer and every layer
 * above go back to reservoirs.
 */
package com.lorvevia.content.column;

import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.api.schematic.requirement.SpecialBlockItemRequirement;
import com.simibubi.create.content.schematics.requirement.ItemRequirement;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A layer piece of a column, standing on a {@link ColumnBaseBlock}. It turns back into a reservoir
 * when the column under it is broken.
 */
public class ColumnSegmentBlock extends TowerBlock implements SpecialBlockItemRequirement
{
	/**
	 * Set by inTower only on the last layer of a valid tower, so unlike PART it is false whenever
	 * the tower is invalid.
	 */
	public static final BooleanProperty TOP = BooleanProperty.create("top");

	/** Where this segment sits in its column. */
	public enum Part implements StringRepresentable
	{
		SINGLE,
		BOTTOM,
		MIDDLE,
		TOP;

		@Override
		public String getSerializedName()
		{
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

	public ColumnSegmentBlock(BlockBehaviour.Properties properties)
	{
		super(properties);
		registerDefaultState(defaultBlockState().setValue(CORNER, Corner.NORTH_WEST).setValue(TOP, false).setValue(PART, Part.SINGLE));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
	{
		super.createBlockStateDefinition(builder);
		builder.add(TOP, PART);
	}

	@Override
	public BlockState inTower(BlockState state, boolean valid, int layer, int height, Corner corner)
	{
		// Layers at or below 1 count as first and layers at or above height minus 1 as last. With
		// height 4, layer 1 gives BOTTOM, layer 2 MIDDLE and layer 3 TOP, while height 2 makes
		// layer 1 both first and last and so SINGLE.
		boolean first = layer <= 1;
		boolean last = layer >= height - 1;
		Part part = first && last ? Part.SINGLE : first ? Part.BOTTOM : last ? Part.TOP : Part.MIDDLE;
		return state.setValue(CORNER, corner).setValue(TOP, valid && layer == height - 1).setValue(PART, part);
	}

	// A segment is made from a reservoir, so a schematic asks for one.
	@Override
	public ItemRequirement getRequiredItems(BlockState state, BlockEntity blockEntity)
	{
		return new ItemRequirement(ItemRequirement.ItemUseType.CONSUME, FwBlocks.RESERVOIR.get().asItem());
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
	{
		super.onRemove(state, level, pos, newState, isMoving);
		// A change of state within this same block keeps the column. Otherwise detach scans from
		// this segment's own layer, so the segments beside it and all those above revert as well.
		if (!newState.is(this))
			ColumnLayers.detach(level, pos, state.getValue(CORNER), pos.getY());
	}
}
