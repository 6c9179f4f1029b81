/*
 * An abstract horizontally facing block that lets subclasses act when a player breaks it.
 * playerWillDestroy calls beforePlayerDestroys with the same arguments first, then returns
 * whatever the superclass handling produces.
 */
package com.lorvevia.content.door;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class DoorBase extends HorizontalDirectionalBlock {

	protected DoorBase(BlockBehaviour.Properties properties) {
		super(properties);
	}

	/**
	 * Runs before the superclass destroy logic on every player break.
	 */
	protected abstract void beforePlayerDestroys(Level level, BlockPos pos, BlockState state, Player player);

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		beforePlayerDestroys(level, pos, state, player);
		return super.playerWillDestroy(level, pos, state, player);
	}
}
