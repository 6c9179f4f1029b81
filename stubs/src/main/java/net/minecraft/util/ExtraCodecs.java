// Stand-in for Minecraft's ExtraCodecs (only what Lorvevia calls).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Function;

/** Codecs with checks. */
public final class ExtraCodecs {
    private ExtraCodecs() {}

    private static final Function<Float, DataResult<Float>> POSITIVE =
            value -> value > 0 ? DataResult.success(value) : DataResult.error(() -> "Value must be positive: " + value);

    /** A float above zero; zero and negatives fail both ways. */
    public static final Codec<Float> POSITIVE_FLOAT = Codec.FLOAT.flatXmap(POSITIVE, POSITIVE);
}
