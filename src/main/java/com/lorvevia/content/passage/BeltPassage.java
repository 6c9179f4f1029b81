/*
 * Turns a Create belt into a passage when a player right-clicks it with a cold wall item, by
 * flagging the belt entity's persistent data and giving it andesite casing, and undoes it with a
 * wrench or a Create casing. On the server each level keeps a set of packed block positions of
 * passage belts, filled by encase, by chunk-sent events and by a scan of newly loaded chunks run
 * at the end of the level tick, and trimmed on chunk unload. That set lets the neighbor check
 * notice a passage belt that is gone and drop its cold wall, while the stored tick of a creative
 * belt break holds that drop back. Each change of the flag is sent to clients as a
 * BeltPassagePayload.
 */
package com.lorvevia.content.passage;

import com.lorvevia.network.BeltPassagePayload;
import com.lorvevia.network.FwNetwork;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.room.RoomManager;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongPredicate;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Lets a cold wall encase a belt. The belt gets Create's andesite casing, and a
 * flag in its persistent data marks it as a passage.
 */
@EventBusSubscriber(modid = "lorvevia")
public final class BeltPassage {

    /**
     * Key of the boolean in the belt entity's persistent data; a true value there is what
     * separates a passage from an ordinary cased belt.
     */
    public static final String KEY = "lorvevia:belt_passage";

    private BeltPassage() {}

    public static boolean is(BlockGetter level, BlockPos pos, BlockState state) {
        // The block check comes first because CASING is only present on belt states; a cased belt
        // without the flag is not a passage.
        return state.getBlock() instanceof BeltBlock
                && state.getValue(BeltBlock.CASING)
                && level.getBlockEntity(pos) instanceof BeltBlockEntity be
                && be.getPersistentData().getBoolean(KEY);
    }

    public static boolean encase(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Only an uncased belt with its block entity is changed; any other position returns false
        // with nothing written.
        if (!(state.getBlock() instanceof BeltBlock belt)
                || state.getValue(BeltBlock.CASING)
                || !(level.getBlockEntity(pos) instanceof BeltBlockEntity be)) {
            return false;
        }
        be.getPersistentData().putBoolean(KEY, true);
        be.setCasingType(BeltBlockEntity.CasingType.ANDESITE);
        // The state is read again here rather than reusing the one read above, so
        // updateCoverProperty gets the state as it is after the casing change.
        belt.updateCoverProperty(level, pos, level.getBlockState(pos));
        tellClients(level, pos, true);
        // Only the server records the position; positions are stored as packed longs, so unmark,
        // onBreak and the neighbor check compare them directly.
        if (level instanceof ServerLevel server) marked(server).add(pos.asLong());
        return true;
    }

