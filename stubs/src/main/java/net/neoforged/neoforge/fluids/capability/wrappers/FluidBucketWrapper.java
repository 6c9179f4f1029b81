// Stand-in for NeoForge's FluidBucketWrapper (only what Lorvevia calls).
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/** A bucket as a one-tank fluid handler: full (1000 mB of its fluid) or empty, nothing between. */
public class FluidBucketWrapper implements IFluidHandlerItem {
    public static final int BUCKET_VOLUME = 1000;

    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    /**
     * Only a BucketItem counts, so a milk bucket reads as empty here, unlike NeoForge's wrapper,
     * which reports it as milk once NeoForge's milk fluid is enabled.
     */
    public FluidStack getFluid() {
        if (container.getItem() instanceof BucketItem bucket) {
            Fluid content = bucket.content;
            if (content != Fluids.EMPTY) {
                return new FluidStack(content, BUCKET_VOLUME);
            }
        }
        return FluidStack.EMPTY;
    }

    protected void setFluid(FluidStack stack) {
        container = stack.isEmpty() ? new ItemStack(Items.BUCKET) : new ItemStack(stack.getFluid().getBucket());
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return BUCKET_VOLUME;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return true;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (container.getCount() != 1 || resource.getAmount() < BUCKET_VOLUME
                || container.getItem() != Items.BUCKET || !getFluid().isEmpty()
                || resource.getFluid().getBucket() == Items.AIR) {
            return 0;
        }
        if (action.execute()) {
            setFluid(resource);
        }
        return BUCKET_VOLUME;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        FluidStack held = getFluid();
        if (container.getCount() != 1 || resource.getAmount() < BUCKET_VOLUME || held.isEmpty()
                || !FluidStack.isSameFluidSameComponents(held, resource)) {
            return FluidStack.EMPTY;
        }
        if (action.execute()) {
            setFluid(FluidStack.EMPTY);
        }
        return held;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack held = getFluid();
        if (container.getCount() != 1 || maxDrain < BUCKET_VOLUME || held.isEmpty()) {
            return FluidStack.EMPTY;
        }
        if (action.execute()) {
            setFluid(FluidStack.EMPTY);
        }
        return held;
    }
}
