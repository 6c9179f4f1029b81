/*
 * Shows food-preserving recipes in JEI, one per preservation level. setRecipe puts the example
 * foods in the input slot and their preserved previews for the recipe's level in the output slot,
 * filled in the same loop and focus-linked so they cycle together. The fluid slot shows the first
 * fluid ingredient's alternatives. amount() feeds both that slot's capacity and the gas label.
 * draw adds the level's keeping time, right-aligned at the top.
 */
package com.lorvevia.compat.jei;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.infuser.FoodPreserving;
import com.lorvevia.content.infuser.FoodPreservingRecipe;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * JEI view of {@link FoodPreservingRecipe}: one recipe per preservation level,
 * with a preview of what it does to the example foods.
 */
public class PreservingCategory implements IRecipeCategory<RecipeHolder<FoodPreservingRecipe>> {

    /**
     * Key used to register the preserving recipes read from the client world and the Cryo Infuser
     * as their catalyst.
     */
    public static final RecipeType<RecipeHolder<FoodPreservingRecipe>> TYPE =
            RecipeType.createRecipeHolderType(Lorvevia.id("food_preserving"));

    private static final int WIDTH = 177;
    private static final int HEIGHT = 70;

    private final IDrawable icon;
    private final IDrawable slot;
    private final AnimatedInfuser infuser = new AnimatedInfuser();

    public PreservingCategory(IGuiHelper gui) {
        this.icon = gui.createDrawableItemStack(new ItemStack(FwBlocks.CRYO_INFUSER.get()));
        this.slot = gui.getSlotDrawable();
    }

    @Override
    public RecipeType<RecipeHolder<FoodPreservingRecipe>> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("lorvevia.jei.food_preserving");
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<FoodPreservingRecipe> holder, IFocusGroup focuses) {
        FoodPreservingRecipe recipe = holder.value();

        // each example food beside how it looks after preserving at this level
        List<ItemStack> inputs = new ArrayList<>();
        List<ItemStack> outputs = new ArrayList<>();
        // Both lists are filled in one loop, so index i of outputs is always the preview of input
        // i; the focus link depends on this.
        for (ItemStack example : FoodPreserving.examples()) {
            inputs.add(example);
            // The preview is computed for this recipe's level, so each level's recipe shows
            // different outputs for the same foods.
            outputs.add(FoodPreserving.display(example, recipe.level()));
        }
        var input = builder.addSlot(RecipeIngredientRole.INPUT, 27, 51)
                .setBackground(slot, -1, -1)
                .addItemStacks(inputs);

        // With no fluid ingredient the list is empty and the slot shows only its background.
        List<FluidStack> fluids = fluids(recipe);
        // The capacity is the gas plus liquid sum, clamped to at least 1, so a sum of 0 still
        // gives a valid gauge.
        builder.addSlot(RecipeIngredientRole.INPUT, 7, 51)
                .setBackground(slot, -1, -1)
                .addIngredients(NeoForgeTypes.FLUID_STACK, fluids)
                .setFluidRenderer(Math.max(1, amount(recipe)), false, 16, 16);

        var output = builder.addSlot(RecipeIngredientRole.OUTPUT, 131, 50)
                .setBackground(slot, -1, -1)
                .addItemStacks(outputs);
        // pair each example with its preserved version
        builder.createFocusLink(input, output);
    }

    @Override
    public void draw(RecipeHolder<FoodPreservingRecipe> holder, IRecipeSlotsView slots, GuiGraphics graphics,
                     double mouseX, double mouseY) {
        AllGuiTextures.JEI_SHADOW.render(graphics, 61, 41);
        AllGuiTextures.JEI_LONG_ARROW.render(graphics, 52, 54);
        infuser.draw(graphics, 71, 22);

        Font font = Minecraft.getInstance().font;
        graphics.drawString(font,
                Component.translatable("lorvevia.jei.infusing.gas", amount(holder.value())),
                5, 41, 0xFF606060, false);
        // how long this level keeps food, right-aligned at the top
        Component lasts = Component.translatable(
                "lorvevia.jei.food_preserving.lasts", FoodPreserving.lastsText(holder.value().level()));
        // Right-aligned by subtracting the text width from 173: text 60 pixels wide starts at
        // x=113 and ends 4 pixels inside the 177-pixel width.
        graphics.drawString(font, lasts, 173 - font.width(lasts), 5, 0xFF606060, false);
    }

    private static List<FluidStack> fluids(FoodPreservingRecipe recipe) {
        // Only the first fluid ingredient is shown; a recipe without one yields an empty list
        // rather than throwing.
        return recipe.getFluidIngredients().isEmpty() ? List.of()
                : Arrays.asList(recipe.getFluidIngredients().get(0).getFluids());
    }

    private static int amount(FoodPreservingRecipe recipe) {
        // Gas and liquid are added together, e.g. gas 100 and liquid 50 give 150; the label and
        // the gauge capacity both use this sum.
        return recipe.gasAmount() + recipe.liquidAmount();
    }
}
