// Stand-in for Minecraft's Unit (only what Lorvevia calls).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/** The one value of a component that is only present or absent. */
public enum Unit {
    INSTANCE;

    public static final Codec<Unit> CODEC = MapCodec.unit(INSTANCE).codec();
}
