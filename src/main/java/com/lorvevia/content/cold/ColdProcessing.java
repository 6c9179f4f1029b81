package com.lorvevia.content.cold;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * Reads a Create processing recipe and answers "what does this come out as" in a cold room.
 */
public final class ColdProcessing {
    private ColdProcessing() {
    }

    /** The recipes of one process type, split by what they do to the output. */
    private record ProcessIndex(
            List<ColdProcess> replace,
            List<ColdProcess> bonus,
            Map<Recipe<?>, ResourceLocation> ids) {
    }

    /**
     * What the cold recipes chose for one step: the replace step, if any, and the bonus steps that add to the output.
     */
    private record Choice(@Nullable ColdProcess.Step replace, List<ColdProcess.Step> bonus) {
        @Nullable
        public ColdProcess.Step replace() {
            return replace;
        }
    }

    /**
     * The read files by process type, built on first use and dropped by {@link #invalidate()}.
     */
    private static volatile Map<ResourceLocation, ProcessIndex> index = null;

    /** Throw the read files away, so they will be read again. */
    public static void invalidate() {
        // The next index() call builds the map again from the server's recipe manager. Until then
        // every call uses the old map.
        index = null;
    }

    /**
     * What a processing step puts in ONE output, after cold processing has had its say.
     *
     * @param recipe         the recipe being rolled
     * @param input          what is going in
     * @param recipeResults  the outputs this recipe declares, in this recipe's own order
     * @param level          the level the step is rolled in, or {@code null} for no room
     * @param pos            where the step is
     * @param roller         turns an output list into the stacks it produces
     * @param asIs           what is produced when this seam does nothing
     */
    public static List<ItemStack> roll(Recipe<?> recipe, ItemStack input, List<ProcessingOutput> recipeResults,
                                       @Nullable Level level, BlockPos pos,
                                       Function<List<ProcessingOutput>, List<ItemStack>> roller,
                                       Supplier<List<ItemStack>> asIs) {
        // An empty input never reaches the rules and never reads a room.
        if (input.isEmpty()) {
            return asIs.get();
        }
        return roll(recipe, List.of(input), List.of(), recipeResults, level, pos, roller, asIs);
    }

    /**
     * What one step puts out, after cold processing has had its say.
     *
     * <p>The rules are matched against everything going in, items and fluids both.
     */
    public static List<ItemStack> roll(Recipe<?> recipe, List<ItemStack> items, List<Fluid> fluids,
                                       List<ProcessingOutput> recipeResults,
                                       @Nullable Level level, BlockPos pos,
                                       Function<List<ProcessingOutput>, List<ItemStack>> roller,
                                       Supplier<List<ItemStack>> asIs) {
        // A null choice means no file matched, so the caller's own result is used unchanged.
        Choice choice = choose(recipe, items, fluids, level, pos);
        if (choice == null) {
            return asIs.get();
        }
        boolean replaced = choice.replace() != null;
        // The list is always a fresh copy, because bonus steps remove from it and append to it. A
        // replace step builds from the recipe's outputs, and the recipe's last output is then
        // never dropped.
        List<ProcessingOutput> results = replaced ? choice.replace().results(recipeResults) : new ArrayList<>(recipeResults);
        // A bonus step's replace-last drops the recipe's last output, and only once.
        boolean lastLeftOut = false;
        for (ColdProcess.Step step : choice.bonus()) {
            if (step.replacesLast() && !replaced && !lastLeftOut && !recipeResults.isEmpty()) {
                // The index is still the recipe's last output, because earlier bonus outputs are
                // only appended after it. With 3 recipe outputs and a first bonus adding 2, a
                // later replace-last step removes index 2, the third recipe output.
                results.remove(recipeResults.size() - 1);
                lastLeftOut = true;
            }
            results.addAll(step.results(recipeResults));
        }

        // Chances are applied here, once, over the merged list, not per step.
        return roller.apply(results);
    }

