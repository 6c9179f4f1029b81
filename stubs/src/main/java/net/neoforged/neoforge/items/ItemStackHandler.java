// Stand-in for NeoForge's ItemStackHandler (only what Lorvevia calls).
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** A fixed number of item slots held in a list. */
public class ItemStackHandler implements IItemHandlerModifiable {
    protected List<ItemStack> stacks;

    public ItemStackHandler() {
        this(1);
    }

    public ItemStackHandler(int size) {
        setSize(size);
    }

    public void setSize(int size) {
        stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            stacks.add(ItemStack.EMPTY);
        }
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        validateSlot(slot);
        return stacks.get(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validateSlot(slot);
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        validateSlot(slot);
        ItemStack held = stacks.get(slot);
        if (!isItemValid(slot, stack) || (!held.isEmpty() && !ItemStack.isSameItemSameComponents(held, stack))) {
            return stack;
        }
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - held.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            stacks.set(slot, stack.copyWithCount(held.getCount() + moved));
            onContentsChanged(slot);
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // Unlike NeoForge, whose extractItem returns EMPTY for an amount of 0 before it checks the
        // slot, this stub checks the slot first and throws on a bad index even when nothing is
        // asked for.
        validateSlot(slot);
        ItemStack held = stacks.get(slot);
        int taken = Math.min(Math.min(amount, held.getCount()), held.getMaxStackSize());
        if (held.isEmpty() || taken <= 0) {
            return ItemStack.EMPTY;
        }
        if (!simulate) {
            int left = held.getCount() - taken;
            stacks.set(slot, left > 0 ? held.copyWithCount(left) : ItemStack.EMPTY);
            onContentsChanged(slot);
        }
        return held.copyWithCount(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 99;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    /** The slots (item id, count, slot index) and the size, in a new tag. */
    public CompoundTag serializeNBT(@Nullable HolderLookup.Provider provider) {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (!stack.isEmpty()) {
                CompoundTag item = new CompoundTag();
                item.putInt("Slot", i);
                // Only the item id and count are written, and the provider is ignored; NeoForge
                // saves each stack with ItemStack.save, so data components survive there but are
                // lost here and in deserializeNBT.
                item.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                item.putInt("count", stack.getCount());
                items.add(item);
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Items", items);
        tag.putInt("Size", stacks.size());
        return tag;
    }

    /** Reads a tag written by serializeNBT; the size in the tag replaces the current one. */
    public void deserializeNBT(@Nullable HolderLookup.Provider provider, CompoundTag tag) {
        setSize(tag.contains("Size") ? tag.getInt("Size") : stacks.size());
        ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompound(i);
            int slot = item.getInt("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item.getString("id"))),
                        item.getInt("count")));
            }
        }
        onLoad();
    }

    protected void validateSlot(int slot) {
        if (slot < 0 || slot >= stacks.size()) {
            throw new IndexOutOfBoundsException("no slot " + slot + " among " + stacks.size());
        }
    }

    protected void onLoad() {}

    protected void onContentsChanged(int slot) {}
}
