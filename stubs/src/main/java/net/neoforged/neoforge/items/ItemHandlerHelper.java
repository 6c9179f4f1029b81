// Stand-in for NeoForge's ItemHandlerHelper (only what Lorvevia calls).
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /**
     * Inserts the stack, first topping up slots that already hold the same item, then into empty
     * slots; returns what did not fit.
     */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.isEmpty()) {
            return stack;
        }
        ItemStack rest = stack;
        for (int i = 0; i < inventory.getSlots() && !rest.isEmpty(); i++) {
            ItemStack in = inventory.getStackInSlot(i);
            if (!in.isEmpty() && ItemStack.isSameItemSameComponents(in, rest)) {
                rest = inventory.insertItem(i, rest, simulate);
            }
        }
        for (int i = 0; i < inventory.getSlots() && !rest.isEmpty(); i++) {
            if (inventory.getStackInSlot(i).isEmpty()) {
                rest = inventory.insertItem(i, rest, simulate);
            }
        }
        return rest;
    }
}
