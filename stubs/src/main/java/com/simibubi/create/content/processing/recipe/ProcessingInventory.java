// Stand-in for Create's ProcessingInventory (only what Lorvevia calls).
package com.simibubi.create.content.processing.recipe;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/** A machine's slots (0 the input, the rest outputs) and the state of its current recipe. */
public class ProcessingInventory extends ItemStackHandler {
    /** Ticks the current recipe takes in all. */
    public int recipeDuration;
    /** Whether the current recipe has been applied to the input. */
    public boolean appliedRecipe;

    /**
     * Unlike Create's class, this takes no change callback and does not limit inserts to an empty
     * input slot.
     */
    public ProcessingInventory(int outputSlots) {
        super(outputSlots + 1);
    }

    /** Empties every slot and forgets the current recipe. */
    public void clear() {
        for (int slot = 0; slot < getSlots(); slot++) setStackInSlot(slot, ItemStack.EMPTY);
        recipeDuration = 0;
        appliedRecipe = false;
    }
}
