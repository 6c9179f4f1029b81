/*
 * Collects loader-bound engine calls behind static wrappers: baking models with cutout materials,
 * rendering fluid boxes through Catnip, NBT for fluid tanks and item handlers, single-input recipe
 * lookups, rolling processing results, mod presence checks and filling creative tanks. Each method
 * makes one delegated call and keeps no state, so the methods can be called in any order.
 */
package com.lorvevia.platform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.tank.CreativeFluidTankBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.material.Materials;
import dev.engine_room.flywheel.lib.model.baked.BakedModelBuilder;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.List;
import java.util.Optional;

import net.createmod.catnip.platform.NeoForgeCatnipServices;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/** Loader-specific engine services behind one set of statics. */
public final class Loader {
    /**
     * Private, so the class is only used through its statics.
     */
    private Loader() {}

    /** Pump pressure nudge switch; off on this loader. */
    public static final boolean NUDGE_PUMP_PRESSURE = false;

    /** A baked model of the partial with cutout materials, shaded or unshaded as requested. */
    public static Model cutout(PartialModel partial) {
        // Chooses the material by the shaded flag alone: shaded quads get CUTOUT_BLOCK and
        // unshaded ones get CUTOUT_UNSHADED_BLOCK. The render type argument is ignored.
        return new BakedModelBuilder(partial.get())
                .materialFunc((renderType, shaded) -> shaded
                        ? Materials.CUTOUT_BLOCK
                        : Materials.CUTOUT_UNSHADED_BLOCK)
                .build();
    }

    /** Renders a box of the fluid through Catnip's fluid renderer. */
    public static void renderFluidBox(Fluid fluid, int capacity,
            float x0, float y0, float z0, float x1, float y1, float z1,
            MultiBufferSource buffer,
            PoseStack ps, int light,
            boolean renderBottom, boolean invertIfGas) {
        // Wraps the fluid and capacity in a new FluidStack for the renderer. The box spans
        // (x0,y0,z0) to (x1,y1,z1) in the pose's space.
        NeoForgeCatnipServices.FLUID_RENDERER.renderFluidBox(
                new FluidStack(fluid, capacity),
                x0, y0, z0, x1, y1, z1,
                buffer, ps, light, renderBottom, invertIfGas);
    }

    public static CompoundTag writeTank(FluidTank tank, @Nullable HolderLookup.Provider registries,
            CompoundTag tag) {
        // Returns the tag the tank wrote into, so callers can nest it under a key.
        return tank.writeToNBT(registries, tag);
    }

    public static void readTank(FluidTank tank, @Nullable HolderLookup.Provider registries,
            CompoundTag tag) {
        // Expects the layout that writeTank produced for the same tank.
        tank.readFromNBT(registries, tag);
    }

    public static boolean fluidTooltip(IHaveGoggleInformation self, List<Component> tooltip,
            boolean sneaking, IFluidHandler handler) {
        // Passes the helper's boolean back unchanged.
        return self.containedFluidTooltip(tooltip, sneaking, handler);
    }

    public static <R extends Recipe<SingleRecipeInput>> List<R> recipesFor(
            Level level, RecipeType<R> type, ItemStack stack) {
        // Wraps the stack as a single-item input and unwraps each holder, so callers get bare
        // recipes in the manager's order.
        return level.getRecipeManager()
                .getRecipesFor(type, new SingleRecipeInput(stack), level)
                .stream().map(RecipeHolder::value).toList();
    }

    public static <R extends Recipe<SingleRecipeInput>> Optional<R> recipeFor(
            Level level, RecipeType<R> type, ItemStack stack) {
        // Uses the same input as recipesFor but yields one match, or empty when none matches.
        return level.getRecipeManager()
                .getRecipeFor(type, new SingleRecipeInput(stack), level)
                .map(RecipeHolder::value);
    }

    public static List<ItemStack> rollResults(ProcessingRecipe<?, ?> recipe, RandomSource random) {
        // Each call rolls the output chances again with the given random source, so repeated calls
        // can return different stacks.
        return recipe.rollResults(random);
    }

    public static CompoundTag writeItems(ItemStackHandler handler,
            @Nullable HolderLookup.Provider provider) {
        // Produces a fresh tag, and readItems takes the same shape back.
        return handler.serializeNBT(provider);
    }

    public static void readItems(ItemStackHandler handler,
            @Nullable HolderLookup.Provider provider, CompoundTag tag) {
        // Replaces the handler's contents with what writeItems stored.
        handler.deserializeNBT(provider, tag);
    }

    /** Whether the mod with the given id is loaded. */
    public static boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /** Fills a creative tank with the given amount of the fluid. */
    public static void setCreativeFluid(CreativeFluidTankBlockEntity.CreativeSmartFluidTank tank, Fluid fluid,
            int amount) {
        // The given amount becomes the whole contained amount; it is not added to what was there.
        tank.setContainedFluid(new FluidStack(fluid, amount));
    }
}
