// Stand-in for Create's CreateBuiltInRegistries (only what Lorvevia calls).
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Create's own registries, listed in BuiltInRegistries.REGISTRY so their register events are posted. */
public final class CreateBuiltInRegistries {
    /**
     * Only display sources get a registry in this stub, while Create's class declares several
     * more.
     */
    public static final ResourceKey<Registry<DisplaySource>> DISPLAY_SOURCE_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", "display_source"));
    public static final Registry<DisplaySource> DISPLAY_SOURCE =
            Registry.register(BuiltInRegistries.REGISTRY, DISPLAY_SOURCE_KEY.location(), new Registry<>(DISPLAY_SOURCE_KEY, null));

    private CreateBuiltInRegistries() {}

    /** Loads the class, which puts the registries in place. */
    public static void init() {}
}
