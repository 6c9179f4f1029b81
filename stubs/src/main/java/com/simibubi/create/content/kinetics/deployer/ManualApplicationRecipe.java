// Stand-in for Create's ManualApplicationRecipe (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * An item used by hand on a placed block (type create:item_application): ingredient 0 is the block's item,
 * ingredient 1 the held item. A block result replaces the block, other results drop; the held item is
 * spent unless the player is in creative.
 */
@EventBusSubscriber
public class ManualApplicationRecipe extends StandardProcessingRecipe<RecipeInput> {

    public ManualApplicationRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.ITEM_APPLICATION, params);
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return ingredients.size() == 2 && input.size() == 2
                && ingredients.get(0).test(input.getItem(0)) && ingredients.get(1).test(input.getItem(1));
    }

    @Override
    protected int getMaxInputCount() {
        return 2;
    }

    @Override
    protected int getMaxOutputCount() {
        return 4;
    }

    @SubscribeEvent
    public static void manualApplicationRecipesApplyInWorld(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        ItemStack held = event.getItemStack();
        if (held.isEmpty()) return;
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        Optional<RecipeHolder<ManualApplicationRecipe>> found = level.getRecipeManager().getRecipeFor(
                AllRecipeTypes.ITEM_APPLICATION.<RecipeInput, ManualApplicationRecipe>getType(),
                new Input(new ItemStack(state.getBlock()), held), level);
        if (found.isEmpty()) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.isClientSide()) return;

        List<ItemStack> results = found.get().value().rollResults(level.random);
        boolean placed = false;
        for (ItemStack result : results) {
            if (!placed && result.getItem() instanceof BlockItem block) {
                level.setBlock(pos, block.getBlock().defaultBlockState(), Block.UPDATE_ALL);
                placed = true;
            } else {
                Block.popResource(level, pos, result);
            }
        }
        Player player = event.getEntity();
        // Create spares the held item when the recipe sets keepHeldItem; this stub always takes
        // one unless the player is in creative.
        if (!player.isCreative()) held.shrink(1);
    }

    /** The placed block's item and the held item. */
    private record Input(ItemStack target, ItemStack held) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return index == 0 ? target : held;
        }

        @Override
        public int size() {
            return 2;
        }
    }
}
