// Stand-in for Minecraft's ByteBufCodecs (only what Lorvevia calls).
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    /**
     * Both codecs are typed on FriendlyByteBuf here; Minecraft types them on the plain netty
     * ByteBuf.
     */
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    /** UTF-8 text of at most 32767 characters. */
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
}
