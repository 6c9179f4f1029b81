// Stand-in for Create's DepotBehaviour (only what Lorvevia calls).
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.press.PressingBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The item a depot holds. A press two blocks above works it: the depot starts the press in belt
 * mode when the press can process the item, and at the strike (the head down, runningTicks at
 * half the cycle) hands it over, one item per strike; the results wait in the output buffer,
 * and the depot holds them once the stack is used up.
 */
public class DepotBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<DepotBehaviour> TYPE = new BehaviourType<>("depot");

    @Nullable
    private TransportedItemStack heldItem;
    /** Results of the strikes beyond what the depot holds. */
    public final ItemStackHandler processingOutputBuffer = new ItemStackHandler(8);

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
    public void tick() {
        Level level = getWorld();
        if (level == null || level.isClientSide || getHeldItemStack().isEmpty())
            return;
        if (!(level.getBlockEntity(getPos().above(2)) instanceof SmartBlockEntity above))
            return;
        PressingBehaviour press = above.getBehaviour(PressingBehaviour.TYPE);
        if (press == null)
            return;
        if (!press.running) {
            if (press.specifics.getKineticSpeed() != 0 && press.specifics.tryProcessOnBelt(heldItem, null, true))
                press.start(PressingBehaviour.Mode.BELT);
            return;
        }
        if (press.mode != PressingBehaviour.Mode.BELT || press.runningTicks != PressingBehaviour.CYCLE / 2
                || press.specifics.getKineticSpeed() == 0)
            return;
        List<ItemStack> results = new ArrayList<>();
        if (!press.specifics.tryProcessOnBelt(heldItem, results, false))
            return;
        ItemStack rest = heldItem.stack.copy();
        rest.shrink(1);
        heldItem.stack = rest;
        for (ItemStack result : results)
            ItemHandlerHelper.insertItemStacked(processingOutputBuffer, result, false);
        if (rest.isEmpty()) {
            ItemStack first = processingOutputBuffer.extractItem(0, 64, false);
            heldItem = first.isEmpty() ? null : new TransportedItemStack(first);
        }
        blockEntity.sendData();
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        ItemStackHandler slot = new ItemStackHandler(1);
        slot.setStackInSlot(0, getHeldItemStack().copy());
        tag.put("HeldItem", slot.serializeNBT(registries));
        tag.put("OutputBuffer", processingOutputBuffer.serializeNBT(registries));
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        ItemStackHandler slot = new ItemStackHandler(1);
        slot.deserializeNBT(registries, tag.getCompound("HeldItem"));
        ItemStack stack = slot.getStackInSlot(0);
        heldItem = stack.isEmpty() ? null : new TransportedItemStack(stack);
        processingOutputBuffer.deserializeNBT(registries, tag.getCompound("OutputBuffer"));
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
