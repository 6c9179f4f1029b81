// Stand-in for Create's GenericItemEmptying (only what Lorvevia calls).
package com.simibubi.create.content.fluids.transfer;

import net.createmod.catnip.data.Pair;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/** Emptying one item of a stack through its fluid handler (a bucket is one). */
public final class GenericItemEmptying {
    private GenericItemEmptying() {}

    /**
     * Drains one item of {@code stack}: the fluid that came out and the item left behind. Unless
     * {@code simulate}, the stack loses that one item. Nothing drained gives an empty fluid and item.
     */
    public static Pair<FluidStack, ItemStack> emptyItem(Level level, ItemStack stack, boolean simulate) {
        ItemStack one = stack.copyWithCount(1);
        // Potion bottles get no special case here and give nothing unless they have a fluid
        // handler; Create drains them into its potion fluid.
        IFluidHandlerItem handler = GenericItemFilling.handler(one);
        if (handler == null) return Pair.of(FluidStack.EMPTY, ItemStack.EMPTY);
        FluidStack drained = handler.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.EXECUTE);
        if (drained.isEmpty()) return Pair.of(FluidStack.EMPTY, ItemStack.EMPTY);
        if (!simulate) stack.shrink(1);
        return Pair.of(drained, handler.getContainer());
    }
}
