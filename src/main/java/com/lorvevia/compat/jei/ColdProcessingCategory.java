/*
 * Turns cold-process files into JEI pages and lays each page out. recipes() reads the process
 * files from the client level in sorted key order. page() resolves each file's inputs, the copies
 * of the recipe's main item or fluid result, and one Row per step with the last step first.
 * setRecipe places slots from a Page, and draw paints the description, temperatures and chance
 * labels at the same coordinates. Both cap the page at MAX_STEPS rows and MAX_SLOTS slots per row,
 * so the labels stay under their slots.
 */
package com.lorvevia.compat.jei;

import com.lorvevia.content.cold.ChilledMark;
import com.lorvevia.content.cold.ColdProcess;
import com.lorvevia.content.cold.ColdVersion;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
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
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * One page per cold process: its inputs and a description on top, then one row of outputs
 * per step.
 */
public class ColdProcessingCategory implements IRecipeCategory<ColdProcessingCategory.Page> {

    /**
     * Key that registration and recipe lookups use to find these pages in JEI.
     */
    public static final RecipeType<Page> TYPE = RecipeType.create("lorvevia", "cold_processing", Page.class);

    private static final int WIDTH = 177;
    private static final int HEADER = 34;
    private static final int ROW = 28;
    private static final int MAX_STEPS = 3;
    private static final int MAX_SLOTS = 6;
    /**
     * 34 + 3 × 28 = 118 pixels: the header text plus room for three step rows.
     */
    private static final int HEIGHT = HEADER + MAX_STEPS * ROW;
    private static final int SLOTS_X = 52;
    /**
     * Horizontal distance between output slots; the sixth slot (s = 5) sits at 52 + 5 × 21 = 157.
     */
    private static final int SLOT_STEP = 21;
    /**
     * ARGB colour with full alpha, so the grey text is drawn opaque.
     */
    private static final int TEXT = 0xFF60_6060;
    /** Show fluid inputs at this visible amount. */
    private static final int FLUID_SHOWN = 1000;

    /**
     * One output slot: every item it might be, or one fluid with its amount.
     */
    public record Slot(List<ItemStack> stacks, @Nullable Fluid fluid, int amount, float chance, boolean linked) {
        /**
         * Item-only slot: no fluid and an amount of 0, so setRecipe renders the stacks.
         */
        Slot(List<ItemStack> stacks, float chance, boolean linked) {
            this(stacks, null, 0, chance, linked);
        }

        /**
         * setRecipe tests this for null to choose between a fluid renderer and item stacks.
         */
        public @Nullable Fluid fluid() {
            return fluid;
        }
    }

    /**
     * temperature may be ColdProcess.ANYWHERE; slots hold the step's outputs, then copies, then
     * fluids, then fluid copies.
     */
    public record Row(int temperature, List<Slot> slots) {
    }

    /**
     * One process. {@code linked} ties the inputs to the copied outputs in one focus link.
     * {@code replacesLast} is set when any step replaces the last one.
     */
    public record Page(ColdProcess cold, List<ItemStack> inputs, List<Fluid> fluidInputs, boolean linked,
                       boolean replacesLast, List<Row> rows) {
    }

    /**
     * Gives an empty list when no client level is loaded, because the recipe manager comes from
     * that level.
     */
    public static List<Page> recipes() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();
        RecipeManager recipes = level.getRecipeManager();

