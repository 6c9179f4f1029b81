// Stand-in for Create's DepotBehaviour (only what Lorvevia calls).
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The item a depot holds. */
public class DepotBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<DepotBehaviour> TYPE = new BehaviourType<>("depot");

    @Nullable
    private TransportedItemStack heldItem;

    public DepotBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public void setHeldItem(TransportedItemStack heldItem) {
        this.heldItem = heldItem;
        blockEntity.sendData();
    }

    public ItemStack getHeldItemStack() {
        return heldItem == null ? ItemStack.EMPTY : heldItem.stack;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
