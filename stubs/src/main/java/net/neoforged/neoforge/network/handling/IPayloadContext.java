// Stand-in for NeoForge's IPayloadContext (only what Lorvevia calls).
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/** Where a payload came from: the player on the other end, and a way to answer. */
public interface IPayloadContext {
    /** On the server the sending player; on the client the local player. */
    Player player();

    /** Sends a payload back the way this one came. */
    void reply(CustomPacketPayload payload);
}