        List<Page> pages = new ArrayList<>();
        // Copying into a TreeMap sorts the files by key, so the pages come out in the same order
        // on every load.
        for (var file : new TreeMap<>(ColdVersion.files(recipes)).entrySet()) {
            try {
                Page page = page(ColdProcess.read(file.getKey(), file.getValue(), level.registryAccess()),
                        recipes);
                // Pages whose rows all have no slots would show nothing, so they are dropped.
                if (page.rows().stream().anyMatch(row -> !row.slots().isEmpty())) pages.add(page);
            } catch (RuntimeException badFile) {
                // A broken process should not cost its neighbours.
            }
        }
        return pages;
    }

    /**
     * Builds one Page from a parsed process, using the recipe manager to find the recipe the
     * process names or the recipes its inputs run.
     */
    private static Page page(ColdProcess cold, RecipeManager recipes) {
        // named stays null when the process names no recipe; it then decides both the input
        // fallback and where copies get their main result.
        @Nullable Recipe<?> named = cold.recipe() == null
                ? null : ColdVersion.recipesOf(recipes, cold.process()).get(cold.recipe());

        List<ItemStack> all = new ArrayList<>();
        List<Fluid> fluidInputs = new ArrayList<>();
        for (ColdProcess.Entry input : cold.ingredients()) {
            if (input.item() != null) {
                for (ItemStack stack : input.item().getItems()) {
                    // The marker goes on a copy, so the stacks returned by the ingredient are left
                    // as they are.
                    all.add(input.chilled() ? ChilledMark.mark(stack.copy()) : stack.copy());
                }
            } else if (input.fluid() != null) {
                fluidInputs.add(input.fluid());
            } else {
                // Only source fluids from the tag are kept, so a fluid does not also show up as
                // its flowing form.
                for (Holder<Fluid> fluid : BuiltInRegistries.FLUID.getTagOrEmpty(input.fluidTag())) {
                    if (fluid.value().isSource(fluid.value().defaultFluidState())) {
                        fluidInputs.add(fluid.value());
                    }
                }
            }
        }
        // A process with no inputs of its own leans on the recipe it runs.
        if (all.isEmpty() && named != null && !named.getIngredients().isEmpty()) {
            // Only the options of the recipe's first ingredient become inputs.
            for (ItemStack stack : named.getIngredients().get(0).getItems()) all.add(stack.copy());
        }

        // Copies repeat the main result of the recipe: the named recipe's first result, or
        // otherwise each input's own recipe, keeping only the inputs that have one.
        boolean fillsCopies = cold.steps().stream().anyMatch(step -> !step.copies().isEmpty());
        // Defaults: show every input, with no main results and no focus link, so copies produce no
        // slots.
        List<ItemStack> inputs = all;
        List<ItemStack> mains = List.of();
        boolean linked = false;
        if (fillsCopies && named != null) {
            List<ProcessingOutput> results = ColdVersion.results(named);
            // Only the first result counts as the main one, so mains holds at most one stack.
            if (!results.isEmpty()) mains = List.of(results.get(0).getStack().copy());
        } else if (fillsCopies) {
            List<ItemStack> usable = new ArrayList<>();
            List<ItemStack> mainOf = new ArrayList<>();
            // Inputs with no main result are dropped so that inputs and mains stay index-aligned;
            // with three inputs of which two have results, both lists end up with two entries.
            for (ItemStack input : all) {
                ItemStack main = ColdVersion.mainResult(recipes, cold.process(), input);
                if (!main.isEmpty()) {
                    usable.add(input);
                    mainOf.add(main);
                }
            }
            // When no input has a result, inputs stays as all and mains stays empty, so no copy
            // slots are made.
            if (!usable.isEmpty()) {
                inputs = usable;
                mains = mainOf;
                // Each input lines up with its own main result.
                linked = true;
            }
        }

        // Liquid copies lean on the recipe's main fluid result, named or found from the first input.
        @Nullable Fluid mainFluid = null;
        if (cold.steps().stream().anyMatch(step -> !step.fluidCopies().isEmpty())) {
            // Without a named recipe, the main fluid comes from the normal recipe of the first
            // shown input, and stays null when there are no inputs.
            mainFluid = named != null ? ColdVersion.mainFluid(named)
                    : inputs.isEmpty() ? null
                    : ColdVersion.mainFluid(ColdVersion.normalRecipeFor(
                    recipes, cold.process(), inputs.get(0)));
        }

        // Rows run from the last step down to the first.
        List<Row> rows = new ArrayList<>();
        // Iterating backwards puts the last step in row 0, at the top of the page.
        for (int index = cold.steps().size() - 1; index >= 0; index--) {
            ColdProcess.Step step = cold.steps().get(index);
            List<Slot> slots = new ArrayList<>();
            for (ProcessingOutput out : step.outputs()) {
                slots.add(new Slot(List.of(out.getStack().copy()), out.getChance(), false));
            }
            // A copy only shows what the recipe actually makes, at the size the process names.
            if (!mains.isEmpty()) {
                for (ColdProcess.Copy copy : step.copies()) {
                    List<ItemStack> stacks = new ArrayList<>();
                    // Each main result is resized to the copy's count, keeping the stacks in the
                    // same order as inputs.
                    for (ItemStack main : mains) stacks.add(main.copyWithCount(copy.count()));
                    // linked marks this slot for setRecipe, which adds it to the focus link with
                    // the input slot.
                    slots.add(new Slot(stacks, copy.chance(), linked));
                }
            }
            // Fluids the process adds, then the recipe's main fluid at the size it names.
            for (ColdProcess.FluidOut out : step.fluids()) {
                slots.add(new Slot(List.of(), out.fluid(), out.amount(), out.chance(), false));
            }
            if (mainFluid != null) {
                for (ColdProcess.FluidCopy copy : step.fluidCopies()) {
                    slots.add(new Slot(List.of(), mainFluid, copy.amount(), copy.chance(), false));
                }
            }
            rows.add(new Row(step.temperature(), slots));
        }

        // The flag is per page: one replacing step is enough for draw to add the note.
        boolean replacesLast = cold.steps().stream().anyMatch(ColdProcess.Step::replacesLast);
        // fluidInputs is copied into an unmodifiable list; inputs may be either the full list or
        // the filtered usable list.
        return new Page(cold, inputs, List.copyOf(fluidInputs), linked, replacesLast, rows);
    }

    // -- Rendering -----------------------------------------------------------

    private final IDrawable icon;
    private final IDrawable slot;

    /**
     * The category icon is a crushing wheel item.
     */
    public ColdProcessingCategory(IGuiHelper gui) {
        this.icon = gui.createDrawableItemStack(new ItemStack(AllBlocks.CRUSHING_WHEEL.get()));
        this.slot = gui.getSlotDrawable();
    }

    @Override
    public RecipeType<Page> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("lorvevia.jei.cold_processing");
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
        // One input slot cycles through every input stack; the -1 offset centres the 18-pixel slot
        // frame around the 16-pixel ingredient.
        var inputSlot = builder.addSlot(RecipeIngredientRole.INPUT, 2, 2)
                .setBackground(slot, -1, -1).addItemStacks(recipe.inputs());
        // Fluid inputs get their own slot, below the item inputs when there are any.
        if (!recipe.fluidInputs().isEmpty()) {
            // With item inputs the tank sits at y 20, just below the first slot's frame; without
            // them it takes the top position.
            var tank = builder.addSlot(RecipeIngredientRole.INPUT, 2,
                            recipe.inputs().isEmpty() ? 2 : 20)
                    .setBackground(slot, -1, -1).setFluidRenderer(FLUID_SHOWN, false, 16, 16);
            // Every fluid from the entries and tags goes into this one tank slot, each at 1000,
            // and JEI cycles through them.
            for (Fluid liquid : recipe.fluidInputs()) tank.addFluidStack(liquid, FLUID_SHOWN);
        }

        // The input slot and every linked copy slot.
        List<IRecipeSlotBuilder> linked = new ArrayList<>();
        linked.add(inputSlot);

        // Rows past MAX_STEPS get no slots here; draw reports how many were left out.
        for (int step = 0; step < Math.min(recipe.rows().size(), MAX_STEPS); step++) {
            for (int s = 0; s < Math.min(recipe.rows().get(step).slots().size(), MAX_SLOTS); s++) {
                Slot out = recipe.rows().get(step).slots().get(s);
                // Slot top is the row top plus one; for example row 1 gives 34 + 28 + 1 = 63.
                int y = HEADER + step * ROW + 1;
                var outputSlot = builder.addSlot(RecipeIngredientRole.OUTPUT,
                                SLOTS_X + s * SLOT_STEP, y)
                        .setBackground(slot, -1, -1);
                if (out.fluid() != null) {
                    outputSlot.setFluidRenderer(out.amount(), false, 16, 16)
                            .addFluidStack(out.fluid(), out.amount());
                } else {
                    outputSlot.addItemStacks(out.stacks());
                }
                // Only copy slots on a linked page are marked linked, so only they join the input
                // slot.
                if (recipe.rows().get(step).slots().get(s).linked()) linked.add(outputSlot);
            }
        }

        // Tie the inputs and their copies together so they cycle as one.
        if (recipe.linked() && linked.size() > 1) {
            // Linking keeps the input slot and every copy slot on matching indexes, so an input is
            // shown with its own main result.
            builder.createFocusLink(linked.toArray(new IRecipeSlotBuilder[0]));
        }
    }

    @Override
    public void draw(Page recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;

        // Name the process from a translation key, falling back to its id.
        ResourceLocation process = recipe.cold().process();
        // For a process id a:b the key is lorvevia.jei.cold_processing.process.a.b; when that key
        // is untranslated the raw id is shown.
        Component name = Component.translatableWithFallback(
                "lorvevia.jei.cold_processing.process." + process.getNamespace() + "." + process.getPath(),
                process.toString());
        // One ANYWHERE row is enough to pick the _anywhere form of the description.
        boolean anywhere = recipe.rows().stream().anyMatch(row -> row.temperature() == ColdProcess.ANYWHERE);
        boolean one = recipe.cold().recipe() != null;
        // Replace mode, or bonus output for one named recipe or for all of them.
        String key = recipe.cold().mode() == ColdProcess.Mode.REPLACE ? "lorvevia.jei.cold_processing.replace"
                : one ? "lorvevia.jei.cold_processing.bonus_one"
                : "lorvevia.jei.cold_processing.bonus";
        Component what = Component.translatable(anywhere ? key + "_anywhere" : key, name);
        // Text starts at x 24, right of the input slot, so it wraps to 177 − 24 = 153 pixels.
        List<FormattedCharSequence> lines = new ArrayList<>(font.split(what, WIDTH - 24));
        // Which recipe, cut to the width.
        if (one) {
            // The recipe id line is cut to the width rather than wrapped, so it always takes
            // exactly one line.
            lines.add(Language.getInstance().getVisualOrder(
                    font.substrByWidth(Component.translatable("lorvevia.jei.cold_processing.recipe",
                            recipe.cold().recipe().toString()), WIDTH - 24)));
        }
        if (recipe.replacesLast()) {
            lines.addAll(font.split(Component.translatable("lorvevia.jei.cold_processing.replaces_last"),
                    WIDTH - 24));
        }
        // At most three lines, at y 1, 11 and 21, so the text ends before the first row at y 34.
        for (int line = 0; line < Math.min(lines.size(), 3); line++) {
            graphics.drawString(font, lines.get(line), 24, 1 + line * 10, TEXT, false);
        }

        for (int step = 0; step < Math.min(recipe.rows().size(), MAX_STEPS); step++) {
            Row row = recipe.rows().get(step);
            // Row top without the +1 that setRecipe adds to the slots.
            int y = HEADER + step * ROW;

            Component chill = row.temperature() == ColdProcess.ANYWHERE
                    ? Component.translatable("lorvevia.jei.cold_processing.anywhere")
                    : Component.translatable("lorvevia.jei.cold_processing.step", row.temperature());
            graphics.drawString(font, chill, 2, y + 6, TEXT, false);

            for (int s = 0; s < Math.min(row.slots().size(), MAX_SLOTS); s++) {
                float chance = row.slots().get(s).chance();
                // Outputs with chance 1 or more get no label.
                if (chance >= 1f) continue;
                // A chance of 0.25 becomes "25%".
                String percent = Math.round(chance * 100) + "%";
                // Centres the label under its slot: slot x plus 8 (half of 16) minus half the text
                // width.
                graphics.drawString(font, percent,
                        SLOTS_X + s * SLOT_STEP + 8 - font.width(percent) / 2,
                        y + 19, TEXT, false);
            }
            // Slots past the sixth are counted rather than shown, for example "+2" for eight
            // slots.
            if (row.slots().size() > MAX_SLOTS) {
                graphics.drawString(font, "+" + (row.slots().size() - MAX_SLOTS),
                        167, y + 6, TEXT, false);
            }
        }

        if (recipe.rows().size() > MAX_STEPS) {
            // Rows past the third are reported on the last text line, at y 118 − 9 = 109.
            graphics.drawString(font, Component.translatable("lorvevia.jei.cold_processing.more",
                    recipe.rows().size() - MAX_STEPS), 2, HEIGHT - 9, TEXT, false);
        }
    }
}