    /**
     * What a step leaves in the tank, after cold processing has had its say.
     *
     * <p>A replace step's fluids stand in for the recipe's; bonus steps add theirs. Each output is
     * rolled on its own chance.
     */
    public static <F> List<F> fluids(Recipe<?> recipe, List<ItemStack> items, List<Fluid> fluids,
                                     List<F> recipeFluids, Function<F, Fluid> fluidOf,
                                     ToIntFunction<F> amountOf, BiFunction<Fluid, Integer, F> make,
                                     @Nullable Level level, BlockPos pos, RandomSource random) {
        Choice choice = choose(recipe, items, fluids, level, pos);
        if (choice == null) {
            // When nothing applies, the caller gets back its own list object.
            return recipeFluids;
        }
        // Nothing changes unless a replace step or a bonus step with fluids applies.
        boolean any = choice.replace() != null;
        for (ColdProcess.Step step : choice.bonus()) {
            any |= step.hasFluids();
        }
        if (!any) {
            return recipeFluids;
        }

        List<F> results = new ArrayList<>();
        if (choice.replace() != null) {
            add(results, choice.replace(), recipeFluids, fluidOf, amountOf, make, random);
        } else {
            results.addAll(recipeFluids);
        }
        for (ColdProcess.Step step : choice.bonus()) {
            add(results, step, recipeFluids, fluidOf, amountOf, make, random);
        }
        return results;
    }

    /** One rule's fluids, rolled. {@code recipeFluids} supplies the fluid that copies take. */
    private static <F> void add(List<F> results, ColdProcess.Step step, List<F> recipeFluids,
                                Function<F, Fluid> fluidOf, ToIntFunction<F> amountOf,
                                BiFunction<Fluid, Integer, F> make, RandomSource random) {
        // The outputs first, the copies after.
        for (ColdProcess.FluidOut out : step.fluids()) {
            // A chance of 1 or more takes no random draw, and a chance of 0 never passes, since
            // nextFloat() is below 1.
            if (out.chance() >= 1f || random.nextFloat() < out.chance()) {
                results.add(make.apply(out.fluid(), out.amount()));
            }
        }
        // Copies take the recipe's first fluid, and only when it has some.
        if (recipeFluids.isEmpty() || amountOf.applyAsInt(recipeFluids.get(0)) <= 0) {
            return;
        }
        Fluid fluid = fluidOf.apply(recipeFluids.get(0));
        for (ColdProcess.FluidCopy copy : step.fluidCopies()) {
            if (copy.chance() >= 1f || random.nextFloat() < copy.chance()) {
                // A copy keeps the recipe's fluid but uses its own amount. A copy of 250 from a
                // recipe making 1000 water adds 250 water.
                results.add(make.apply(fluid, copy.amount()));
            }
        }
    }

