/*
 * A single temperature, sent as a 4-byte float and read back in that order.
 */
package com.lorvevia.network;

import net.minecraft.network.FriendlyByteBuf;

public record RoomColdPayload(float temperature) {

    public void write(FriendlyByteBuf buf) {
        buf.writeFloat(temperature);
    }

    public static RoomColdPayload read(FriendlyByteBuf buf) {
        return new RoomColdPayload(buf.readFloat());
    }
}
