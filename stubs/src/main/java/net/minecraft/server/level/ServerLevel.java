// Stand-in for Minecraft's ServerLevel (only what Lorvevia calls).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server's level: its chunks, its players and its saved data (kept in the given tag map). */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private Clients clients;

    /** Host side: the clients that block updates and block events go out to. */
    public interface Clients {
        void blockUpdated(BlockPos pos);

        void blockEvent(BlockPos pos, Block block, int id, int param);
    }

    /** {@code savedData} holds the tags saved data was written to; pass the same map again to reload them. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> savedData) {
        super(dimension, false, server.registryAccess(), server.getRecipeManager(), dimension.location().hashCode());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedData, server.registryAccess());
    }

    @Override
    protected ServerChunkCache createChunkSource() {
        return new ServerChunkCache(this);
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return (ServerChunkCache) super.getChunkSource();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** Host side: connects the clients. */
    public void connect(Clients clients) {
        this.clients = clients;
    }

    /** Runs the block event; one the block handles goes out to the clients. */
    @Override
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        // The event runs at once, unlike Minecraft, which queues it, drops duplicates and runs it
        // later in the level's tick.
        BlockState state = getBlockState(pos);
        if (state.is(block) && state.triggerEvent(this, pos, id, param) && clients != null)
            clients.blockEvent(pos.immutable(), block, id, param);
    }

    /** The block and its block entity's update data go out to the clients. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clients != null) clients.blockUpdated(pos.immutable());
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** The players in this level. */
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** Particles go to clients only; gives how many players would have been sent them. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Every player in the level is counted, whatever their distance, and nothing is sent,
        // unlike Minecraft, which sends only to players within range and counts those.
        return players().size();
    }
}
