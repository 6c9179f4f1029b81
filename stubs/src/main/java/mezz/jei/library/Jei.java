// Stand-in for JEI's runtime and plugin loading (only what Lorvevia calls).
package mezz.jei.library;

import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * What JEI holds once its plugins are loaded: categories, their recipes and catalysts, the hidden ingredients and
 * the recipe views opened, recorded so that a host can list them. {@link #load} calls the plugins as JEI does.
 */
public final class Jei implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiRuntime, IJeiHelpers, IGuiHelper, IFocusFactory, IRecipeManager, IIngredientManager, IRecipesGui {

    /** An item stack drawn as an icon. */
    public record ItemStackDrawable(ItemStack stack) implements IDrawable {
        @Override
        public String toString() {
            return "item " + stack;
        }
    }

    /** The empty slot frame. */
    public record SlotDrawable(int width, int height) implements IDrawable {
        @Override
        public String toString() {
            return "slot " + width + "x" + height;
        }
    }

    public record Focus<V>(RecipeIngredientRole role, IIngredientType<V> type, V value) implements IFocus<V> {
        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }

        @Override
        public IIngredientType<V> getType() {
            return type;
        }

        @Override
        public V getValue() {
            return value;
        }
    }

    /** The foci a recipe is laid out for. */
    public record Foci(List<IFocus<?>> focuses) implements IFocusGroup {
    }

    /** An ingredient taken out of JEI's list. */
    public record Hidden(IIngredientType<?> type, Object ingredient) {
    }

    /** One page of an opened recipe screen: a category, the recipes it lists, and the foci it was opened for. */
    public record View(RecipeType<?> type, List<?> recipes, List<IFocus<?>> focuses) {
    }

    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<Hidden> hidden = new ArrayList<>();
    private final List<List<View>> opened = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /** Constructs each class marked {@link JeiPlugin} that is an {@link IModPlugin}, through its public no-argument constructor. */
    public static List<IModPlugin> plugins(Collection<Class<?>> classes) {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : classes) {
            if (!type.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(type)
                    || Modifier.isAbstract(type.getModifiers())) continue;
            try {
                plugins.add((IModPlugin) type.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot construct JEI plugin " + type.getName(), e);
            }
        }
        return plugins;
    }

    /**
     * Calls every plugin's categories, then every plugin's recipes, catalysts and finally onRuntimeAvailable, as JEI
     * does once the client has joined a world (so Minecraft.getInstance().level should be set). A step that throws
     * is recorded in {@link #errors()} and the others go on.
     */
    public static Jei load(List<IModPlugin> plugins) {
        // Only categories, recipes, catalysts and onRuntimeAvailable are called here, whereas JEI
        // also calls the other registration steps of each plugin, such as item subtypes,
        // ingredients, transfer handlers and GUI handlers, before the runtime is ready.
        Jei jei = new Jei();
        for (IModPlugin plugin : plugins) jei.run(plugin, "registerCategories", () -> plugin.registerCategories(jei));
        for (IModPlugin plugin : plugins) jei.run(plugin, "registerRecipes", () -> plugin.registerRecipes(jei));
        for (IModPlugin plugin : plugins) {
            jei.run(plugin, "registerRecipeCatalysts", () -> plugin.registerRecipeCatalysts(jei));
        }
        for (IModPlugin plugin : plugins) jei.run(plugin, "onRuntimeAvailable", () -> plugin.onRuntimeAvailable(jei));
        return jei;
    }

    private void run(IModPlugin plugin, String step, Runnable call) {
        try {
            call.run();
        } catch (RuntimeException | LinkageError e) {
            errors.add(plugin.getPluginUid() + " " + step + ": " + e);
        }
    }

    // -- registration --------------------------------------------------------

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            RecipeType<?> type = category.getRecipeType();
            if (categories.containsKey(type)) throw new IllegalArgumentException("category registered twice: " + type);
            categories.put(type, category);
            recipes.put(type, new ArrayList<>());
            catalysts.put(type, new ArrayList<>());
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        known(recipes, recipeType).addAll(list);
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) known(catalysts, type).add(catalyst.copy());
    }

    private static <V> V known(Map<RecipeType<?>, V> map, RecipeType<?> type) {
        V value = map.get(type);
        if (value == null) throw new IllegalArgumentException("no category registered for " + type);
        return value;
    }

    // -- helpers -------------------------------------------------------------

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public Optional<RecipeType<?>> getRecipeType(ResourceLocation uid) {
        return categories.keySet().stream().filter(type -> type.getUid().equals(uid)).findFirst();
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new ItemStackDrawable(stack.copy());
    }

    @Override
    public IDrawable getSlotDrawable() {
        return new SlotDrawable(18, 18);
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V value) {
        return new Focus<>(role, type, value);
    }

    // -- runtime -------------------------------------------------------------

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
        // The ingredients are only recorded for the host to list; they still turn up in lookups
        // and views here, whereas JEI takes them out of its ingredient list.
        for (V ingredient : ingredients) hidden.add(new Hidden(type, ingredient));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> recipeType) {
        return (IRecipeCategory<T>) known(categories, recipeType);
    }

    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        return new Lookup<>(recipeType, List.of());
    }

    /** The recipes of one type; with foci, only those with a slot matching at least one of them. */
    private final class Lookup<R> implements IRecipeLookup<R> {
        private final RecipeType<R> type;
        private final List<IFocus<?>> focuses;

        Lookup(RecipeType<R> type, List<IFocus<?>> focuses) {
            this.type = type;
            this.focuses = focuses;
        }

        @Override
        public IRecipeLookup<R> limitFocus(Collection<? extends IFocus<?>> limit) {
            return new Lookup<>(type, List.copyOf(limit));
        }

        @Override
        public Stream<R> get() {
            if (!categories.containsKey(type)) return Stream.empty();
            IRecipeCategory<R> category = getRecipeCategory(type);
            return recipes(type).stream().filter(recipe -> focuses.isEmpty()
                    || focuses.stream().anyMatch(focus -> layout(category, recipe, focuses).matches(focus)));
        }
    }

    @Override
    public <V> void show(IFocus<V> focus) {
        // Nothing opens here, unlike JEI, which shows its recipe screen; the pages are recorded in
        // opened, one per category that has at least one recipe matching the focus.
        List<View> views = new ArrayList<>();
        for (RecipeType<?> type : categories.keySet()) {
            List<?> found = createRecipeLookup(type).limitFocus(List.of(focus)).get().toList();
            if (!found.isEmpty()) views.add(new View(type, found, List.of(focus)));
        }
        opened.add(List.copyOf(views));
    }

    @Override
    public <T> void showRecipes(IRecipeCategory<T> category, List<T> list, List<IFocus<?>> focuses) {
        // Recorded as a single page; no recipe screen opens, unlike JEI.
        opened.add(List.of(new View(category.getRecipeType(), List.copyOf(list), List.copyOf(focuses))));
    }

    @Override
    public void showTypes(List<RecipeType<?>> recipeTypes) {
        List<View> views = new ArrayList<>();
        // Recorded as pages, one per type in the given order; no recipe screen opens, unlike JEI.
        for (RecipeType<?> type : recipeTypes) views.add(new View(type, List.copyOf(known(recipes, type)), List.of()));
        opened.add(List.copyOf(views));
    }

    // -- for the host --------------------------------------------------------

    public List<IRecipeCategory<?>> categories() {
        return List.copyOf(categories.values());
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(known(recipes, type));
    }

    public List<ItemStack> catalysts(RecipeType<?> type) {
        return List.copyOf(known(catalysts, type));
    }

    public List<Hidden> hidden() {
        return List.copyOf(hidden);
    }

    /** Every recipe screen opened, in order: each a list of pages. */
    public List<List<View>> opened() {
        return List.copyOf(opened);
    }

    public List<String> errors() {
        return List.copyOf(errors);
    }

    /** Lays the recipe out as JEI does before showing it. */
    public <T> Layout layout(IRecipeCategory<T> category, T recipe, List<IFocus<?>> focuses) {
        Layout layout = new Layout();
        category.setRecipe(layout, recipe, new Foci(List.copyOf(focuses)));
        return layout;
    }

    /** Lays the recipe out, then lets the category draw over it (the mouse outside the page). */
    public <T> void draw(IRecipeCategory<T> category, T recipe, GuiGraphics graphics) {
        category.draw(recipe, layout(category, recipe, List.of()), graphics, -1, -1);
    }

    /**
     * Lists the categories with their catalysts and, for each recipe, its slots and the text its category draws, the
     * hidden ingredients, the errors.
     */
    public void print(PrintStream out) {
        for (IRecipeCategory<?> category : categories.values()) printCategory(out, category);
        out.println("JEI hidden ingredients: " + hidden.size());
        for (Hidden h : hidden) out.println("  " + Layout.describe(h.ingredient()));
        for (String error : errors) out.println("JEI error: " + error);
    }

    private <T> void printCategory(PrintStream out, IRecipeCategory<T> category) {
        RecipeType<T> type = category.getRecipeType();
        List<T> list = recipes(type);
        out.println("JEI category " + type + " \"" + category.getTitle().getString() + "\" " + category.getWidth()
                + "x" + category.getHeight() + ", icon " + category.getIcon() + ", " + list.size() + " recipes");
        out.println("  catalysts: " + catalysts.get(type));
        for (int i = 0; i < list.size(); i++) {
            T recipe = list.get(i);
            out.println("  recipe " + name(recipe, i));
            try {
                Layout layout = layout(category, recipe, List.of());
                for (Layout.Slot slot : layout.slots()) out.println("    " + slot);
                for (List<Layout.Slot> link : layout.focusLinks()) out.println("    focus link of " + link.size() + " slots");
            } catch (RuntimeException e) {
                out.println("    layout failed: " + e);
            }
            try {
                GuiGraphics graphics = new GuiGraphics();
                draw(category, recipe, graphics);
                for (String line : graphics.drawn()) if (line.startsWith("text ")) out.println("    drawn " + line);
            } catch (RuntimeException e) {
                out.println("    draw failed: " + e);
            }
        }
    }

    /** Prints the pages of one opened recipe screen. */
    public static void print(PrintStream out, List<View> screen) {
        out.println("JEI recipe screen with " + screen.size() + " pages");
        for (View view : screen) {
            out.println("  " + view.type() + ": " + view.recipes().size() + " recipes"
                    + (view.focuses().isEmpty() ? "" : " for " + view.focuses().stream()
                    .map(focus -> focus.getRole() + " " + Layout.describe(focus.getValue())).toList()));
            for (int i = 0; i < view.recipes().size(); i++) out.println("    " + name(view.recipes().get(i), i));
        }
    }

    private static String name(Object recipe, int index) {
        return recipe instanceof RecipeHolder<?> holder ? holder.id().toString() : "#" + (index + 1);
    }
}
