// Stand-in for Create's EncasableBlock (only what Lorvevia calls).
package com.simibubi.create.content.decoration.encasing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A plain block that a casing item turns into one of its encased variants. */
public interface EncasableBlock {

    /** Encases the block when the held item is the casing of one of its variants. */
    default ItemInteractionResult tryEncase(BlockState state, Level level, BlockPos pos, ItemStack heldItem,
            Player player, InteractionHand hand, BlockHitResult ray) {
        for (Block variant : EncasingRegistry.getVariants(state.getBlock())) {
            if (variant instanceof EncasedBlock encased && heldItem.is(encased.getCasing().asItem())) {
                if (level.isClientSide)
                    return ItemInteractionResult.sidedSuccess(level.isClientSide);
                // No encasing sound plays here, unlike Create, which plays one after the block is
                // encased.
                encased.handleEncasing(state, level, pos, heldItem, player, hand, ray);
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
