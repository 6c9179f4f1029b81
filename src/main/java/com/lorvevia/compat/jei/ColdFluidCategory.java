/*
 * Builds and shows JEI pages for cold fluids. recipes turns the client level's cold fluid entries
 * into pages, each pairing an entry with the source fluids that resolve to it. Each page then gets
 * one fluid slot and three text lines: temperature, coverage and rate. Entries appear in the
 * reverse of the order ColdFluids.all returns. With no client level, no pages are made.
 */
package com.lorvevia.compat.jei;

import com.lorvevia.content.cold.ColdFluid;
import com.lorvevia.content.cold.ColdFluids;
import com.lorvevia.registry.FwBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** JEI category listing the cold fluids with their temperature, coverage and rate. */
public class ColdFluidCategory implements IRecipeCategory<ColdFluidCategory.Page> {

    public static final RecipeType<Page> TYPE = RecipeType.create("lorvevia", "cold_fluids", Page.class);

    private static final int WIDTH = 177;
    private static final int HEIGHT = 36;
    private static final int TEXT = 0xFF606060;

    /** One page: a cold fluid entry and the source fluids it applies to. */
    public record Page(ColdFluid cold, List<Fluid> fluids) {
    }

    public static List<Page> recipes() {
        ClientLevel level = Minecraft.getInstance().level;
        // Cold fluid entries are read from the client level, so before a world is loaded the list
        // is empty.
        if (level == null) {
            return List.of();
        }

        List<Page> pages = new ArrayList<>();
        List<ColdFluid> all = new ArrayList<>(ColdFluids.all(level));
        Collections.reverse(all);

        for (ColdFluid cold : all) {
            List<Fluid> fluids = new ArrayList<>();
            // An entry names either a single fluid or a tag; when the fluid is null, the tag is
            // expanded instead.
            if (cold.fluid() != null) {
                fluids.add(cold.fluid());
            } else {
                BuiltInRegistries.FLUID.getTag(cold.tag()).ifPresent(set -> set.forEach(holder -> {
                    Fluid fluid = holder.value();
                    // Skips the empty fluid, non-source (flowing) fluids and repeats, so a page
                    // lists each source fluid once.
                    if (fluid != Fluids.EMPTY
                            && fluid.isSource(fluid.defaultFluidState())
                            && !fluids.contains(fluid)) {
                        fluids.add(fluid);
                    }
                }));
            }
            // Keep only the fluids that resolve to this entry
            fluids.removeIf(fluid -> ColdFluids.of(level, fluid) != cold);
            // An entry whose fluids all resolve to other entries, or whose tag is absent or empty,
            // gets no page.
            if (!fluids.isEmpty()) {
                pages.add(new Page(cold, fluids));
            }
        }

        return pages;
    }

    private final IDrawable icon;
    private final IDrawable slot;

    public ColdFluidCategory(IGuiHelper gui) {
        this.icon = gui.createDrawableItemStack(new ItemStack(FwBlocks.VENT.get()));
        this.slot = gui.getSlotDrawable();
    }

    @Override
    public RecipeType<Page> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("lorvevia.jei.cold_fluids");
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
    public void setRecipe(IRecipeLayoutBuilder builder, Page recipe, IFocusGroup focuses) {
        // The background sits one pixel up and left, so the 18-pixel slot frame surrounds the
        // 16-pixel fluid.
        var input = builder.addSlot(RecipeIngredientRole.INPUT, 3, 10)
                .setBackground(slot, -1, -1);

        for (Fluid fluid : recipe.fluids()) {
            // All fluids share one slot, so JEI cycles through them; each one is shown at the
            // entry's amount.
            input.addFluidStack(fluid, recipe.cold().amount());
        }
        // The capacity equals the amount, so the fluid fills the 16x16 area completely.
        input.setFluidRenderer(recipe.cold().amount(), false, 16, 16);
    }

    @Override
    public void draw(Page recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        ColdFluid cold = recipe.cold();

        // Three lines at y 2, 13 and 24 fit within the 36-pixel height and start at x 26, to the
        // right of the slot.
        graphics.drawString(font, Component.translatable("lorvevia.jei.cold_fluids.temperature",
                cold.temperature()), 26, 2, TEXT, false);
        graphics.drawString(font, Component.translatable("lorvevia.jei.cold_fluids.coverage",
                cold.coverage()), 26, 13, TEXT, false);
        graphics.drawString(font, Component.translatable("lorvevia.jei.cold_fluids.rate",
                cold.amount()), 26, 24, TEXT, false);
    }
}
