/*
 * Turns distillation recipes into JEI pages. recipes() reads every distillation from the client
 * level, or one built-in gas and water recipe when there are none. page() turns each recipe and
 * the config values into one batch: fluid input amounts, the ice that pays for it, the result
 * amount and the stress. setRecipe stacks the input slots down the left and puts the result on the
 * right, while draw paints the rotor frame, stress text, arrows and column sprite between them.
 */
package com.lorvevia.compat.jei;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.content.column.Distillation;
import com.lorvevia.content.column.DistillingRecipe;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwDataMaps;
import com.lorvevia.registry.FwFluids;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.compat.jei.category.animations.AnimatedKinetics;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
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
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.fluids.FluidStack;

public class DistillingCategory implements IRecipeCategory<DistillingCategory.Page> {

    public static final RecipeType<Page> TYPE =
            RecipeType.create("lorvevia", "distilling", Page.class);
    private static final ResourceLocation SPRITE = Lorvevia.id("textures/gui/colum_spitre.png");
    private static final int SPRITE_W = 32;
    private static final int SPRITE_H = 65;

    private static final int WIDTH = 177;
    /**
     * The fixed layout is sized for two fluid inputs plus the ice slot below them, at y 32, 52 and
     * 72.
     */
    private static final int HEIGHT = 93;

    // The inputs left of the column, the output right of it.
    private static final int LEFT = 12;
    private static final int OUT = 147;
    private static final int SLOTS_Y = 32;
    private static final int ROW = 52;

    private static final int ARROW_LENGTH = 28;

    // The column sprite, and the 20×20 dashed frame around the rotor.
    private static final int SPRITE_X = 72;
    private static final int SPRITE_Y = 28;
    private static final int FRAME_X = LEFT - 2;
    /**
     * The frame sits at (10, 5), above the first input slot at y 32.
     */
    private static final int FRAME_Y = SLOTS_Y - 27;
    private static final int FRAME = 20;

    /**
     * One distilling recipe: the fluid inputs for one batch, the ice that can pay for it, the
     * result, and the stress at the reference RPM.
     */
    public record Page(List<FluidStack> fluids, List<ItemStack> ice, FluidStack result, int stress) {
    }

    /** Every distilling recipe in the world, or one default recipe when the world has none. */
    public static List<Page> recipes() {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level the list is empty, so the built-in recipe below is used.
        List<Distillation> all = level == null ? List.of() : DistillingRecipe.all(level);
        if (all.isEmpty()) {
            // Built-in page of gas and water making frosium, so the category is never empty.
            all = List.of(new Distillation(Distillation.FROSIUM, List.of(
                    new Distillation.Input(FwFluids.gas(), null, 0, 0),
                    new Distillation.Input(Fluids.WATER, null, 0, 0)), true, FwFluids.frosium(), true, 0, 0));
        }

        List<Page> pages = new ArrayList<>();
        for (Distillation distillation : all) pages.add(page(distillation));
        return pages;
    }

