// Stand-in for NeoForge's IItemHandler (only what Lorvevia calls).
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Slots of item stacks that can be inserted into and extracted from. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what is left over (the stack itself when nothing fits). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was (or would be) taken out, at most amount items. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
