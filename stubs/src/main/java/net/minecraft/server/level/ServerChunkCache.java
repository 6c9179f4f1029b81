// Stand-in for Minecraft's ServerChunkCache (only what Lorvevia calls).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;

/** The server level's chunk source. */
public class ServerChunkCache extends ChunkSource {
    public ServerChunkCache(ServerLevel level) {
        super(level);
    }
}
