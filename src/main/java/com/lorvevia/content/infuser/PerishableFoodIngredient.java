package com.lorvevia.content.infuser;

import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * A custom recipe ingredient matching any perishable food, as decided by
 * {@link FoodPreserving#perishable}. {@link #getItems()} lists example stacks for display.
 */
public final class PerishableFoodIngredient implements ICustomIngredient {
	/**
	 * Stateless singleton. The unit codecs write nothing and always decode to this instance.
	 */
	public static final PerishableFoodIngredient INSTANCE = new PerishableFoodIngredient();

	private static final DeferredRegister<IngredientType<?>> TYPES =
			DeferredRegister.create(NeoForgeRegistries.Keys.INGREDIENT_TYPES, "lorvevia");

	/**
	 * Registered as "perishable_food" under the "lorvevia" namespace. get() works only after
	 * register has run on the mod bus.
	 */
	public static final DeferredHolder<IngredientType<?>, IngredientType<PerishableFoodIngredient>> TYPE =
			TYPES.register("perishable_food",
					() -> new IngredientType<>(MapCodec.unit(INSTANCE), StreamCodec.unit(INSTANCE)));

	private PerishableFoodIngredient() {}

	/**
	 * Must be given the mod event bus, or the ingredient type is never registered.
	 */
	public static void register(IEventBus modBus) {
		TYPES.register(modBus);
	}

	@Override
	public boolean test(ItemStack stack) {
		return FoodPreserving.perishable(stack);
	}

	@Override
	public Stream<ItemStack> getItems() {
		// Example stacks for display only; matching is decided by test, so the examples need not
		// cover every perishable food.
		return FoodPreserving.examples().stream();
	}

	@Override
	public boolean isSimple() {
		return false; // matching is a predicate, not a fixed item set
	}

	@Override
	public IngredientType<?> getType() {
		return TYPE.get();
	}
}
