package com.lorvevia.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/** Клиент → сервер: просьба описать комнату у этой стены. */
public record RoomQueryPayload(BlockPos pos) {

    /**
     * Only the position travels. Before answering, the server checks the distance, whether the
     * chunk is loaded and whether the block is a wall.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
    }

    public static RoomQueryPayload read(FriendlyByteBuf buf) {
        return new RoomQueryPayload(buf.readBlockPos());
    }
}
