// Stand-in for NeoForge's FluidIngredient (only what Lorvevia calls).
package net.neoforged.neoforge.fluids.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/** Matches fluid stacks either by a list of fluids or by a fluid tag. */
public final class FluidIngredient implements Predicate<FluidStack> {
    private final List<Fluid> fluids;
    private final TagKey<Fluid> tag;

    private FluidIngredient(List<Fluid> fluids, TagKey<Fluid> tag) {
        this.fluids = fluids;
        this.tag = tag;
    }

    public static FluidIngredient of(Fluid... fluids) {
        return new FluidIngredient(List.of(fluids), null);
    }

    public static FluidIngredient tag(TagKey<Fluid> tag) {
        return new FluidIngredient(List.of(), tag);
    }

    @Override
    public boolean test(FluidStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (Fluid f : getFluids()) {
            if (f.isSame(stack.getFluid())) {
                return true;
            }
        }
        return false;
    }

    /** The matching fluids, in list or tag order (a tag resolves against the live registry). */
    public List<Fluid> getFluids() {
        if (tag == null) {
            return fluids;
        }
        List<Fluid> out = new ArrayList<>();
        for (Holder<Fluid> h : BuiltInRegistries.FLUID.getTagOrEmpty(tag)) {
            out.add(h.value());
        }
        return out;
    }

    public FluidStack[] getStacks(int amount) {
        return getFluids().stream().map(f -> new FluidStack(f, amount)).toArray(FluidStack[]::new);
    }
}
