/*
 * Shows freezing recipes in JEI. setRecipe lays out the slots: an ice-gas catalyst in the
 * bottom-left, then a row of fluid inputs followed by item inputs, and an upward column of
 * outputs. draw paints Create's shadow and arrow, the animated infuser and the gas label at fixed
 * positions. The catalyst slot and the label both take their amount from iceGas(), so the two
 * always show the same figure.
 */
package com.lorvevia.compat.jei;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.content.infuser.FreezingRecipe;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.foundation.gui.AllGuiTextures;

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
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/** JEI view of {@link FreezingRecipe}. */
public class FreezingCategory implements IRecipeCategory<RecipeHolder<FreezingRecipe>> {

    /**
     * Key under which the plugin registers freezing recipes and catalysts; it must be the same
     * object passed to addRecipes and addRecipeCatalyst.
     */
    public static final RecipeType<RecipeHolder<FreezingRecipe>> TYPE =
            RecipeType.createRecipeHolderType(Lorvevia.id("freezing"));

    /**
     * Canvas size that all slot and draw coordinates are measured against; the extra height over
     * the other categories gives the output column room to grow upward.
     */
    private static final int WIDTH = 177;
    private static final int HEIGHT = 80;

    private final IDrawable icon;
    private final IDrawable slot;
    private final AnimatedInfuser infuser = new AnimatedInfuser(true);

    public FreezingCategory(IGuiHelper gui) {
        this.icon = gui.createDrawableItemStack(new ItemStack(FwBlocks.CRYO_INFUSER.get()));
        this.slot = gui.getSlotDrawable();
    }

    // Falls back to the default when the config can't be read yet.
    private static int iceGas() {
        // Called during both layout and every draw, so a config that is not yet loaded falls back
        // to the default for both.
        try {
            return FwConfig.get(FwConfig.INFUSER_ICE_GAS);
        } catch (RuntimeException e) {
            return FwConfig.INFUSER_ICE_GAS.getDefault();
        }
    }

    @Override
    public RecipeType<RecipeHolder<FreezingRecipe>> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("lorvevia.jei.freezing");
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
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<FreezingRecipe> holder, IFocusGroup focuses) {
        // The catalyst renderer capacity is clamped to at least 1, so a configured amount of 0
        // still gives a valid gauge of capacity 1.
        FreezingRecipe recipe = holder.value();

        // The ice gas catalysing it, in the bottom-left.
        builder.addSlot(RecipeIngredientRole.CATALYST, 7, 61)
                .setBackground(slot, -1, -1)
                .addIngredient(NeoForgeTypes.FLUID_STACK, FwFluids.gas(iceGas()))
                .setFluidRenderer(Math.max(1, iceGas()), false, 16, 16);

        // Inputs start one slot right of the catalyst at x=7 and advance 20 each, fluids first;
        // two fluids and one item land at x=27, 47 and 67.
        int x = 27;
        for (SizedFluidIngredient fluid : recipe.getFluidIngredients()) {
            // The renderer capacity is the ingredient's own amount, and every alternative fluid of
            // the ingredient cycles in this one slot.
            builder.addSlot(RecipeIngredientRole.INPUT, x, 61)
                    .setBackground(slot, -1, -1)
                    .addIngredients(NeoForgeTypes.FLUID_STACK, List.of(fluid.getFluids()))
                    .setFluidRenderer(fluid.amount(), false, 16, 16);
            x += 20;
        }
        // Each item ingredient gets its own slot, cycling through the items it accepts.
        for (Ingredient ingredient : recipe.getIngredients()) {
            builder.addSlot(RecipeIngredientRole.INPUT, x, 61)
                    .setBackground(slot, -1, -1)
                    .addIngredients(ingredient);
            x += 20;
        }

        // The outputs, stacked upward in one column.
        int outputY = 60;
        // Outputs start at y=60 and step up by 20, so within the 80-pixel height four results sit
        // at 60, 40, 20 and 0. Only each output's stack is shown, not its roll chance.
        for (ProcessingOutput output : recipe.getRollableResults()) {
            builder.addSlot(RecipeIngredientRole.OUTPUT, 141, outputY)
                    .setBackground(slot, -1, -1)
                    .addItemStack(output.getStack());
            outputY -= 20;
        }
    }

    @Override
    public void draw(RecipeHolder<FreezingRecipe> holder, IRecipeSlotsView slots, GuiGraphics graphics,
                     double mouseX, double mouseY) {
        // Fixed decorations that do not depend on the recipe, drawn beneath the slots.
        AllGuiTextures.JEI_SHADOW.render(graphics, 61, 63);
        AllGuiTextures.JEI_LONG_ARROW.render(graphics, 62, 66);
        infuser.draw(graphics, 81, 14);

        // Opaque grey text with no shadow; the translation key is the same one the infusing and
        // preserving categories use for their gas labels.
        graphics.drawString(Minecraft.getInstance().font,
                Component.translatable("lorvevia.jei.infusing.gas", iceGas()),
                5, 51, 0xFF606060, false);
    }
}
