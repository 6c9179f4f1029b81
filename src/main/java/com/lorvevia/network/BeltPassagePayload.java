/*
 * A block position and a passage flag. `write` and `read` must keep the same order: position, then
 * boolean.
 */
package com.lorvevia.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public record BeltPassagePayload(BlockPos pos, boolean passage) {

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeBoolean(passage);
    }

    public static BeltPassagePayload read(FriendlyByteBuf buf) {
        return new BeltPassagePayload(buf.readBlockPos(), buf.readBoolean());
    }
}
