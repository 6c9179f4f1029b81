// Stand-in for Minecraft's DataComponents (only what Lorvevia calls).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The vanilla item components Lorvevia reads. */
public final class DataComponents {
    private DataComponents() {}

    /** A name given with a name tag or an anvil. */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");

    /**
     * Registers types with no codecs, where Minecraft's CUSTOM_NAME has both.
     */
    private static <T> DataComponentType<T> register(String name) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                DataComponentType.<T>builder().build());
    }
}
