// Stand-in for Minecraft's Inventory (only what Lorvevia calls).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** A player's slots: 36 main (0-8 the hotbar), 4 armour (feet to head), 1 offhand. */
public class Inventory {
    private static final int MAIN = 36;
    /** The slot of the item worn on the head. */
    public static final int HEAD_SLOT = MAIN + 3;
    /** The offhand's slot. */
    public static final int OFFHAND_SLOT = MAIN + 4;
    public final Player player;
    /** The selected hotbar slot (0-8), held in the main hand. */
    public int selected;
    private final ItemStack[] slots = new ItemStack[MAIN + 4 + 1];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.length) slots[slot] = stack;
    }

    /** Puts the stack into the first empty main slot, or drops it at the player's feet when none is free. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (stack.isEmpty()) return;
        // Minecraft first tops up partly filled stacks of the same item, but here only an empty
        // main slot takes the stack.
        for (int i = 0; i < MAIN; i++) {
            if (slots[i].isEmpty()) {
                slots[i] = stack;
                return;
            }
        }
        player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack));
    }
}
