// Stand-in for TerraFirmaCraft's FoodCapability (only what Lorvevia calls).
package net.dries007.tfc.common.component.food;

import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.util.DataManager;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Food on item stacks: a stack is food when a food definition takes it; its creation date and traits
 * are kept on the stack. The calendar is the level's time: food gets its creation date when it is
 * first looked at, and rots once its decay date passes, SHELF_LIFE after it was made, stretched by the
 * decay modifier (a modifier of 0.5 keeps twice as long, 0 forever).
 */
public final class FoodCapability {
    private FoodCapability() {}

    /** Food definitions, as read from data files. */
    public static final DataManager<FoodDefinition> MANAGER = new DataManager<>();

    /** Creation dates are rounded down to this many ticks, so stacks made close together stack. */
    public static final long ROUNDING = 1000;

    /** How long food of decay modifier 1 keeps: one day. */
    public static final long SHELF_LIFE = 24000;

    /** The calendar's tick: the level's time, which TerraFirmaCraft reads every tick. */
    private static volatile long now;

    private static final DataComponentType<FoodData> FOOD = DataComponentType.<FoodData>builder().build();

    /** What a food stack carries. */
    private record FoodData(long creationDate, List<FoodTrait> traits) {
    }

    /** The stack's food, or null when it is not food. */
    @Nullable
    public static IFood get(ItemStack stack) {
        FoodDefinition definition = definition(stack);
        if (definition == null) return null;
        FoodData data = data(stack);
        return new IFood() {
            @Override public boolean isRotten() {
                float modifier = getDecayDateModifier();
                return data.creationDate() != IFood.NEVER_DECAYS && modifier > 0
                        && now > data.creationDate() + (long) (SHELF_LIFE / modifier);
            }

            @Override public long getCreationDate() { return data.creationDate(); }

            @Override public float getDecayDateModifier() {
                float modifier = definition.decayModifier();
                for (FoodTrait trait : data.traits()) modifier *= trait.getDecayModifier();
                return modifier;
            }
        };
    }

    public static boolean hasTrait(ItemStack stack, Holder<FoodTrait> trait) {
        return definition(stack) != null && data(stack).traits().contains(trait.value());
    }

    public static void applyTrait(ItemStack stack, Holder<FoodTrait> trait) {
        if (definition(stack) == null || hasTrait(stack, trait)) return;
        FoodData data = data(stack);
        List<FoodTrait> traits = new ArrayList<>(data.traits());
        traits.add(trait.value());
        stack.set(FOOD, new FoodData(data.creationDate(), List.copyOf(traits)));
    }

    public static void removeTrait(ItemStack stack, Holder<FoodTrait> trait) {
        if (!hasTrait(stack, trait)) return;
        FoodData data = data(stack);
        List<FoodTrait> traits = new ArrayList<>(data.traits());
        traits.remove(trait.value());
        stack.set(FOOD, new FoodData(data.creationDate(), List.copyOf(traits)));
    }

    public static void roundCreationDate(ItemStack stack) {
        if (definition(stack) == null) return;
        FoodData data = data(stack);
        if (data.creationDate() == IFood.NEVER_DECAYS) return;
        stack.set(FOOD, new FoodData(Math.floorDiv(data.creationDate(), ROUNDING) * ROUNDING, data.traits()));
    }

    /** Marks the stack's food as never decaying; returns the stack. */
    public static ItemStack setNonDecaying(ItemStack stack) {
        if (definition(stack) != null) stack.set(FOOD, new FoodData(IFood.NEVER_DECAYS, data(stack).traits()));
        return stack;
    }

    /** The food lines of a stack's tooltip: each trait's name, and whether it is rotten. */
    public static void addTooltipInfo(ItemStack stack, List<Component> lines) {
        IFood food = get(stack);
        if (food == null) return;
        // Only trait names and a rotten line are added, without the dates that TerraFirmaCraft's
        // own food tooltip shows.
        for (FoodTrait trait : data(stack).traits()) lines.add(Component.translatable(trait.translationKey));
        if (food.isRotten()) lines.add(Component.translatable("tfc.tooltip.food_rotten"));
    }

    /** What TerraFirmaCraft does with the level's time every tick. */
    public static void setCalendar(long ticks) {
        now = ticks;
    }

    @Nullable
    private static FoodDefinition definition(ItemStack stack) {
        if (stack.isEmpty()) return null;
        for (FoodDefinition definition : MANAGER.getValues()) {
            if (definition.ingredient().test(stack)) return definition;
        }
        return null;
    }

    /** The stack's food data; food seen for the first time is made now. */
    private static FoodData data(ItemStack stack) {
        FoodData data = stack.get(FOOD);
        if (data == null) stack.set(FOOD, data = new FoodData(now, List.of()));
        return data;
    }
}
