package com.lorvevia.compat.tfc;

import com.lorvevia.content.infuser.FoodPreserving;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dries007.tfc.common.component.food.FoodCapability;
import net.dries007.tfc.common.component.food.FoodDefinition;
import net.dries007.tfc.common.component.food.FoodTrait;
import net.dries007.tfc.common.component.food.FoodTraits;
import net.dries007.tfc.common.component.food.IFood;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TfcFood implements FoodPreserving.Food {
    public static final String MODID = "tfc";

    /**
     * The traits are registered under the "lorvevia" namespace.
     */
    private static final DeferredRegister<FoodTrait> TRAITS = DeferredRegister.create(FoodTraits.KEY, "lorvevia");

    // The trait for preserving level 1
    private static final DeferredHolder<FoodTrait, FoodTrait> COLD = trait(FoodPreserving.COLD);

    /**
     * The trait for preserving level 2
     */
    private static final DeferredHolder<FoodTrait, FoodTrait> DEEP = trait(FoodPreserving.DEEP);

    // Where examples come from when no food definitions are loaded
    private static final TagKey<Item> FOODS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("tfc", "foods"));

    /**
     * The trait's name comes from FoodPreserving.traitOf(level), and its modifier is read from
     * FoodPreserving each time it is asked for.
     */
    private static DeferredHolder<FoodTrait, FoodTrait> trait(int level) {
        String name = FoodPreserving.traitOf(level);
        return TRAITS.register(name, () -> new FoodTrait(() -> FoodPreserving.modifier(level), "lorvevia.tooltip.food_trait." + name));
    }

    private TfcFood() {}

    /** Registers the traits and installs this as the food handler. */
    public static void register(IEventBus modBus) {
        // The register must be attached to the mod bus before registration runs, or the trait
        // holders never resolve.
        TRAITS.register(modBus);
        FoodPreserving.install(new TfcFood());
    }

    private static Holder<FoodTrait> holder(int level) {
        // Level 2 is the deep trait, any other level the cold one
        return level == FoodPreserving.DEEP ? DEEP : COLD;
    }

    @Override
    public boolean perishable(ItemStack stack) {
        IFood food = FoodCapability.get(stack);

        // Only food that is not rotten, has a creation date and decays at all
        return food != null && !food.isRotten() && food.getCreationDate() >= 0 && food.getDecayDateModifier() > 0;
    }

    @Override
    public int level(ItemStack stack) {
        // DEEP is checked first, so a stack with both traits reports level 2.
        return FoodCapability.hasTrait(stack, DEEP) ? FoodPreserving.DEEP
                : FoodCapability.hasTrait(stack, COLD) ? FoodPreserving.COLD : FoodPreserving.NONE;
    }

    @Override
    public void setLevel(ItemStack stack, int from, int to) {
        // The old level's trait is removed before the new one is applied

        if (from != FoodPreserving.NONE) FoodCapability.removeTrait(stack, holder(from));

        if (to != FoodPreserving.NONE) FoodCapability.applyTrait(stack, holder(to));

        FoodCapability.roundCreationDate(stack);
    }

    @Override
    public List<ItemStack> examples() {
        // Keyed by item: one example per item, in the order first found, each a fresh stack
        // without the source's components.
        Map<Item, ItemStack> found = new LinkedHashMap<>();

        for (FoodDefinition definition : FoodCapability.MANAGER.getValues()) {
            for (ItemStack stack : definition.ingredient().getItems()) {
                found.putIfAbsent(stack.getItem(), new ItemStack(stack.getItem()));
            }
        }

        // Without food definitions, fall back to the food item tag
        if (found.isEmpty()) {
            BuiltInRegistries.ITEM.getTagOrEmpty(FOODS).forEach(item -> found.putIfAbsent(item.value(), new ItemStack(item)));
        }

        List<ItemStack> out = new ArrayList<>();

        for (ItemStack stack : found.values()) {
            // Examples are shown without decay.
            out.add(FoodCapability.setNonDecaying(stack));
        }

        return out;
    }

    @Override
    public ItemStack display(ItemStack example, int level) {
        // A new stack of the example's item, with the level's trait and without decay
        ItemStack stack = new ItemStack(example.getItem());

        // Level 0 shows the plain item, with no trait.
        if (level != FoodPreserving.NONE) FoodCapability.applyTrait(stack, holder(level));

        return FoodCapability.setNonDecaying(stack);
    }
}