    /**
     * What the files make of this step, before it is rolled.
     *
     * @return the step to replace with, and the steps that only added to it -- or {@code null} when
     * the files have nothing to say about this recipe.
     */
    @Nullable
    private static Choice choose(Recipe<?> recipe, List<ItemStack> items, List<Fluid> fluids,
                                 @Nullable Level level, BlockPos pos) {
        // Only a server level with cold processing on has rooms to read.
        if (!(level instanceof ServerLevel server) || !FwConfig.get(FwConfig.COLD_PROCESSING_ENABLED)) {
            return null;
        }
        // Files are grouped by recipe type id. A type with no files ends here without reading a
        // room.
        ProcessIndex files = index(server).get(ColdVersion.typeId(recipe));
        if (files == null) {
            return null;
        }
        // The lookup is by object identity. A recipe object that was not in the manager when the
        // index was built gets null.
        ResourceLocation recipeId = files.ids().get(recipe);
        // The room is read the first time the files ask for it, and no sooner.
        float temperature = Float.NaN;
        boolean read = false;

        // Replace: the first recipe, in id order, whose step speaks for the temperature.
        ColdProcess.Step replace = null;
        for (var file : files.replace()) {
            if (!file.goesWith(recipeId) || !file.accepts(items, fluids)) {
                continue;
            }
            if (!read) {
                // A position outside a cold or insufficient room gives NaN, and stepAt is still
                // asked with it. The temperature is read at most once, and both loops share it.
                temperature = closedRoomTemperature(server, pos);
                read = true;
            }
            // A file whose step does not cover this temperature gives null. The next file by id is
            // tried then.
            replace = file.stepAt(temperature);
            if (replace != null) {
                break;
            }
        }

        // Bonus: the step of every matching recipe, in id order.
        List<ColdProcess.Step> bonus = new ArrayList<>();
        for (var file : files.bonus()) {
            if (!file.goesWith(recipeId) || !file.accepts(items, fluids)) {
                continue;
            }
            if (!read) {
                temperature = closedRoomTemperature(server, pos);
                read = true;
            }
            ColdProcess.Step step = file.stepAt(temperature);
            if (step != null) {
                bonus.add(step);
            }
        }
        // Replace and bonus can both apply. The result is null only when neither did.
        return replace == null && bonus.isEmpty() ? null : new Choice(replace, bonus);
    }

    /** What the step in hand is being rolled against -- the level, where it is, and what is going in. */
    public record Context(Level level, BlockPos pos, ItemStack input) {
    }

    /**
     * Each thread has its own stack, so nested within() calls see the innermost context, and other
     * threads never see it.
     */
    private static final ThreadLocal<ArrayDeque<Context>> CONTEXT = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Run work with cold processing aware of its level, position and item.
     *
     * <p>The context is pushed for the work and popped again in a finally.
     */
    public static <T> T within(Level level, BlockPos pos, ItemStack input, Supplier<T> work) {
        // enter runs before the try, so a failing enter does not pop another frame.
        enter(level, pos, input);
        try {
            return work.get();
        } finally {
            leave();
        }
    }

    /**
     * Push a context for a step that is not run through {@link #within}; pair it with {@link #leave}.
     */
    public static void enter(Level level, BlockPos pos, ItemStack input) {
        // The stack is copied, so later changes to the caller's stack do not show in the context.
        CONTEXT.get().push(new Context(level, pos, input.copy()));
    }

    /** Pull the frame {@link #enter} put down. */
    public static void leave() {
        // poll on an empty stack returns null, so an extra leave() does nothing.
        CONTEXT.get().poll();
    }

    @Nullable
    public static Context context() {
        // Null when no step has entered on this thread.
        return CONTEXT.get().peek();
    }

    /** The temperature of the room this sits in, or NaN unless it is in a cold or insufficient room. */
    public static float closedRoomTemperature(ServerLevel level, BlockPos pos) {
        Room room = RoomManager.get(level).roomAt(pos);
        // Rooms in any other status count as no room at all.
        if (room == null || (room.status() != RoomStatus.COLD && room.status() != RoomStatus.INSUFFICIENT)) {
            return Float.NaN;
        }
        return room.temperature();
    }

    private static Map<ResourceLocation, ProcessIndex> index(ServerLevel level) {
        // The field is read into a local once. A concurrent invalidate() therefore cannot make
        // this return null, though two threads may each build, and the later write stays.
        Map<ResourceLocation, ProcessIndex> built = index;
        if (built == null) {
            built = build(level);
            index = built;
        }
        return built;
    }

