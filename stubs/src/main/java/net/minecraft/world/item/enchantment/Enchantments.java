// Stand-in for Minecraft's Enchantments (only what Lorvevia calls).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The keys of the enchantments Lorvevia names; loading this class registers them. */
public final class Enchantments {
    private Enchantments() {}

    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 3);

    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // Each key gets an entry in a built-in registry as this class loads; in Minecraft,
        // enchantments come from the data-driven registry and these keys only name them.
        Registry.register(BuiltInRegistries.ENCHANTMENT, id, new Enchantment(maxLevel));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
