// Stand-in for Minecraft's ChunkSource (only what Lorvevia calls).
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/** The chunks of one level, keyed by packed chunk position. Unloaded chunks keep their contents in memory. */
public class ChunkSource {
    private final Level level;
    private final Long2ObjectOpenHashMap<LevelChunk> stored = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectLinkedOpenHashMap<LevelChunk> loaded = new Long2ObjectLinkedOpenHashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** The chunk when loaded, else null; never loads one. */
    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return loaded.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loaded.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    /**
     * Host side: loads the chunk (empty when new, as left when loaded before) and gives it. Block entities
     * of a reloaded chunk come back into the level.
     */
    public LevelChunk load(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        LevelChunk chunk = loaded.get(key);
        if (chunk != null) return chunk;
        // Chunks are never dropped or saved: an unloaded chunk stays in stored, and the same
        // object comes back on the next load, where Minecraft would read it from disk again.
        chunk = stored.computeIfAbsent(key, k -> new LevelChunk(level, new ChunkPos(chunkX, chunkZ)));
        loaded.put(key, chunk);
        for (BlockEntity be : List.copyOf(chunk.getBlockEntities().values())) {
            be.clearRemoved();
            be.onLoad();
        }
        return chunk;
    }

    /**
     * Host side: unloads the chunk, keeping its contents; its block entities are told and marked removed
     * until it loads again. Gives the chunk, or null when it was not loaded.
     */
    @Nullable
    public LevelChunk unload(int chunkX, int chunkZ) {
        LevelChunk chunk = loaded.remove(ChunkPos.asLong(chunkX, chunkZ));
        if (chunk != null) {
            for (BlockEntity be : List.copyOf(chunk.getBlockEntities().values())) {
                be.onChunkUnloaded();
                be.setRemoved();
            }
        }
        return chunk;
    }

    /** Host side: the loaded chunks in load order. */
    public Collection<LevelChunk> loadedChunks() {
        return loaded.values();
    }
}