    /** Amounts from the recipe and the config. */
    private static Page page(Distillation distillation) {
        // Each value goes through value(), which uses the config default when the config cannot be
        // read.
        double kGas = value(FwConfig.GAS_PER_STRESS);
        double kLiquid = value(FwConfig.LIQUID_PER_ENERGY);
        int perLayer = value(FwConfig.TOWER_GAS_PER_LAYER);
        int rpm = value(FwConfig.TOWER_REFERENCE_RPM);
        double stress = value(FwConfig.TOWER_STRESS_PER_RPM) * rpm;

        // Ice needed per unit of result: 0 when the recipe takes no ice, the reciprocal of the
        // configured frosium per ice for energy recipes, and the recipe's own rate otherwise.
        double icePer = !distillation.ice ? 0 : distillation.energy
                ? 1.0 / value(FwConfig.TOWER_FROSIUM_PER_ICE)
                : distillation.icePerOutput;
        // The batch is the result made from one whole ice; a frosium-per-ice value of 250 gives
        // icePer 0.004 and made 250. Recipes without ice show 1000.
        int made = icePer > 0 ? (int) Math.round(1 / icePer) : 1000;
        // The first input's amount for the batch; with energy it is at least the configured
        // gas per liquid.
        double first = distillation.energy
                ? made * Math.max(value(FwConfig.TOWER_GAS_PER_LIQUID),
                        perLayer / (kLiquid * (perLayer / kGas + stress)))
                : made / distillation.perInput;

        List<FluidStack> fluids = new ArrayList<>();
        for (int input = 0; input < distillation.inputs.size(); input++) {
            // Inputs after the first use made × perOutput; the first input uses the amount
            // computed above.
            double per = distillation.inputs.get(input).perOutput();
            // Energy recipes fall back to the configured water per liquid.
            if (distillation.energy && per <= 0) per = value(FwConfig.TOWER_WATER_PER_LIQUID);
            // Inputs with no shown fluid get no slot, but the index still counts, so only index 0
            // uses the first amount.
            Fluid shown = distillation.inputs.get(input).shown();
            if (shown != null) fluids.add(new FluidStack(shown,
                    Math.max(1, (int) Math.round(input == 0 ? first : made * per))));
        }

        // The ice list is built only when the recipe uses ice, and the stress is rounded to whole
        // units.
        return new Page(fluids, icePer > 0 ? iceForOne() : List.of(),
                new FluidStack(distillation.result, made), (int) Math.round(stress));
    }

