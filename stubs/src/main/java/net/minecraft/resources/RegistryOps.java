// Stand-in for Minecraft's RegistryOps (only what Lorvevia calls).
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

/** Json or NBT operations that also know the registries; the stand-in's registries are global. */
public final class RegistryOps {
    private RegistryOps() {}

    /** The plain operations: every registry the codecs need is built in. */
    public static <T> DynamicOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        // The registries argument is ignored, unlike Minecraft, which returns a RegistryOps that
        // carries the lookup.
        return delegate;
    }
}
