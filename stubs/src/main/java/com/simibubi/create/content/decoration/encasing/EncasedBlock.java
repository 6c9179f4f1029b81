// Stand-in for Create's EncasedBlock (only what Lorvevia calls).
package com.simibubi.create.content.decoration.encasing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The encased form of a block: the casing it takes and how it replaces the plain block. */
public interface EncasedBlock {

    Block getCasing();

    /** Turns the plain block at pos (in state) into this encased block. */
    void handleEncasing(BlockState state, Level level, BlockPos pos, ItemStack heldItem, Player player,
            InteractionHand hand, BlockHitResult ray);
}
