// Stand-in for Minecraft's RecipeSerializer (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Reads a recipe from its json (codec) and from the network (stream codec). */
public interface RecipeSerializer<T extends Recipe<?>> {
    /**
     * Declares none of Minecraft's serializer constants.
     */
    MapCodec<T> codec();

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();
}
