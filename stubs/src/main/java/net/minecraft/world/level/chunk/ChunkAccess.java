// Stand-in for Minecraft's ChunkAccess (only what Lorvevia calls).
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** One chunk's block states (air where nothing is set) and block entities, by position. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    private final Long2ObjectOpenHashMap<BlockState> states = new Long2ObjectOpenHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected ChunkAccess(ChunkPos pos) {
        this.chunkPos = pos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos.asLong());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores the state and gives the one it replaced; air is stored as absence. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // Gives the old state even when it equals the new one, and air rather than null, while
        // Minecraft's LevelChunk gives null when nothing changes; block entities, heightmaps and
        // light are left as they are.
        BlockState old = state.isAir() ? states.remove(pos.asLong()) : states.put(pos.asLong(), state);
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    /** Host side: the stored (non-air) states by position, as the chunk is written to disk. */
    public Map<BlockPos, BlockState> getBlockStates() {
        Map<BlockPos, BlockState> out = new LinkedHashMap<>();
        states.long2ObjectEntrySet().forEach(e -> out.put(BlockPos.of(e.getLongKey()), e.getValue()));
        return out;
    }

    /** Live map of this chunk's block entities. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }
}
