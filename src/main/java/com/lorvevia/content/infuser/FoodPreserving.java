package com.lorvevia.content.infuser;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Optional food-preservation support. The food hooks are supplied through
 * {@link #install}; until then {@link #available} stays {@code false} and
 * nothing is preserved.
 */
public final class FoodPreserving {

    /**
     * Levels are ordered NONE < COLD < DEEP. The methods below compare them numerically.
     */
    public static final int NONE = 0;

    /** Cold-preserved level. */
    public static final int COLD = 1;

    /** Deep-cold-preserved level. */
    public static final int DEEP = 2;

    /**
     * Food traits for the preserved levels.
     */
    public static final String COLD_TRAIT = "cold_preserved";
    public static final String DEEP_TRAIT = "deep_cold_preserved";

    /** The installed hooks, or {@code null} when food preservation is unsupported here. */
    private static Food food;

    private FoodPreserving() {}

    /** Installs the food hooks. */
    public static void install(Food tfc) {
        // A later install replaces any earlier hooks.
        food = tfc;
    }

    /** {@code true} once the food hooks are installed. */
    public static boolean available() {
        return food != null;
    }

    // Items in this tag are never preserved.
    public static final TagKey<Item> NEVER_PRESERVED = TagKey.create(Registries.ITEM, Lorvevia.id("never_preserved"));


    /** {@code true} if the hooks consider the item perishable and it isn't tagged as never preserved. */
    public static boolean perishable(ItemStack stack) {
        return food != null && !stack.isEmpty()
                && !stack.is(NEVER_PRESERVED) && food.perishable(stack);
    }

    /** Eligible iff perishable and this input isn't already at this level or better. */
    public static boolean accepts(ItemStack stack, int level) {
        // A COLD item still accepts DEEP but not COLD again.
        return perishable(stack) && food.level(stack) < level;
    }

    /**
     * A single copy preserved to {@code level}. Without installed hooks this
     * returns a plain single copy.
     */
    public static ItemStack preserve(ItemStack input, int level) {
        // Always yields one item, whatever the input count. The hooks receive the copy's current
        // level along with the new one.
        ItemStack out = input.copyWithCount(1);
        if (food != null)
            food.setLevel(out, food.level(out), level);
        return out;
    }

    /** JEI example inputs, excluding items tagged as never preserved. */
    public static List<ItemStack> examples() {
        return food == null ? List.of()
                : food.examples().stream().filter(s -> !s.is(NEVER_PRESERVED)).toList();
    }

    /**
     * What the JEI entry shows for {@code example} once preserved to {@code level}.
     * Returns the original when preservation is unavailable.
     */
    public static ItemStack display(ItemStack example, int level) {
        return food == null ? example : food.display(example, level);
    }

    /** How much slower food decays at {@code level}, as the decay modifier (lower keeps longer). */
    public static double modifier(int level) {
        // Any level other than COLD or DEEP leaves decay unchanged at 1.0.
        return level == DEEP ? FwConfig.get(FwConfig.TFC_DEEP_COLD_PRESERVED)
                : level == COLD ? FwConfig.get(FwConfig.TFC_COLD_PRESERVED) : 1.0;
    }

    /**
     * How many times longer food lasts. For example, a modifier of 0.5 gives "2" and 0.4 gives
     * "2.5". Locale.ROOT keeps the decimal point a dot.
     */
    public static String lastsText(int level) {
        double times = 1.0 / modifier(level);
        return times == Math.rint(times) ? String.valueOf((int) times)
                : String.format(java.util.Locale.ROOT, "%.1f", times);
    }

    /** The food trait for {@code level}, or {@code null} for "no preserved level". */
    public static String traitOf(int level) {
        // NONE and unknown levels map to null.
        return level == DEEP ? DEEP_TRAIT : level == COLD ? COLD_TRAIT : null;
    }

    /** The food hooks, implemented outside this class. */
    public interface Food {
        boolean perishable(ItemStack stack);
        int level(ItemStack stack);
        /**
         * Receives both the stack's current level and the target level.
         */
        void setLevel(ItemStack stack, int current, int newLevel);
        List<ItemStack> examples();
        ItemStack display(ItemStack example, int level);
    }

}