    /**
     * Only the flag is removed; the casing stays, so the belt becomes an ordinary andesite-cased
     * belt.
     */
    public static void unmark(BeltBlockEntity be) {
        be.getPersistentData().remove(KEY);
        // Marks the entity changed so the removed flag is saved with it.
        be.setChanged();
        if (be.getLevel() instanceof ServerLevel server) {
            marked(server).remove(be.getBlockPos().asLong());
            RoomManager.get(server).onBlockChanged(be.getBlockPos(), be.getBlockState());
        }
        tellClients(be.getLevel(), be.getBlockPos(), false);
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BeltBlock)
                || !(level.getBlockEntity(pos) instanceof BeltBlockEntity be)) {
            return;
        }
        ItemStack stack = event.getItemStack();

        if (stack.is(FwBlocks.COLD_WALL.get().asItem())) {
            // An already cased belt or a shift-click skips the encasing.
            if (state.getValue(BeltBlock.CASING) || event.getEntity().isShiftKeyDown()) return;
            // Cancelling on both sides stops both the belt's own use and the placing of the held
            // wall block.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // The client stops after cancelling; only the server encases, plays the sound and uses
            // up the item.
            if (level.isClientSide) return;
            encase(level, pos);
            SoundType sound = FwBlocks.COLD_WALL.get().defaultBlockState()
                    .getSoundType(level, pos, event.getEntity());
            // Volume and pitch come from the wall's sound type; a volume of 1.0 stays (1.0 + 1) /
            // 2 = 1.0 and a pitch of 1.0 becomes 0.8.
            level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                    (sound.getVolume() + 1f) / 2f, sound.getPitch() * 0.8f);
            if (!event.getEntity().isCreative()) stack.shrink(1);
        } else if (!level.isClientSide && be.getPersistentData().getBoolean(KEY)) {
            // A wrench or a Create casing removes the passage and gives the wall back.
            if (AllItems.WRENCH.isIn(stack)
                    || AllBlocks.ANDESITE_CASING.isIn(stack)
                    || AllBlocks.BRASS_CASING.isIn(stack)) {
                // The event is not cancelled here, and the wrench or casing in hand is not used
                // up.
                unmark(be);
                if (!event.getEntity().isCreative()) {
                    event.getEntity().getInventory().placeItemBackInInventory(
                            new ItemStack(FwBlocks.COLD_WALL.get()));
                }
            }
        }
    }

    /** Sends the passage flag to the clients tracking the chunk. */
    private static void tellClients(Level level, BlockPos pos, boolean passage) {
        if (level instanceof ServerLevel server) {
            FwNetwork.sendToTracking(server, new ChunkPos(pos),
                    new BeltPassagePayload(pos, passage));
        }
    }

    /** Sends marked belts when a chunk is sent to the player. */
    @SubscribeEvent
    public static void onChunkSent(ChunkWatchEvent.Sent event) {
        // Each block entity of the chunk just sent is checked, so a player gets the flag of every
        // passage belt the moment the chunk reaches them.
        for (var blockEntity : event.getChunk().getBlockEntities().values()) {
            if (blockEntity instanceof BeltBlockEntity be
                    && be.getPersistentData().getBoolean(KEY)) {
                FwNetwork.sendToPlayer(event.getPlayer(),
                        new BeltPassagePayload(blockEntity.getBlockPos(), true));
                // Also records the position, filling the set for chunks whose load scan has not
                // run yet.
                marked(event.getLevel()).add(blockEntity.getBlockPos().asLong());
            }
        }
    }

    /**
     * Drops a cold wall when a passage belt is broken outside creative. Runs at the
     * lowest priority and skips breaks that were cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        // At the lowest priority every other handler has had its chance to cancel; a cancelled
        // break drops nothing.
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) return;
        // Remember the tick of a creative belt break, so the neighbor check drops no wall for it.
        if (event.getPlayer().isCreative()
                && event.getState().getBlock() instanceof BeltBlock) {
            // One value per level, overwritten by each creative belt break, whether or not the
            // belt is a passage.
            CREATIVE_BREAK.put(level, level.getGameTime());
        }
        if (!is(level, event.getPos(), event.getState())) return;
        if (!event.getPlayer().isCreative()) {
            Block.popResource(level, event.getPos(), new ItemStack(FwBlocks.COLD_WALL.get()));
        }
        // Removing the mark here means a later neighbor notification for this position finds none,
        // so no second wall drops.
        marked(level).remove(event.getPos().asLong());
        tellClients(level, event.getPos(), false);
    }

    // Per level: positions of passage belts, chunks waiting for a scan, and the
    // tick of the last creative belt break.

    private static final Map<ServerLevel, LongOpenHashSet> MARKED = new WeakHashMap<>();
    /**
     * Packed chunk positions loaded since the last level tick, waiting for onLevelTick to scan
     * them.
     */
    private static final Map<ServerLevel, LongOpenHashSet> TO_SCAN = new WeakHashMap<>();
    /**
     * Game time of the last creative belt break in each level, compared against the current tick
     * in onNeighborNotify.
     */
    private static final Map<ServerLevel, Long> CREATIVE_BREAK = new WeakHashMap<>();

    private static LongOpenHashSet marked(ServerLevel level) {
        // Creates the set on first use; weak keys let a level's entry go once nothing else refers
        // to the level.
        return MARKED.computeIfAbsent(level, l -> new LongOpenHashSet());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Only the chunk position is queued here; its block entities are read in onLevelTick.
            TO_SCAN.computeIfAbsent(level, l -> new LongOpenHashSet())
                    .add(event.getChunk().getPos().toLong());
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        // The containsKey check keeps an unload from creating an empty set for a level that never
        // had one.
        if (event.getLevel() instanceof ServerLevel level && MARKED.containsKey(level)) {
            long chunk = event.getChunk().getPos().toLong();
            // Each stored block position is turned into its chunk's packed position; a block at x
            // = 17, z = -1 lies in chunk (1, -1) and is removed when that chunk unloads.
            marked(level).removeIf((LongPredicate) p -> ChunkPos.asLong(BlockPos.of(p)) == chunk);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Taking the whole batch out of the map means each queued chunk is scanned once; chunks
        // loaded later start a new batch.
        LongOpenHashSet chunks = TO_SCAN.remove(level);
        if (chunks == null) return;
        for (long c : chunks) {
            ChunkPos pos = new ChunkPos(c);
            // getChunkNow loads nothing, so a chunk that is no longer fully loaded is skipped and
            // its belts stay unrecorded until it is sent again.
            if (level.getChunkSource().getChunkNow(pos.x, pos.z) instanceof LevelChunk chunk) {
                for (var blockEntity : chunk.getBlockEntities().values()) {
                    if (blockEntity instanceof BeltBlockEntity be
                            && be.getPersistentData().getBoolean(KEY)) {
                        marked(level).add(blockEntity.getBlockPos().asLong());
                    }
                }
            }
        }
    }

    /**
     * When a marked position is no longer a passage belt, the mark is dropped and a
     * cold wall is dropped too, unless a creative break happened in the same tick.
     */
    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        // Levels without a set are skipped without one being created.
        if (!(event.getLevel() instanceof ServerLevel level) || !MARKED.containsKey(level)) return;
        BlockPos pos = event.getPos();
        // A position that still holds a passage belt keeps its mark; only a marked position that
        // lost it goes on.
        if (!marked(level).contains(pos.asLong()) || is(level, pos, event.getState())) return;

        marked(level).remove(pos.asLong());
        // A level without a stored creative break gives null, which never equals the boxed game
        // time, so the wall drops.
        if (!Long.valueOf(level.getGameTime()).equals(CREATIVE_BREAK.get(level))) {
            Block.popResource(level, pos, new ItemStack(FwBlocks.COLD_WALL.get()));
        }
        tellClients(level, pos, false);
    }

    public static boolean isMarked(ServerLevel level, BlockPos pos) {
        // Checking the key first keeps this query from creating an empty set.
        return MARKED.containsKey(level) && marked(level).contains(pos.asLong());
    }
}
