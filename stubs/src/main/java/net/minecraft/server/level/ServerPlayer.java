// Stand-in for Minecraft's ServerPlayer (only what Lorvevia calls).
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** A player on the server. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;

    /**
     * Takes a bare UUID; Minecraft's constructor takes a GameProfile and client information
     * instead.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id) {
        super(level);
        this.server = server;
        setUUID(id);
    }

    /**
     * The move the player's client reports each tick (none while it stands still) comes first: the blocks its box is
     * in act on it, as powder snow does; then the player ticks.
     */
    @Override
    public void tick() {
        move(MoverType.PLAYER, Vec3.ZERO);
        super.tick();
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }
}
