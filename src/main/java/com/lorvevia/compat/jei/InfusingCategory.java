/*
 * Shows infusing recipes in JEI as one item input, one fluid input and one output. fluidOf picks
 * frosium or gas for a recipe; setRecipe and draw both call it, so the fluid slot and the amount
 * label agree. A recipe that marks shows every accepted input stamped by ChilledMark, focus-linked
 * to its input. Any other recipe shows its first rollable result.
 */
package com.lorvevia.compat.jei;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.cold.ChilledMark;
import com.lorvevia.content.infuser.InfusingRecipe;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import java.util.ArrayList;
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
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * JEI view of {@link InfusingRecipe}. Recipes that mark show their inputs carrying the
 * {@link ChilledMark mark} as output.
 */
public class InfusingCategory implements IRecipeCategory<RecipeHolder<InfusingRecipe>> {

    /**
     * Key the plugin uses both to register infusing recipes and to look them up again in
     * showChilledInfusion.
     */
    public static final RecipeType<RecipeHolder<InfusingRecipe>> TYPE =
            RecipeType.createRecipeHolderType(Lorvevia.id("infusing"));

    private static final int WIDTH = 177;
    private static final int HEIGHT = 70;

    private final IDrawable icon;
    private final IDrawable slot;
    private final AnimatedInfuser infuser = new AnimatedInfuser();

    public InfusingCategory(IGuiHelper gui) {
        this.icon = gui.createDrawableItemStack(new ItemStack(FwBlocks.CRYO_INFUSER.get()));
        this.slot = gui.getSlotDrawable();
    }

    @Override
    public RecipeType<RecipeHolder<InfusingRecipe>> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("lorvevia.jei.infusing");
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
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<InfusingRecipe> holder, IFocusGroup focuses) {
        InfusingRecipe recipe = holder.value();

        // Only the first ingredient is shown, so a recipe needs at least one or get(0) throws. The
        // slot is kept in a variable so a marking recipe can link it to the output.
        var input = builder.addSlot(RecipeIngredientRole.INPUT, 27, 51)
                .setBackground(slot, -1, -1)
                .addIngredients(recipe.getIngredients().get(0));

        // The fluid sits left of the item; the capacity is clamped to at least 1, so a gas amount
        // of 0 still gives a valid gauge.
        FluidStack fluid = fluidOf(recipe);
        builder.addSlot(RecipeIngredientRole.INPUT, 7, 51)
                .setBackground(slot, -1, -1)
                .addIngredient(NeoForgeTypes.FLUID_STACK, fluid)
                .setFluidRenderer(Math.max(1, fluid.getAmount()), false, 16, 16);

        // A marking recipe has no fixed result, so its output is built from the input itself.
        if (recipe.marks()) {
            List<ItemStack> chilled = new ArrayList<>();
            // mark is given a copy, so whatever it does to the stack does not reach the
            // ingredient's own stacks.
            for (ItemStack stack : recipe.getIngredients().get(0).getItems()) {
                chilled.add(ChilledMark.mark(stack.copy()));
            }
            // The list keeps the order of the input alternatives; the focus link relies on this so
            // that index i shows input i and its marked form together.
            var output = builder.addSlot(RecipeIngredientRole.OUTPUT, 131, 50)
                    .setBackground(slot, -1, -1)
                    .addItemStacks(chilled);
            // pair each input stack with its marked counterpart
            builder.createFocusLink(input, output);
        } else {
            // The first rollable result, or an empty stack when there is none; any further results
            // are not shown.
            ItemStack result = recipe.getRollableResultsAsItemStacks().isEmpty()
                    ? ItemStack.EMPTY : recipe.getRollableResultsAsItemStacks().get(0);
            builder.addSlot(RecipeIngredientRole.OUTPUT, 131, 50)
                    .setBackground(slot, -1, -1)
                    .addItemStack(result);
        }
    }

    @Override
    public void draw(RecipeHolder<InfusingRecipe> holder, IRecipeSlotsView slots, GuiGraphics graphics,
                     double mouseX, double mouseY) {
        AllGuiTextures.JEI_SHADOW.render(graphics, 61, 41);
        AllGuiTextures.JEI_LONG_ARROW.render(graphics, 52, 54);
        infuser.draw(graphics, 71, 22);

        // The label shows the amount of whichever fluid fluidOf chose, frosium or gas.
        graphics.drawString(Minecraft.getInstance().font,
                Component.translatable("lorvevia.jei.infusing.gas", fluidOf(holder.value()).getAmount()),
                5, 41, 0xFF606060, false);
    }

    /**
     * Frosium wins whenever its amount is positive: with frosium 250 and gas 100 the slot shows
     * 250 frosium and the gas amount is ignored; with frosium 0 it shows gas of the gas amount.
     */
    private static FluidStack fluidOf(InfusingRecipe recipe) {
        return recipe.frosiumAmount() > 0
                ? new FluidStack(FwFluids.frosium(), recipe.frosiumAmount())
                : FwFluids.gas(recipe.gasAmount());
    }
}
