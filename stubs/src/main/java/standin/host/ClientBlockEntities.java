// Stand-in for the game's block entity sync to a client: the client level's own block entities, kept as the packets would.
package standin.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The client's copy of each block entity the server has in its loaded chunks: made from the type with the client
 * level as its level and filled from the server's update tag when first seen (as a chunk's data would), refreshed with
 * the update tag when the server sends a block update (as the block entity data packet), dropped or replaced when the
 * server's goes or changes type. Block events the server's blocks handle reach the client level too. What the server
 * sends is delivered on {@link #receive}, as the packets arrive; {@link #tick} also runs the copies' client tickers.
 */
final class ClientBlockEntities implements ServerLevel.Clients {
    private record BlockEvent(BlockPos pos, Block block, int id, int param) {}

    private final ServerLevel server;
    private final Map<BlockPos, BlockEntity> copies = new HashMap<>();
    private final Set<BlockPos> updated = new LinkedHashSet<>();
    private final List<BlockEvent> events = new ArrayList<>();
    private Level client;

    ClientBlockEntities(ServerLevel server) {
        this.server = server;
        server.connect(this);
    }

    /** The client level the copies live in; it reads them through {@link #get}. */
    void join(Level client) {
        this.client = client;
        receive();
    }

    BlockEntity get(BlockPos pos) {
        return copies.get(pos);
    }

    @Override
    public void blockUpdated(BlockPos pos) {
        updated.add(pos);
    }

    @Override
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        events.add(new BlockEvent(pos, block, id, param));
    }

    /** Brings the copies in line with the server's block entities and hands over the block updates and events sent. */
    void receive() {
        if (client == null) return;
        Map<BlockPos, BlockEntity> served = new HashMap<>();
        for (LevelChunk chunk : server.getChunkSource().loadedChunks())
            for (BlockEntity be : chunk.getBlockEntities().values())
                if (!be.isRemoved()) served.put(be.getBlockPos(), be);
        for (Iterator<Map.Entry<BlockPos, BlockEntity>> it = copies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<BlockPos, BlockEntity> copy = it.next();
            BlockEntity source = served.get(copy.getKey());
            if (source != null && source.getType() == copy.getValue().getType()) continue;
            it.remove();
            BlockPos pos = copy.getKey();
            if (!server.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) copy.getValue().onChunkUnloaded();
            copy.getValue().setRemoved();
        }
        for (BlockEntity source : served.values()) {
            BlockEntity copy = copies.get(source.getBlockPos());
            if (copy == null) {
                copy = source.getType().create(source.getBlockPos(), source.getBlockState());
                if (copy == null) continue;
                copy.setLevel(client);
                copy.handleUpdateTag(source.getUpdateTag(server.registryAccess()), server.registryAccess());
                copies.put(copy.getBlockPos(), copy);
                copy.onLoad();
            } else if (copy.getBlockState() != source.getBlockState()) {
                copy.setBlockState(source.getBlockState());
            }
        }
        List<BlockPos> positions = List.copyOf(updated);
        updated.clear();
        for (BlockPos pos : positions) {
            // Each block update recorded here re-applies the source's full update tag to the copy,
            // whereas the game sends a block entity data packet only when getUpdatePacket returns
            // one, so block entities that send no packet still change on this client.
            BlockEntity source = served.get(pos), copy = copies.get(pos);
            if (source != null && copy != null)
                copy.handleUpdateTag(source.getUpdateTag(server.registryAccess()), server.registryAccess());
        }
        List<BlockEvent> sent = List.copyOf(events);
        events.clear();
        for (BlockEvent event : sent) client.blockEvent(event.pos(), event.block(), event.id(), event.param());
    }

    /** One client tick: what the server sent arrives, then each copy's ticker for the client level runs. */
    @SuppressWarnings("unchecked")
    void tick() {
        receive();
        for (BlockEntity be : List.copyOf(copies.values())) {
            BlockState state = be.getBlockState();
            if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker<BlockEntity> ticker = block.getTicker(client, state, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(client, be.getBlockPos(), state, be);
        }
    }
}
