// Stand-in for Create's TransportedItemStack (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.world.item.ItemStack;

/** An item riding a belt, and where along the belt it is. */
public class TransportedItemStack {
    public ItemStack stack;
    public float beltPosition;

    public TransportedItemStack(ItemStack stack) {
        this.stack = stack;
    }
}
