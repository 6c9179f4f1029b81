/*
 * Hooks the mod into JEI. JEI finds the class through @JeiPlugin and calls its registration
 * methods: first the six categories, then their recipes, then the blocks that act as catalysts.
 * Three recipe sets come from the client world's recipe manager and three from the categories' own
 * static lists. When the runtime arrives, it is saved in a static field and some items are hidden
 * from the ingredient list. The static show methods then open recipe views through that saved
 * runtime and do nothing until it has been set.
 */
package com.lorvevia.compat.jei;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.cold.ChilledMark;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwChilledOres;
import com.lorvevia.registry.FwRecipeTypes;
import com.simibubi.create.AllBlocks;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * JEI integration: registers our recipe categories, their recipes, the machines that
 * process them, and static entry points that open recipe views.
 */
@JeiPlugin
public class LorveviaJeiPlugin implements IModPlugin {

    /**
     * Null until JEI calls onRuntimeAvailable; every show method checks for that first, so calls
     * made before then are ignored.
     */
    private static IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return Lorvevia.id("jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Each category gets JEI's GUI helper for its icon and slot drawables; a category must be
        // registered here before recipes can be added under its TYPE.
        registration.addRecipeCategories(new InfusingCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new FreezingCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new DistillingCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new ColdProcessingCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new ColdFluidCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new PreservingCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Data-driven recipes can only be read from a loaded client world; with no world, the
        // infusing, freezing and preserving categories stay empty.
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            registration.addRecipes(InfusingCategory.TYPE,
                    level.getRecipeManager().getAllRecipesFor(FwRecipeTypes.INFUSING.getType()));
            registration.addRecipes(FreezingCategory.TYPE,
                    level.getRecipeManager().getAllRecipesFor(FwRecipeTypes.FREEZING.getType()));
            registration.addRecipes(PreservingCategory.TYPE,
                    level.getRecipeManager().getAllRecipesFor(FwRecipeTypes.FOOD_PRESERVING.getType()));
        }
        // These three lists come from the categories themselves and are added whether or not a
        // world is loaded.
        registration.addRecipes(DistillingCategory.TYPE, DistillingCategory.recipes());
        registration.addRecipes(ColdProcessingCategory.TYPE, ColdProcessingCategory.recipes());
        registration.addRecipes(ColdFluidCategory.TYPE, ColdFluidCategory.recipes());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // A category can have several catalysts and a block can serve several categories; the Cryo
        // Infuser covers infusing, preserving and freezing, and Create's basin covers both
        // freezing and cold processing.
        registration.addRecipeCatalyst(new ItemStack(FwBlocks.CRYO_INFUSER.get()), InfusingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(FwBlocks.CRYO_INFUSER.get()), PreservingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(FwBlocks.CRYO_INFUSER.get()), FreezingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(AllBlocks.BASIN.get()), FreezingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(FwBlocks.COLUMN_BASE.get()), DistillingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(FwBlocks.RESERVOIR.get()), DistillingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(AllBlocks.CRUSHING_WHEEL.get()), ColdProcessingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(AllBlocks.MILLSTONE.get()), ColdProcessingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(AllBlocks.BASIN.get()), ColdProcessingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(AllBlocks.MECHANICAL_MIXER.get()), ColdProcessingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(AllBlocks.MECHANICAL_PRESS.get()), ColdProcessingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(FwBlocks.VENT.get()), ColdFluidCategory.TYPE);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // The runtime is stored before anything else so the show methods can use it.
        runtime = jeiRuntime;
        // The passage blocks get no JEI entry of their own.
        jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK,
                List.of(new ItemStack(FwBlocks.SHAFT_PASSAGE.get()), new ItemStack(FwBlocks.PIPE_PASSAGE.get())));
        // Chilled ore entries are hidden as well.
        jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK,
                FwChilledOres.hidden());
    }

    // --- entry points that open recipe views ---

    public static void showChilled() {
        // Opens the recipes that produce a marked raw iron stack, by focusing on it as an output.
        if (runtime != null) {
            runtime.getRecipesGui().show(runtime.getJeiHelpers().getFocusFactory()
                    .createFocus(RecipeIngredientRole.OUTPUT, VanillaTypes.ITEM_STACK,
                            ChilledMark.mark(new ItemStack(Items.RAW_IRON))));
        }
    }

    /**
     * Shows Create's crushing recipes that take a chilled raw ore as input.
     */
    public static void showChilledUses() {
        // The same marked raw iron stack is used, but as an input focus.
        if (runtime == null) return;
        var focus = runtime.getJeiHelpers().getFocusFactory()
                .createFocus(RecipeIngredientRole.INPUT, VanillaTypes.ITEM_STACK,
                        ChilledMark.mark(new ItemStack(Items.RAW_IRON)));
        // Create's crushing type is looked up by its id; if JEI does not know it, ifPresent skips
        // the call and no view opens.
        runtime.getJeiHelpers().getRecipeType(
                        ResourceLocation.fromNamespaceAndPath("create", "crushing"))
                .ifPresent(type -> {
                    var manager = runtime.getRecipeManager();
                    // raw so the lookup and the category share one recipe type
                    RecipeType t = type;
                    // limitFocus keeps only the crushing recipes that accept the focused stack;
                    // the same focus is then handed to the view.
                    List recipes = manager.createRecipeLookup(t).limitFocus(List.of(focus)).get().toList();
                    runtime.getRecipesGui().showRecipes(manager.getRecipeCategory(t), recipes, List.of(focus));
                });
    }

    public static void showChilledInfusion() {
        if (runtime == null) return;
        // only the infusing recipes that use frosium
        var manager = runtime.getRecipeManager();
        // Only infusing recipes with a positive frosium amount are kept; this is the same test
        // fluidOf in InfusingCategory uses to show frosium. No focus is passed, so the view lists
        // these recipes plainly.
        var category = manager.getRecipeCategory(InfusingCategory.TYPE);
        var chilled = manager.createRecipeLookup(InfusingCategory.TYPE).get()
                .filter(r -> r.value().frosiumAmount() > 0).toList();
        runtime.getRecipesGui().showRecipes(category, chilled, List.of());
    }

    public static void showDistilling() {
        // Opens the whole category with no focus; the freezing and infusing methods below do the
        // same for their types.
        if (runtime != null) runtime.getRecipesGui().showTypes(List.of(DistillingCategory.TYPE));
    }

    public static void showFreezing() {
        if (runtime != null) runtime.getRecipesGui().showTypes(List.of(FreezingCategory.TYPE));
    }

    public static void showInfusing() {
        if (runtime != null) runtime.getRecipesGui().showTypes(List.of(InfusingCategory.TYPE));
    }
}
