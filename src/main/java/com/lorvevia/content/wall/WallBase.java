/*
 * Routes item use on a wall through the abstract useItem hook and converts its InteractionResult
 * into the ItemInteractionResult that useItemOn has to return.
 */
package com.lorvevia.content.wall;

import com.simibubi.create.content.decoration.encasing.CasingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** 
 * Common wall item interaction: routes item use through {@link #useItem} and maps its result.
 **/

public abstract class WallBase extends CasingBlock{

    protected WallBase(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected abstract InteractionResult useItem(
        ItemStack stack,
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand
    );

    @Override
    protected ItemInteractionResult useItemOn(
        ItemStack stack,
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hitResult
    ) {
        var result = useItem(stack, state, level, pos, player, hand);
        // PASS hands the click to CasingBlock's own useItemOn, so items a wall ignores keep their
        // default behaviour.
        if (result == InteractionResult.PASS) return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
        // A consuming result that swings (for example SUCCESS) becomes a side-aware success.
        if (result.consumesAction() && result.shouldSwing())
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        // FAIL stays FAIL; any other consuming result, such as CONSUME, becomes CONSUME.
        return result == InteractionResult.FAIL ? ItemInteractionResult.FAIL : ItemInteractionResult.CONSUME;
    }

}
