// Stand-in for Create's MillstoneBlock (only what the host's players call).
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllRecipeTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemStackHandler;

/** The millstone: items that fall on it go in when it can mill them; an empty hand takes out what it holds. */
public class MillstoneBlock extends AllBlocks.VerticalCog {

    public MillstoneBlock(Properties properties) {
        super(properties, Direction.DOWN, () -> AllBlockEntityTypes.MILLSTONE.get());
    }

    /** An empty hand takes the outputs, or the input when there are none; a held item is not taken. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!stack.isEmpty() || !(level.getBlockEntity(pos) instanceof MillstoneBlockEntity millstone))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide && !giveAll(millstone.outputInv, player)) giveAll(millstone.inputInv, player);
        millstone.sendData();
        return ItemInteractionResult.SUCCESS;
    }

    /** Moves every stack of the inventory into the player's; false when it was empty. */
    public static boolean giveAll(ItemStackHandler inventory, Player player) {
        boolean any = false;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.isEmpty()) continue;
            any = true;
            player.getInventory().placeItemBackInInventory(stack);
            inventory.setStackInSlot(slot, ItemStack.EMPTY);
        }
        return any;
    }

    @Override
    public void updateEntityAfterFallOn(BlockGetter world, Entity entity) {
        if (!(entity instanceof ItemEntity item) || !entity.isAlive() || entity.level().isClientSide) return;
        BlockPos at = entity.blockPosition();
        if (!(world.getBlockEntity(at) instanceof MillstoneBlockEntity)) at = at.below();
        if (!(world.getBlockEntity(at) instanceof MillstoneBlockEntity millstone)) return;
        Level level = entity.level();
        RecipeType<MillingRecipe> milling = AllRecipeTypes.MILLING.getType();
        if (level.getRecipeManager().getRecipeFor(milling, new SingleRecipeInput(item.getItem()), level).isEmpty()) return;
        ItemStack rest = millstone.inputInv.insertItem(0, item.getItem(), false);
        if (rest.isEmpty()) item.discard();
        else item.setItem(rest);
        millstone.sendData();
    }
}
