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

    /**
     * One tick: where the player was put since the last one (the host's {@code tp}) counts as a move its client made,
     * so the blocks its box is in act on it, as on any move.
     */
    @Override
    public void tick() {
        if (getX() != xOld || getY() != yOld || getZ() != zOld) checkInsideBlocks();
        super.tick();
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }
}
