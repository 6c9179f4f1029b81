/*
 * Answers the room search's per-cell queries against a live ServerLevel: heights outside the build
 * range read as OUTSIDE, cells in unloaded chunks as UNLOADED, and all others as WALL or PASSABLE
 * by RoomWalls.isWall. One chunk map and one mutable position are reused across calls, so an
 * instance serves one thread at a time.
 */
package com.lorvevia.room;

import com.lorvevia.room.core.RoomWorld;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The room search's view of a server level. It never loads a chunk: cells in chunks that are not
 * loaded read as UNLOADED. Chunk lookups are cached until {@link #resetCache()}, which must run
 * before each tick's searches since chunks load and unload between ticks.
 */
public final class LevelRoomWorld implements RoomWorld {
    /** Cached marker for a chunk that is not loaded. */
    private static final Object NOT_LOADED = new Object();

    private final ServerLevel level;
    /**
     * Maps a packed chunk key to its LevelChunk or to NOT_LOADED; a missing entry means the chunk
     * has not been looked up since the last reset.
     */
    private final Long2ObjectOpenHashMap<Object> chunks = new Long2ObjectOpenHashMap<>();
    private final BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

    public LevelRoomWorld(ServerLevel level) {
        this.level = level;
    }

    /** Forgets the cached chunks. */
    public void resetCache() {
        chunks.clear();
    }

    @Override
    public Cell cell(int x, int y, int z) {
        if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) return Cell.OUTSIDE;
        // The arithmetic shift rounds toward negative infinity, so x = -1 falls in chunk -1, not
        // chunk 0.
        int cx = x >> 4, cz = z >> 4;
        long key = ChunkPos.asLong(cx, cz);
        Object chunk = chunks.get(key);
        if (chunk == null) {
            chunk = level.getChunkSource().getChunkNow(cx, cz);
            // Caching the miss as a marker stops the chunk source being asked again for the same
            // unloaded chunk until the next reset.
            if (chunk == null) chunk = NOT_LOADED;
            chunks.put(key, chunk);
        }
        if (chunk == NOT_LOADED) return Cell.UNLOADED;
        BlockState state = ((LevelChunk) chunk).getBlockState(mutable.set(x, y, z));
        // The reused mutable position is passed on, so isWall must not keep it: the next call
        // overwrites it.
        return RoomWalls.isWall(level, mutable, state) ? Cell.WALL : Cell.PASSABLE;
    }
}
