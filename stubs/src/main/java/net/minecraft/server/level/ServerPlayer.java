// Stand-in for Minecraft's ServerPlayer (only what Lorvevia calls).
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** A player on the server. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id) {
        super(level);
        this.server = server;
        setUUID(id);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }
}
