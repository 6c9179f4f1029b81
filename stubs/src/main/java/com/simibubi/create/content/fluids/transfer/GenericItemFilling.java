// Stand-in for Create's GenericItemFilling (only what Lorvevia calls).
package com.simibubi.create.content.fluids.transfer;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;

import org.jetbrains.annotations.Nullable;

/** Filling one item of a stack with fluid, through the item's fluid handler (a bucket is one). */
public final class GenericItemFilling {
    private GenericItemFilling() {}

    /**
     * Fills one item of {@code stack} with up to {@code requiredAmount} of the fluid and gives the filled item;
     * the stack loses that one item. Gives an empty stack (and keeps the stack) when nothing goes in.
     */
    public static ItemStack fillItem(Level level, int requiredAmount, ItemStack stack, FluidStack availableFluid) {
        ItemStack one = stack.copyWithCount(1);
        // Glass bottles get no special case here, while Create fills them with water or potion
        // fluid to make potion items.
        IFluidHandlerItem handler = handler(one);
        if (handler == null) return ItemStack.EMPTY;
        FluidStack toFill = availableFluid.copyWithAmount(requiredAmount);
        if (handler.fill(toFill, IFluidHandler.FluidAction.EXECUTE) <= 0) return ItemStack.EMPTY;
        stack.shrink(1);
        return handler.getContainer();
    }

    @Nullable
    static IFluidHandlerItem handler(ItemStack one) {
        IFluidHandlerItem handler = one.getCapability(Capabilities.FluidHandler.ITEM);
        if (handler == null && (one.is(Items.BUCKET) || one.getItem() instanceof BucketItem))
            handler = new FluidBucketWrapper(one);
        return handler;
    }
}
