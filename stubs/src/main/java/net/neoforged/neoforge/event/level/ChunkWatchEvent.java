// Stand-in for NeoForge's ChunkWatchEvent (only what Lorvevia calls).
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.Event;

/** A player starting or stopping to see a chunk; posted on the game bus. */
public abstract class ChunkWatchEvent extends Event {
    private final ServerPlayer player;
    private final ChunkPos pos;
    private final ServerLevel level;

    protected ChunkWatchEvent(ServerPlayer player, ChunkPos pos, ServerLevel level) {
        this.player = player;
        this.pos = pos;
        this.level = level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** The chunk's data has just been sent to the player. */
    public static class Sent extends ChunkWatchEvent {
        private final net.minecraft.world.level.chunk.LevelChunk chunk;

        public Sent(ServerPlayer player, net.minecraft.world.level.chunk.LevelChunk chunk, ServerLevel level) {
            super(player, chunk.getPos(), level);
            this.chunk = chunk;
        }

        public net.minecraft.world.level.chunk.LevelChunk getChunk() {
            return chunk;
        }
    }
}
