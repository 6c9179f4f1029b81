// Stand-in for Minecraft's Item (only what Lorvevia calls).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** A kind of item: stack size and the item left behind after crafting. */
public class Item implements ItemLike {
    // Filled by BlockItem: the item that places each block.
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;

    public Item(Properties properties) {
        // Only the stack size is kept, so the craft remainder set on Properties is dropped and,
        // unlike in Minecraft, cannot be read back.
        this.maxStackSize = properties.maxStackSize;
    }

    /** The item that places the block, or air. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() { return this; }

    /** The item used on a block; most items do nothing there. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** The item used where the player aims, when neither the block nor useOn took the click; most items do nothing. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;
        @Nullable Item craftingRemainingItem;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }
    }
}
