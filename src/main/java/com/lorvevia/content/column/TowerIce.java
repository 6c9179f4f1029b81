package com.lorvevia.content.column;

import com.lorvevia.platform.Loader;
import com.lorvevia.registry.FwDataMaps;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The tower's ice reserve: four slots of items with an ice value, plus a fractional credit so
 * partial doses are tracked exactly.
 */
final class TowerIce {
    static final int SLOTS = 4;
    /** The reserve's per-slot stack size. */
    static final int SLOT_LIMIT = 16;

    private final ItemStackHandler reserve;
    /**
     * Doses already pulled out of items but not yet used. use never drives this below zero.
     */
    private double credit;

    /** The reserve as seen from outside: inserts gated by {@code accepts}, no extraction. */
    final IItemHandler input;

    TowerIce(Runnable onChange, BooleanSupplier accepts) {
        this.reserve = new ItemStackHandler(SLOTS) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Only items with a positive ice value are held.
                return FwDataMaps.iceValue(stack) > 0;
            }

            @Override
            public int getSlotLimit(int slot) {
                return SLOT_LIMIT;
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Every slot change, including each single item that take pulls, reaches the
                // owner's callback.
                onChange.run();
            }
        };
        input = new Input(accepts);
    }

    /** The reserve in doses: the slot stacks plus the fractional credit. */
    double stock() {
        double stock = credit;
        for (int i = 0; i < SLOTS; i++) {
            ItemStack s = reserve.getStackInSlot(i);
            // Each slot adds its count times the per-item value. The credit adds the fraction on
            // top.
            stock += (double) (s.getCount() * FwDataMaps.iceValue(s));
        }
        return stock;
    }

    /** Pulls whole items from the slots into the credit until the need is met. */
    boolean take(double need) {
        // Items are pulled one at a time in slot order, so the credit can overshoot the need by
        // less than one item's value. With items worth 1, a need of 2.5 pulls three and leaves 0.5
        // after use. If the reserve runs out, false is returned but the pulled items stay in the
        // credit.
        for (int i = 0; i < SLOTS && credit < need; i++)
            while (credit < need && !reserve.getStackInSlot(i).isEmpty()) {
                ItemStack one = reserve.extractItem(i, 1, false);
                credit += FwDataMaps.iceValue(one);
            }
        return credit >= need;
    }

    void use(double amount) {
        // Clamped so the credit never goes negative.
        credit = Math.max(0, credit - amount);
    }

    /**
     * Takes over another reserve and its credit. What doesn't fit drops at {@code pos}.
     */
    void absorb(TowerIce other, Level level, BlockPos pos) {
        // The other reserve's credit moves over before its items.
        credit += other.credit;
        other.credit = 0;
        for (int i = 0; i < SLOTS; i++) {
            ItemStack rest = ItemHandlerHelper.insertItemStacked(reserve, other.reserve.getStackInSlot(i), false);
            // The other slot is cleared whether or not everything fit, so no item is counted
            // twice.
            other.reserve.setStackInSlot(i, ItemStack.EMPTY);
            if (!rest.isEmpty())
                Block.popResource(level, pos, rest);
        }
    }

    void drop(Level level, BlockPos pos) {
        for (int i = 0; i < SLOTS; i++) {
            // Only the items drop. The credit stays.
            Block.popResource(level, pos, reserve.getStackInSlot(i));
            reserve.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    /** Fills every slot with a full stack of blue ice. */
    void fillWithBlueIce() {
        // Written directly, so the ice-value check is bypassed and whatever was there is replaced.
        for (int i = 0; i < SLOTS; i++)
            reserve.setStackInSlot(i, new ItemStack(Items.BLUE_ICE, SLOT_LIMIT));
    }

    void write(CompoundTag tag, @Nullable HolderLookup.Provider registries) {
        tag.put("Ice", Loader.writeItems(reserve, registries));
        tag.putDouble("IceCredit", credit);
    }

    void read(CompoundTag tag, @Nullable HolderLookup.Provider registries) {
        // ItemStackHandler.setSize replaces its stacks. If the saved size differs, the items just
        // read are kept aside and put back into the resized reserve.
        Loader.readItems(reserve, registries, tag.getCompound("Ice"));
        // Keep the reserve at its slot count whatever size was saved.
        if (reserve.getSlots() != SLOTS) {
            ItemStack[] saved = new ItemStack[reserve.getSlots()];
            for (int i = 0; i < saved.length; i++)
                saved[i] = reserve.getStackInSlot(i);
            reserve.setSize(SLOTS);
            for (int i = 0; i < Math.min(saved.length, SLOTS); i++)
                reserve.setStackInSlot(i, saved[i]);
        }
        credit = tag.getDouble("IceCredit");
    }

    /** Insert-only view of the reserve. */
    private final class Input implements IItemHandler {
        private final BooleanSupplier accepts;

        Input(BooleanSupplier accepts) {
            this.accepts = accepts;
        }

        @Override
        public int getSlots() {
            return SLOTS;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return reserve.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // When accepts is false, the whole stack comes back untouched.
            return accepts.getAsBoolean() ? reserve.insertItem(slot, stack, simulate) : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY; // ice is spent, not returned
        }

        @Override
        public int getSlotLimit(int slot) {
            return SLOT_LIMIT;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Validity ignores accepts. Only insertItem applies that gate.
            return reserve.isItemValid(slot, stack);
        }
    }
}