    private static Map<ResourceLocation, ProcessIndex> build(ServerLevel level) {
        RecipeManager recipes = level.getServer().getRecipeManager();
        Map<ResourceLocation, ProcessIndex> built = new HashMap<>();
        // Held by process type, so every file of that type shares one set of normal recipes.
        Map<ResourceLocation, Map<ResourceLocation, Recipe<?>>> byProcess = new HashMap<>();
        // What each replace recipe claims, by a recipe id or by an item, so a second claim is reported.
        Map<String, ColdProcess> replaced = new HashMap<>();
        int count = 0;
        // Files are read in id order; a file that makes no sense is left out with the reason in the log.
        for (var file : new TreeMap<>(ColdVersion.files(recipes)).entrySet()) {
            // The TreeMap sorts by id, which makes "first by id" in conflicts and in replace order
            // hold whatever order the manager lists files.
            ColdProcess cold;
            try {
                cold = ColdProcess.read(file.getKey(), file.getValue(), level.registryAccess());
            } catch (RuntimeException e) {
                // Only unchecked exceptions are caught, and only the message is logged, not the
                // stack trace.
                Lorvevia.LOGGER.error("Cold processing recipe {} left out: {}", file.getKey(), e.getMessage());
                continue;
            }
            // Read once per process type.
            Map<ResourceLocation, Recipe<?>> ofProcess = byProcess.computeIfAbsent(cold.process(), p -> ColdVersion.recipesOf(recipes, p));
            if (cold.recipe() != null && !ofProcess.containsKey(cold.recipe())) {
                // The named recipe has to exist.
                Lorvevia.LOGGER.error("Cold processing recipe {} left out: there is no {} recipe {}", cold.id(), cold.process(), cold.recipe());
                continue;
            }

            // The index for a process is made by the first file of that process that survives the
            // checks. Its id map is taken from the same recipe map used for the existence check.
            ProcessIndex processIndex = built.computeIfAbsent(cold.process(), p -> {
                Map<Recipe<?>, ResourceLocation> ids = new IdentityHashMap<>();
                ofProcess.forEach((id, recipe) -> ids.put(recipe, id));
                return new ProcessIndex(new ArrayList<>(), new ArrayList<>(), ids);
            });
            if (cold.mode() == ColdProcess.Mode.BONUS) {
                // Bonus recipes never conflict; they all apply.
                processIndex.bonus().add(cold);
                count++;
                continue;
            }

            // A replace recipe claims its named recipe, or each ingredient item that has a normal recipe; the first by id keeps it.
            if (cold.recipe() != null) {
                // Keys carry the process type. The same item can be replaced in two processes
                // without a clash, and a recipe-id key never equals an item key.
                conflict(replaced, cold.process() + " recipe " + cold.recipe(), cold);
            } else {
                boolean anyItem = false;
                boolean anyNormal = false;
                for (var line : cold.ingredients()) {
                    // Lines without an item are not counted. A replace made only of such lines is
                    // kept without any normal-recipe check.
                    if (line.item() == null) {
                        continue;
                    }
                    anyItem = true;
                    for (ItemStack stack : line.item().getItems()) {
                        if (ColdVersion.hasNormalRecipe(recipes, cold.process(), stack)) {
                            anyNormal = true;
                            conflict(replaced, cold.process() + " " + stack.getItem(), cold);
                        }
                    }
                }
                // Item ingredients need at least one normal recipe to replace.
                if (anyItem && !anyNormal) {
                    Lorvevia.LOGGER.error("Cold processing recipe {} left out: replace needs a normal {} recipe for its ingredients, and there is none", cold.id(), cold.process());
                    continue;
                }
            }
            // A replace that lost a claim is still added after the winner, so the earlier file by
            // id is tried first in choose.
            processIndex.replace().add(cold);
            count++;
        }
        Lorvevia.LOGGER.info("Cold processing: {} recipe(s) read", count);
        return built;
    }

    /** The first claim holds, and the clash is in the log. */
    private static void conflict(Map<String, ColdProcess> replaced, String what, ColdProcess cold) {
        // The same file can meet the same key twice, for instance through the same item in two
        // lines. Only a different file is logged.
        ColdProcess before = replaced.putIfAbsent(what, cold);
        if (before != null && before != cold) {
            Lorvevia.LOGGER.error("Cold processing recipes {} and {} both replace {}: {} is used (first by id)",
                    before.id(), cold.id(), what, before.id());
        }
    }
}
