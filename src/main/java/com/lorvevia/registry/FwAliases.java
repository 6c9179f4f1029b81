package com.lorvevia.registry;

import com.lorvevia.Lorvevia;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The {@code liquid_nitrogen} → {@code frosium} rename, done through registry
 * aliases: saved worlds and recipes that still name the old ids resolve to the
 * new objects.
 */
public final class FwAliases {
    /**
     * Holds only static data and event handlers; never instantiated.
     */
    private FwAliases() {}

    /** Per registry, old path -> new path in our namespace. */
    private static final Map<ResourceKey<?>, Map<String, String>> ALIASES = Map.of(
            Registries.FLUID, Map.of(
                    "liquid_nitrogen", "frosium",
                    "flowing_liquid_nitrogen", "flowing_frosium"),
            NeoForgeRegistries.Keys.FLUID_TYPES, Map.of(
                    "liquid_nitrogen", "frosium"),
            Registries.BLOCK, Map.of(
                    "liquid_nitrogen", "frosium"),
            Registries.ITEM, Map.of(
                    "liquid_nitrogen_bucket", "frosium_bucket"));

    public static void register(IEventBus modBus) {
        modBus.addListener(FwAliases::onRegister);
    }

    private static void onRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry. Registries with no entry here get null and are
        // left untouched.
        Map<String, String> aliases = ALIASES.get(event.getRegistryKey());
        if (aliases == null) {
            return;
        }
        // Both ids are built with Lorvevia.id, so the old and new paths always share our
        // namespace.
        aliases.forEach((from, to) -> event.getRegistry().addAlias(Lorvevia.id(from), Lorvevia.id(to)));
        // Logged once, on the fluid registry's event, rather than once per aliased registry.
        if (event.getRegistryKey() == Registries.FLUID) {
            Lorvevia.LOGGER.info("Lorvevia 1.1: lorvevia:liquid_nitrogen is now lorvevia:frosium; "
                    + "the old ids are aliases (saved worlds and recipes that name them get Frosium)");
        }
    }
}