    /** Stacks of each ice item that add up to one whole ice value, smallest first. */
    private static List<ItemStack> iceForOne() {
        List<ItemStack> ice = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            // count is how many of this item make one whole ice: a value of 0.25 gives 4.
            double value = FwDataMaps.iceValue(new ItemStack(item));
            long count = value > 0 ? Math.round(1 / value) : 0;
            // Allow for rounding in the values.
            if (value > 0 && value <= 1 && Math.abs(1 / value - count) < 0.01) {
                ice.add(new ItemStack(item, (int) count));
            }
        }
        // With no matching item in the data map, packed ice and nine ice are shown instead.
        if (ice.isEmpty()) return List.of(new ItemStack(Items.PACKED_ICE), new ItemStack(Items.ICE, 9));
        // Smallest stack first, so the cheapest way to pay one ice comes first in the slot's
        // cycle.
        ice.sort(Comparator.comparingInt(ItemStack::getCount));
        return ice;
    }

    /**
     * Any runtime failure reading the config yields the spec's default, so pages can be built
     * before the config is loaded.
     */
    private static int value(ModConfigSpec.IntValue value) {
        try {
            return FwConfig.get(value);
        } catch (RuntimeException unloaded) {
            return value.getDefault();
        }
    }

    private static double value(ModConfigSpec.DoubleValue value) {
        try {
            return FwConfig.get(value);
        } catch (RuntimeException unloaded) {
            return value.getDefault();
        }
    }

    private final IDrawable icon;
    private final IDrawable slot;
    /**
     * One rotor per category instance; its angle comes from AnimatedKinetics, so it keeps turning
     * between frames.
     */
    private final Rotor rotor = new Rotor();

    public DistillingCategory(IGuiHelper gui) {
        this.icon = gui.createDrawableItemStack(new ItemStack(FwBlocks.COLUMN_BASE.get()));
        this.slot = gui.getSlotDrawable();
    }

    @Override
    public RecipeType<Page> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("lorvevia.jei.distilling");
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
        // Fluid slots run down from y 32, 20 pixels apart; the ice slot takes the next place after
        // the last fluid.
        int y = SLOTS_Y;
        for (FluidStack fluid : recipe.fluids()) {
            builder.addSlot(RecipeIngredientRole.INPUT, LEFT, y).setBackground(slot, -1, -1)
                    .addIngredient(NeoForgeTypes.FLUID_STACK, fluid)
                    .setFluidRenderer(fluid.getAmount(), false, 16, 16);
            // Next input below
            y += FRAME;
        }
        if (!recipe.ice().isEmpty()) {
            builder.addSlot(RecipeIngredientRole.INPUT, LEFT, y).setBackground(slot, -1, -1)
                    .addItemStacks(recipe.ice());
        }

        // The result sits at (147, 52), right of the column and level with the arrows.
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUT, ROW)
                .setBackground(slot, -1, -1)
                .addIngredient(NeoForgeTypes.FLUID_STACK, recipe.result())
                .setFluidRenderer(recipe.result().getAmount(), false, 16, 16);
    }

    @Override
    public void draw(Page recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;

        // The 20×20 frame at (10, 5) that the rotor is drawn inside.
        dashedFrame(graphics, FRAME_X, FRAME_Y, FRAME, FRAME);

        // The turning rotor inside the frame.
        rotor.draw(graphics, 13, 22);

        Component stress = Component.translatable("lorvevia.jei.distilling.stress", recipe.stress());
        // Stress text starts 4 pixels right of the frame, at x 34.
        graphics.drawString(font, stress, FRAME_X + FRAME + 4, 11,
                0xFF606060, false);

        // Arrows into and out of the column.
        int arrowY = ROW + 4;
        // Left arrow from x 72 − 6 − 28 = 38 to 66, ending 6 pixels before the sprite; the right
        // one starts at 72 + 32 + 7 = 111.
        arrow(graphics, SPRITE_X - 6 - ARROW_LENGTH, arrowY);
        // The texture is exactly the sprite's 32×65 size, so the whole image is drawn once at (72,
        // 28).
        graphics.blit(SPRITE, SPRITE_X, SPRITE_Y, 0f, 0f, SPRITE_W, SPRITE_H, SPRITE_W, SPRITE_H);
        arrow(graphics, SPRITE_X + SPRITE_W + 7, arrowY);
    }

    private static void arrow(GuiGraphics graphics, int x, int y) {
        AllGuiTextures texture = AllGuiTextures.JEI_ARROW;
        // u starts ARROW_LENGTH pixels before the texture's right edge, so only the 28 pixels at
        // the tip end are drawn.
        graphics.blit(texture.getLocation(), x, y, texture.getStartX() + texture.getWidth() - ARROW_LENGTH,
                texture.getStartY(), ARROW_LENGTH, texture.getHeight());
    }

    /**
     * A dashed border, two pixels drawn and two left out along each edge.
     */
    private static void dashedFrame(GuiGraphics graphics, int x, int y, int w, int h) {
        int color = 0xFF8B8B8B;
        // A dash starts every 4 pixels; min clips the last dash at the edge. A width of 20 gives
        // dashes at 0, 4, 8, 12 and 16.
        for (int i = 0; i < w; i += 4) {
            graphics.fill(x + i, y, x + Math.min(i + 2, w), y + 1, color);
            graphics.fill(x + i, y + h - 1, x + Math.min(i + 2, w), y + h, color);
        }
        // Left and right edges use the same pattern down the height.
        for (int i = 0; i < h; i += 4) {
            graphics.fill(x, y + i, x + 1, y + Math.min(i + 2, h), color);
            graphics.fill(x + w - 1, y + i, x + w, y + Math.min(i + 2, h), color);
        }
    }

    /** A turning shaft and cogwheel. */
    static class Rotor extends AnimatedKinetics {
        public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
            PoseStack ms = graphics.pose();
            ms.pushPose();
            // z 100 lifts the models above the flat GUI drawn beneath them.
            ms.translate(xOffset, yOffset, 100);
            // Shaft and cogwheel share the current angle and the scale of 14, so they turn
            // together as one block.
            blockElement(shaft(Direction.Axis.Y)).rotateBlock(90, getCurrentAngle(), 0).scale(14).render(graphics);
            blockElement(AllPartialModels.SHAFTLESS_COGWHEEL).rotateBlock(90, getCurrentAngle(), 0).scale(14).render(graphics);
            ms.popPose();
        }
    }
}
