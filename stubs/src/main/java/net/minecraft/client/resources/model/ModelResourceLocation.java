// Stand-in for Minecraft's ModelResourceLocation (only what Lorvevia calls).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A model id: a resource id plus a variant. */
public record ModelResourceLocation(ResourceLocation id, String variant) {
    public static final String STANDALONE_VARIANT = "standalone";

    /** A model loaded on its own, outside any block state. */
    public static ModelResourceLocation standalone(ResourceLocation id) {
        return new ModelResourceLocation(id, STANDALONE_VARIANT);
    }

    @Override
    public String toString() { return id + "#" + variant; }
}
