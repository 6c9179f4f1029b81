// Stand-in for JEI's recipe layout (only what Lorvevia calls).
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/** The slots one recipe was laid out into, recorded as given; nothing is drawn. */
public final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private final List<Slot> slots = new ArrayList<>();
    private final List<List<Slot>> focusLinks = new ArrayList<>();

    @Override
    public Slot addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    @Override
    public void createFocusLink(IRecipeSlotBuilder... linked) {
        List<Slot> link = new ArrayList<>();
        for (IRecipeSlotBuilder slot : linked) {
            if (!slots.contains(slot)) throw new IllegalArgumentException("focus link with a slot of another layout");
            link.add((Slot) slot);
        }
        focusLinks.add(List.copyOf(link));
    }

    public List<Slot> slots() {
        return List.copyOf(slots);
    }

    public List<List<Slot>> focusLinks() {
        return List.copyOf(focusLinks);
    }

    /** Whether a slot in the focus's role holds the focus's ingredient (stacks compared without their size). */
    public boolean matches(IFocus<?> focus) {
        for (Slot slot : slots) {
            if (slot.role != focus.getRole()) continue;
            for (Object ingredient : slot.ingredients) {
                if (same(ingredient, focus.getValue())) return true;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof ItemStack x && b instanceof ItemStack y) return ItemStack.isSameItemSameComponents(x, y);
        if (a instanceof FluidStack x && b instanceof FluidStack y) return FluidStack.isSameFluidSameComponents(x, y);
        return Objects.equals(a, b);
    }

    /** An ingredient as a host prints it: fluids by their registry id. */
    public static String describe(Object ingredient) {
        if (ingredient instanceof FluidStack fluid) {
            return fluid.getAmount() + " mB " + BuiltInRegistries.FLUID.getKey(fluid.getFluid());
        }
        return String.valueOf(ingredient);
    }

    /** One slot: its role and place, the ingredients it cycles through, its background and fluid gauge. */
    public static final class Slot implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<Object> ingredients = new ArrayList<>();
        private IDrawable background;
        private int backgroundX;
        private int backgroundY;
        private long fluidCapacity = -1;
        private boolean showCapacity;
        private int fluidWidth;
        private int fluidHeight;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        public RecipeIngredientRole role() {
            return role;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }

        public List<Object> ingredients() {
            return List.copyOf(ingredients);
        }

        @Override
        public Slot setBackground(IDrawable background, int xOffset, int yOffset) {
            this.background = background;
            this.backgroundX = xOffset;
            this.backgroundY = yOffset;
            return this;
        }

        @Override
        public Slot addIngredients(Ingredient ingredient) {
            for (ItemStack stack : ingredient.getItems()) ingredients.add(stack);
            return this;
        }

        @Override
        public <I> Slot addIngredient(IIngredientType<I> type, I ingredient) {
            // The type argument is dropped and the bare ingredient kept, so matches can compare it
            // only as an ItemStack, a FluidStack or by equals, whereas JEI keeps each ingredient
            // together with its type.
            ingredients.add(ingredient);
            return this;
        }

        @Override
        public <I> Slot addIngredients(IIngredientType<I> type, List<? extends I> list) {
            ingredients.addAll(list);
            return this;
        }

        @Override
        public Slot addItemStacks(List<ItemStack> stacks) {
            ingredients.addAll(stacks);
            return this;
        }

        @Override
        public Slot addItemStack(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }

        @Override
        public Slot addFluidStack(Fluid fluid, long amount) {
            ingredients.add(new FluidStack(fluid, (int) Math.min(Integer.MAX_VALUE, amount)));
            return this;
        }

        @Override
        public Slot setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            this.fluidCapacity = capacity;
            this.showCapacity = showCapacity;
            this.fluidWidth = width;
            this.fluidHeight = height;
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(role + " at " + x + "," + y + " " + ingredients.stream().map(Layout::describe).toList());
            if (background != null) sb.append(", background ").append(background)
                    .append(" at ").append(backgroundX).append(",").append(backgroundY);
            if (fluidCapacity >= 0) sb.append(", fluid gauge of ").append(fluidCapacity).append(" mB ")
                    .append(fluidWidth).append("x").append(fluidHeight).append(showCapacity ? " with capacity" : "");
            return sb.toString();
        }
    }
}
