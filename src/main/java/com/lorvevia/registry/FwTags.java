package com.lorvevia.registry;

import com.lorvevia.Lorvevia;

import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Tags the mod defines.
 */
public final class FwTags {
    private FwTags() {}

    /**
     * Blocks counted as cold walls ({@code lorvevia:cold_walls}).
     */
    public static final TagKey<Block> COLD_WALLS = TagKey.create(
            Registries.BLOCK, Lorvevia.id("cold_walls"));

    /**
     * Fluids the frost tank accepts besides Frosium ({@code lorvevia:cold_liquid}).
     */
    public static final TagKey<Fluid> COLD_LIQUID = TagKey.create(
            Registries.FLUID, Lorvevia.id("cold_liquid"));

    /**
     * Whether the frost tank takes a fluid, given a test for its tag membership.
     */
    public static boolean frostTankTakes(Predicate<TagKey<Fluid>> isIn) {
        // Lets callers test membership without a FluidStack.
        return isIn.test(COLD_LIQUID);
    }

    /** The stack form, tested against {@link #COLD_LIQUID}'s membership. */
    public static boolean frostTankTakes(FluidStack stack) {
        // An empty stack is never accepted. Membership is tested on the fluid's default state, so
        // it depends only on the fluid, not the amount or data.
        return !stack.isEmpty() && frostTankTakes(tag -> stack.getFluid().defaultFluidState().is(tag));
    }
}
