// Stand-in for TerraFirmaCraft's FoodTraits (only what Lorvevia calls).
package net.dries007.tfc.common.component.food;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class FoodTraits {
    private FoodTraits() {}

    /** The food trait registry's key; the registry is created with this class. */
    public static final ResourceKey<Registry<FoodTrait>> KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("tfc", "food_trait"));

    static {
        Registry.register(BuiltInRegistries.REGISTRY, KEY.location(), new Registry<>(KEY, null));
    }
}
