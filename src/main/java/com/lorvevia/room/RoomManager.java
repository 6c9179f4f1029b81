package com.lorvevia.room;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.vent.VentBlockEntity;
import com.lorvevia.room.core.PosKey;
import com.lorvevia.room.core.RoomIdentities;
import com.lorvevia.room.core.RoomRecords;
import com.lorvevia.room.core.RoomScan;
import com.lorvevia.room.core.RoomStatus;
import com.lorvevia.room.core.Temperature;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * Owns every vent room of one level: finds rooms by searching from the vents' fronts under a per-tick cell
 * budget, keeps their status and temperature up to date and restores closed rooms from the save.
 */
public final class RoomManager {

    /** One manager per level, created lazily. */
    private static final Map<ServerLevel, RoomManager> MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());

    public static RoomManager get(ServerLevel level) {
        // The map holds its keys weakly, so a level no longer referenced elsewhere loses its
        // manager. The constructor runs inside computeIfAbsent, under the map's lock, and reads
        // the save before the manager is returned.
        return MANAGERS.computeIfAbsent(level, RoomManager::new);
    }

    /** Drops the manager of one level. */
    public static void forget(ServerLevel level) {
        MANAGERS.remove(level);
    }

    /** Forgets every level's manager at once. */
    public static void clearAll() {
        MANAGERS.clear();
    }

    private final ServerLevel level;
    private final LevelRoomWorld world;

    /** Positions of the known vents of this level. */
    private final LongOpenHashSet vents = new LongOpenHashSet();

    /** Cell to the room containing it. */
    private final Long2ObjectOpenHashMap<Room> cellToRoom = new Long2ObjectOpenHashMap<>();
    /** Vent to the room it blows into. */
    private final Long2ObjectOpenHashMap<Room> ventToRoom = new Long2ObjectOpenHashMap<>();
    /** Blocked front cell to its vent; the vent searches again when the cell stops being a wall. */
    private final Long2LongOpenHashMap blockedFronts = new Long2LongOpenHashMap();
    /** All known rooms. */
    private final List<Room> rooms = new ArrayList<>();
    /** Rooms marked dirty with the time of their first change; later changes keep the stamp. */
    private final Map<Room, Long> dirtyRooms = new IdentityHashMap<>();
    /** Vents waiting for a search, with the time they were queued, in insertion order. */
    private final Long2LongLinkedOpenHashMap pendingSeeds = new Long2LongLinkedOpenHashMap();
    /** Temperature a vent carries over from its dismantled room into the next one. */
    private final Long2FloatOpenHashMap seedTemperatures = new Long2FloatOpenHashMap();
    /** Vents whose search is due. */
    private final LongArrayFIFOQueue jobSeeds = new LongArrayFIFOQueue();
    /** Chunks handed over by the chunk events; applied at the start of the tick. */
    private final ConcurrentLinkedQueue<Long> loadedChunks = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<Long> unloadedChunks = new ConcurrentLinkedQueue<>();

    /** Search in progress and the vent it was started for. */
    @Nullable
    private RoomScan currentScan;
    private long currentSeed;
    private long currentScanNanos;
    private int currentScanTicks;

    /**
     * Cells behind vents that blow out of an open room, to the vents to recheck when one of them becomes a
     * wall, and the reverse index per vent.
     */
    private final Long2ObjectOpenHashMap<LongOpenHashSet> backWatch = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectOpenHashMap<LongOpenHashSet> backWatchOfVent = new Long2ObjectOpenHashMap<>();

    private final RoomIdentities<Room> identities = new RoomIdentities<>();
    /** Age in ticks after which retired identities expire. */
    private static final long IDENTITY_MAX_AGE = 600L;

    private long scansDone;
    /** How many searches each vent started. */
    private final Long2LongOpenHashMap scansBySeed = new Long2LongOpenHashMap();
    private long lastScanNanos;
    private int lastScanVolume;

    private final RoomSavedData saved;

    private RoomManager(ServerLevel level) {
        this.level = level;
        this.world = new LevelRoomWorld(level);
        saved = RoomSavedData.get(level);
        // Saved rooms are put back before the snapshot source is attached, so any later save
        // already includes them.
        restore(saved.records());
        saved.attach(this::snapshot);
    }

    /** Vents whose search ran into unloaded chunks next to a restored room; they search again once a chunk loads. */
    private final LongOpenHashSet waitingForChunks = new LongOpenHashSet();
    /** Ticks a restored room is kept before it may be dropped. */
    private static final long RESTORED_MAX_AGE = 200L;

    /** Brings the saved rooms back. */
    private void restore(List<RoomRecords.Record> records) {
        long now = level.getGameTime();
        for (RoomRecords.Record record : records) {
            Room room = new Room(record, now);
            LongIterator cellIt = room.cells.iterator();
            while (cellIt.hasNext()) {
                long p = cellIt.nextLong();
                cellToRoom.put(p, room);
                // The chunk key uses an arithmetic shift, so x = 37 lies in chunk 2 and x = -1 in
                // chunk -1, not 0.
                room.chunks.add(ChunkPos.asLong(PosKey.x(p) >> 4, PosKey.z(p) >> 4));
            }
            rooms.add(room);
            // Reserving the restored id keeps newly found rooms from taking the same number.
            identities.reserve(room.id);
        }
        if (!records.isEmpty()) {
            Lorvevia.LOGGER.info("Restored {} room(s) of {} from the save",
                    records.size(), level.dimension().location());
        }
    }

    /** The rooms to save: closed rooms with at least one cell. */
    private List<RoomRecords.Record> snapshot() {
        List<RoomRecords.Record> out = new ArrayList<>();
        for (Room room : rooms) {
            // Open, unloaded and empty rooms are never written, so after a reload only closed
            // rooms come back.
            if (room.outcome == RoomScan.Outcome.CLOSED && room.volume > 0) out.add(room.toRecord());
        }
        return out;
    }

    /** Marks a room as restored and starts its retention clock; an already restored room keeps its clock. */
    private void freeze(Room room) {
        if (room.restored) return;
        room.restored = true;
        room.restoredAt = level.getGameTime();
    }

    private boolean allChunksLoaded(Room room) {
        LongIterator chunkIt = room.chunks.iterator();
        while (chunkIt.hasNext()) {
            long c = chunkIt.nextLong();
            // getChunkNow only looks at loaded chunks and never loads one.
            if (level.getChunkSource().getChunkNow(ChunkPos.getX(c), ChunkPos.getZ(c)) == null) return false;
        }
        return true;
    }

    /**
     * Throws the manager away and builds a new one from the save, re-adding the same vents. Meant for tests.
     */
    public static RoomManager restartForTest(ServerLevel level) {
        RoomManager old = get(level);
        // The vent set is not saved, so the known vents are copied out before the old manager is
        // dropped and are fed to the new one.
        long[] knownVents = old.vents.toLongArray();
        old.saved.reloadThroughBytes();
        forget(level);
        RoomManager fresh = get(level);
        for (long v : knownVents) fresh.ventAdded(BlockPos.of(v));
        return fresh;
    }

    // === World events =============================================================================

    public void ventAdded(BlockPos pos) {
        long key = pos.asLong();
        vents.add(key);
        // putIfAbsent keeps the first queue time, so adding the same vent again does not push its
        // search back.
        pendingSeeds.putIfAbsent(key, level.getGameTime());
    }

    public void ventRemoved(BlockPos pos) {
        long key = pos.asLong();
        vents.remove(key);
        pendingSeeds.remove(key);
        seedTemperatures.remove(key);
        identities.seedDone(key);
        clearBackWatch(key);
        // Any front this vent was blocked on is forgotten, whatever its cell.
        blockedFronts.values().removeIf(v -> v == key);
        waitingForChunks.remove(key);
        Room room = ventToRoom.remove(key);
        if (room != null) {
            room.vents.remove(key);
            // The room stays with one vent fewer, and only its status is recounted.
            updateStatus(room);
        }
    }

    public void ventUnloaded(BlockPos pos) {
        long key = pos.asLong();
        vents.remove(key);
        pendingSeeds.remove(key);
        clearBackWatch(key);
        // A closed room is kept frozen; any other room just loses the vent.
        Room room = ventToRoom.remove(key);
        // The frozen room keeps the vent in its own list; only the vent-to-room link is cut.
        if (room != null && room.outcome == RoomScan.Outcome.CLOSED) freeze(room);
        else if (room != null) room.vents.remove(key);
    }

    public void ventActivityChanged(BlockPos pos) {
        Room room = ventToRoom.get(pos.asLong());
        if (room != null) updateStatus(room);
    }

    /**
     * A block changed. Rechecks vents that may have turned, blocked fronts that opened up, watched cells
     * behind vents, rooms that gained a wall or lost one next to them, and the running search. Returns
     * at once while the manager tracks nothing.
     */
    public void onBlockChanged(BlockPos pos, BlockState state) {
        if (cellToRoom.isEmpty() && blockedFronts.isEmpty() && backWatch.isEmpty() && currentScan == null) return;
        long key = pos.asLong();
        boolean wall = RoomWalls.isWall(level, pos, state);
        // A state change at a vent position may be a new facing. Other blocks standing there are
        // not treated as vents.
        if (vents.contains(key) && state.getBlock() instanceof VentBlock) ventMaybeTurned(pos, state);
        // A blocked front opened up: search from its vent again.
        if (blockedFronts.containsKey(key) && !wall) {
            // remove hands back the front's vent, so the entry is gone before that vent queues
            // again.
            pendingSeeds.putIfAbsent(blockedFronts.remove(key), level.getGameTime());
        }
        // A watched cell behind a vent became a wall: the room behind it may be closed now.
        if (wall && backWatch.containsKey(key)) {
            // The vents are copied first because clearBackWatch removes entries from this very
            // set.
            for (long v : backWatch.get(key).toLongArray()) {
                clearBackWatch(v);
                Room room = ventToRoom.get(v);
                if (room != null) markDirty(room);
                else pendingSeeds.putIfAbsent(v, level.getGameTime());
            }
        }
        Room inside = cellToRoom.get(key);
        if (inside != null) {
            // A wall placed inside a room changes it.
            if (wall) markDirty(inside);
        } else if (!wall) {
            // An opening next to rooms that are not open may join or leak them.
            for (Direction d : Direction.values()) {
                Room next = cellToRoom.get(BlockPos.offset(key, d));
                if (next != null && next.outcome != RoomScan.Outcome.OPEN) markDirty(next);
            }
        }
        // A change in or next to the running search starts it over.
        if (currentScan != null && touches(currentScan, key)) restartCurrentScan();
    }

    /** Searches again for a vent whose facing may have changed. */
    private void ventMaybeTurned(BlockPos pos, BlockState state) {
        long key = pos.asLong();
        long front = pos.relative(state.getValue(VentBlock.FACING)).asLong();
        Room room = ventToRoom.get(key);
        if (room != null) {
            // A restored room keeps its vents, and a front still inside the room means the vent
            // did not turn away from it.
            if (room.restored || room.cells.contains(front)) return;
            ventToRoom.remove(key);
            room.vents.remove(key);
            updateStatus(room);
        } else if (!blockedFronts.long2LongEntrySet().removeIf(e -> e.getLongValue() == key && e.getLongKey() != front)) {
            // Neither attached nor blocked on another front: nothing to do.
            return;
        }
        pendingSeeds.putIfAbsent(key, level.getGameTime());
    }

    public void onChunkLoaded(ChunkPos pos) {
        // Chunk events are only queued here and applied in tick, so the room maps change from the
        // tick alone.
        loadedChunks.add(pos.toLong());
    }

    public void onChunkUnloaded(ChunkPos pos) {
        unloadedChunks.add(pos.toLong());
    }

    /** Whether the cell is part of the scan or next to it. */
    private static boolean touches(RoomScan scan, long key) {
        if (scan.cells().contains(key)) return true;
        for (Direction d : Direction.values()) {
            if (scan.cells().contains(BlockPos.offset(key, d))) return true;
        }
        return false;
    }

    // === Main loop ================================================================================

    public void markDirty(Room room) {
        // Unknown or dismantled rooms are ignored. putIfAbsent keeps the first stamp, so steady
        // changes cannot keep postponing the rescan.
        if (rooms.contains(room)) dirtyRooms.putIfAbsent(room, level.getGameTime());
    }

    public void tick() {
        long now = level.getGameTime();
        int delay = FwConfig.get(FwConfig.RESCAN_DELAY);

        handleChunkEvents();

        // Dirty rooms are dismantled once the rescan delay has passed.
        if (!dirtyRooms.isEmpty()) {
            // Due rooms are collected first because dismantle removes entries from dirtyRooms
            // while it is being iterated.
            List<Room> due = new ArrayList<>();
            for (var e : dirtyRooms.entrySet()) {
                if (now - e.getValue() >= delay) due.add(e.getKey());
            }
            due.forEach(this::dismantle);
        }
        // Pending vents become due after the delay; the map is in insertion order, so the first one not yet due ends the loop.
        var pendingIt = pendingSeeds.long2LongEntrySet().fastIterator();
        while (pendingIt.hasNext()) {
            var e = pendingIt.next();
            // Each entry is stamped with the game time when it is inserted and never restamped, so
            // stamps never decrease along the map.
            if (now - e.getLongValue() < delay) break;
            jobSeeds.enqueue(e.getLongKey());
            pendingIt.remove();
        }

        runSearches();

        // Every 20 game ticks, which is once a second at the normal tick rate.
        if (now % 20 == 0) {
            updateRoomsEverySecond();
            identities.expire(now, IDENTITY_MAX_AGE);
        }
    }

    /**
     * Applies what the chunk events delivered. A load rechecks rooms that ran into unloaded chunks, lets
     * fully loaded restored rooms search again and retries vents waiting for chunks. An unload freezes
     * closed rooms and marks the others dirty.
     */
    private void handleChunkEvents() {
        boolean anyLoaded = false;
        Long chunk;
        while ((chunk = loadedChunks.poll()) != null) anyLoaded = true;

        if (anyLoaded) {
            for (Room room : new ArrayList<>(rooms)) {
                if (room.outcome == RoomScan.Outcome.UNLOADED) markDirty(room);
                // Fully loaded restored room: its known vents search again.
                if (room.restored && allChunksLoaded(room)) {
                    LongIterator ventIt = room.vents.iterator();
                    while (ventIt.hasNext()) {
                        long v = ventIt.nextLong();
                        // Only vents this manager still knows and that still point at this room
                        // are re-queued. The room itself stays until it is replaced or dropped.
                        if (vents.contains(v) && ventToRoom.get(v) == room) {
                            ventToRoom.remove(v);
                            pendingSeeds.putIfAbsent(v, level.getGameTime());
                        }
                    }
                }
            }
            // Vents that waited for chunks search again.
            LongIterator waitIt = waitingForChunks.iterator();
            while (waitIt.hasNext()) pendingSeeds.putIfAbsent(waitIt.nextLong(), level.getGameTime());
            waitingForChunks.clear();
        }
        // Unloads are applied after all of this tick's loads.
        while ((chunk = unloadedChunks.poll()) != null) {
            long c = chunk;
            for (Room room : rooms) {
                if (!room.chunks.contains(c)) continue;
                if (room.outcome == RoomScan.Outcome.CLOSED) freeze(room);
                else markDirty(room);
            }
        }
    }

    /** Distributes the per-tick cell budget across searches. */
    private void runSearches() {
        world.resetCache();
        int budget = FwConfig.get(FwConfig.MAX_CELLS_PER_TICK);
        int maxStarts = FwConfig.get(FwConfig.MAX_RESCANS_PER_TICK);
        int cap = FwConfig.get(FwConfig.ROOM_SEARCH_CAP);
        int started = 0;
        // Counts each tick in which a search runs at all, once.
        boolean ticked = false;

        // One budget is shared by the running search and any searches started after it in the same
        // tick. maxStarts counts only new starts, not the resumed one.
        while (budget > 0) {
            if (currentScan == null) {
                if (jobSeeds.isEmpty() || started >= maxStarts) break;
                long seed = jobSeeds.dequeueLong();
                // The same vent can be queued several times, by dismantle and by rescanAll. Once
                // it is attached, later copies are dropped here.
                if (!vents.contains(seed) || ventToRoom.containsKey(seed)) {
                    // Vanished in the meantime, or already attached to a room.
                    identities.seedDone(seed);
                    continue;
                }
                BlockPos vent = BlockPos.of(seed);
                BlockState state = level.getBlockState(vent);
                if (!(state.getBlock() instanceof VentBlock)) {
                    identities.seedDone(seed);
                    continue;
                }
                BlockPos front = vent.relative(state.getValue(VentBlock.FACING));
                Room existing = cellToRoom.get(front.asLong());
                // Restored and dirty rooms are not joined because they are about to be replaced,
                // so the vent searches on its own.
                if (existing != null && !existing.restored && !dirtyRooms.containsKey(existing)) {
                    // Front already in a known room: attach instead of searching.
                    if (existing.outcome == RoomScan.Outcome.OPEN) {
                        clearBackWatch(seed);
                        // A turned vent has already queued its new search, so it is not attached
                        // to the open room.
                        if (turnTowardsClosedRoom(seed)) continue;
                    }
                    attach(seed, existing);
                    updateStatus(existing);
                    identities.seedDone(seed);
                    continue;
                }
                currentScan = new RoomScan(world, front.getX(), front.getY(), front.getZ(), cap);
                currentSeed = seed;
                currentScanNanos = 0;
                currentScanTicks = 0;
                started++;
            }
            if (!ticked) {
                currentScanTicks++;
                ticked = true;
            }
            int before = currentScan.volume();
            long nanoStart = System.nanoTime();
            currentScan.advance(budget);
            currentScanNanos += System.nanoTime() - nanoStart;
            // Costs at least one, so a step that adds no cells still uses up the budget.
            budget -= Math.max(1, currentScan.volume() - before);
            if (currentScan.isDone()) {
                finishScan();
                // A search started next in this tick counts this tick as well.
                ticked = false;
            } else {
                // The unfinished search stays in currentScan and continues next tick with a fresh
                // budget.
                break;
            }
        }
    }

    /** A block near the scan was touched: recalculate from the same start point, discarding old progress. */
    private void restartCurrentScan() {
        RoomScan old = currentScan;
        long s = old.start();
        // The seed, elapsed time and tick count of the interrupted search are kept, so the
        // finished room's figures include the discarded work.
        currentScan = new RoomScan(world, PosKey.x(s), PosKey.y(s), PosKey.z(s), FwConfig.get(FwConfig.ROOM_SEARCH_CAP));
    }

    private void finishScan() {
        RoomScan scan = currentScan;
        currentScan = null;
        long seed = currentSeed;
        scansDone++;
        scansBySeed.addTo(seed, 1);
        lastScanNanos = currentScanNanos;
        lastScanVolume = scan.volume();

        // The vent disappeared while its search ran, so no room is made.
        if (!vents.contains(seed)) {
            identities.seedDone(seed);
            return;
        }
        clearBackWatch(seed);
        // An open front, or one blocked right away, may be fixed by turning the vent around.
        boolean frontUseless = scan.outcome() == RoomScan.Outcome.OPEN
                || (scan.outcome() == RoomScan.Outcome.CLOSED && scan.volume() == 0);
        if (frontUseless && turnTowardsClosedRoom(seed)) return;
        if (scan.outcome() == RoomScan.Outcome.CLOSED && scan.volume() == 0) {
            // The front stays blocked until the front cell stops being a wall.
            blockedFronts.put(scan.start(), seed);
            // A carried temperature is dropped here, so this vent's next room does not inherit it.
            seedTemperatures.remove(seed);
            identities.seedDone(seed);
            return;
        }
        if (scan.outcome() != RoomScan.Outcome.CLOSED && FwConfig.get(FwConfig.DEBUG_ROOM_LEAKS)) {
            logLeak(scan, seed);
        }
        // Ran into unloaded chunks next to a restored room: wait for chunks to load.
        if (scan.outcome() == RoomScan.Outcome.UNLOADED && touchesRestored(scan)) {
            // No room is created, and the restored room stays until a chunk loads.
            waitingForChunks.add(seed);
            return;
        }

        // The config value is unboxed as a double and narrowed to float.
        float ambient = (float) FwConfig.get(FwConfig.AMBIENT_TEMPERATURE);
        float temperature = seedTemperatures.containsKey(seed) ? seedTemperatures.get(seed) : ambient;

        Room room = new Room(0, scan, temperature, currentScanNanos, currentScanTicks);
        // The new room takes the lowest temperature of the old rooms it overlaps; those are dismantled.
        Map<Room, Boolean> stale = new IdentityHashMap<>();
        LongIterator cellIt = room.cells.iterator();
        while (cellIt.hasNext()) {
            Room old = cellToRoom.get(cellIt.nextLong());
            if (old != null) stale.put(old, true);
        }
        // A closed room replacing exactly one old room with the same cells keeps its name.
        Room same = stale.size() == 1 && room.outcome == RoomScan.Outcome.CLOSED
                ? stale.keySet().iterator().next() : null;
        // The name is read before the loop below clears the names of all replaced rooms.
        String keptName = same != null && sameCells(same, room) ? saved.name(same.id) : null;
        for (Room old : stale.keySet()) {
            // Lowest wins: a new room at ambient 20 overlapping rooms at 4 and -2 starts at -2.
            room.temperature = Math.min(room.temperature, old.temperature);
            // Dismantling re-queues the old rooms' vents, which search again and may attach to
            // this room.
            dismantle(old);
        }
        // Names of replaced rooms are cleared; the kept name is set again below if the identity matches.
        for (Room old : stale.keySet()) saved.rename(old.id, null);
        LongIterator roomCellIt = room.cells.iterator();
        while (roomCellIt.hasNext()) {
            long c = roomCellIt.nextLong();
            cellToRoom.put(c, room);
            room.chunks.add(ChunkPos.asLong(PosKey.x(c) >> 4, PosKey.z(c) >> 4));
        }
        // The room is built with id 0. Identities assigns its id and may also renumber the other
        // rooms it returns.
        identities.found(room, room.cells, seed).forEach((r, id) -> r.id = id);
        // The old name comes back only when the new room got the old room's id.
        if (keptName != null && room.id == same.id) saved.rename(room.id, keptName);
        rooms.add(room);
        attach(seed, room);
        updateStatus(room);
    }

    /**
     * Searches behind the vent; if that is a closed room with cells, the vent is turned around to blow into
     * it and searches again.
     *
     * <p>Otherwise the cells behind the vent are watched: when one of them becomes a wall, the vent is
     * checked again.</p>
     */
    private boolean turnTowardsClosedRoom(long seed) {
        BlockPos vent = BlockPos.of(seed);
        BlockState state = level.getBlockState(vent);
        if (!(state.getBlock() instanceof VentBlock)) return false;
        Direction back = state.getValue(VentBlock.FACING).getOpposite();
        BlockPos start = vent.relative(back);
        RoomScan behind = new RoomScan(world, start.getX(), start.getY(), start.getZ(),
                FwConfig.get(FwConfig.ROOM_SEARCH_CAP));
        // This search runs to completion at once, outside the per-tick budget, and is limited only
        // by the cell cap.
        behind.run();
        if (behind.outcome() == RoomScan.Outcome.CLOSED && behind.volume() > 0) {
            Lorvevia.LOGGER.info("Vent {} blew out of a room ({}): turned {} to blow into the closed room behind it ({} cells)",
                    vent.toShortString(), state.getValue(VentBlock.FACING), back, behind.volume());
            // Flag 3 notifies neighbours and sends the change to clients.
            level.setBlock(vent, state.setValue(VentBlock.FACING, back), Block.UPDATE_ALL);
            // Search again from the turned vent.
            pendingSeeds.putIfAbsent(seed, level.getGameTime());
            return true;
        }
        LongOpenHashSet watched = new LongOpenHashSet(behind.cells());
        // The start cell is watched even if the scan did not include it.
        watched.add(start.asLong());
        backWatchOfVent.put(seed, watched);
        LongIterator watchedIt = watched.iterator();
        while (watchedIt.hasNext()) backWatch.computeIfAbsent(watchedIt.nextLong(), c -> new LongOpenHashSet()).add(seed);
        return false;
    }

    private void clearBackWatch(long vent) {
        LongOpenHashSet watched = backWatchOfVent.remove(vent);
        if (watched == null) return;
        LongIterator cellIt = watched.iterator();
        while (cellIt.hasNext()) {
            long c = cellIt.nextLong();
            LongOpenHashSet vents = backWatch.get(c);
            // Emptied sets are removed so backWatch becomes empty again and onBlockChanged can
            // return early.
            if (vents != null && vents.remove(vent) && vents.isEmpty()) backWatch.remove(c);
        }
    }

    /** Whether the scan covers a cell of a room restored from the save. */
    private boolean touchesRestored(RoomScan scan) {
        LongIterator cellIt = scan.cells().iterator();
        while (cellIt.hasNext()) {
            Room r = cellToRoom.get(cellIt.nextLong());
            if (r != null && r.restored) return true;
        }
        return false;
    }

    /** Diagnosis of a scan that did not become a closed room: where it leaked, how much it found, why it stopped. */
    private void logLeak(RoomScan scan, long seed) {
        // With no cells, the box keeps these extreme starting values in the log.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        LongIterator cellIt = scan.cells().iterator();
        while (cellIt.hasNext()) {
            long c = cellIt.nextLong();
            minX = Math.min(minX, PosKey.x(c));
            minY = Math.min(minY, PosKey.y(c));
            minZ = Math.min(minZ, PosKey.z(c));
            maxX = Math.max(maxX, PosKey.x(c));
            maxY = Math.max(maxY, PosKey.y(c));
            maxZ = Math.max(maxZ, PosKey.z(c));
        }
        String reason = switch (scan.stopReason()) {
            case CAP -> "cell cap reached (" + FwConfig.get(FwConfig.ROOM_SEARCH_CAP) + ")";
            case OUTSIDE -> "left the world (above or below the build height)";
            case UNLOADED -> "unloaded chunk";
            case NONE -> "other";
        };
        long stop = scan.stopCell();
        long far = scan.farthestCell();
        Lorvevia.LOGGER.info(
                "[roomLeaks] vent {} in {}: room {} with {} cells, box ({} {} {}) to ({} {} {}); reason: {} at ({} {} {}); farthest cell from the vent: ({} {} {})",
                BlockPos.of(seed).toShortString(), level.dimension().location(), scan.outcome(), scan.volume(),
                minX, minY, minZ, maxX, maxY, maxZ, reason,
                PosKey.x(stop), PosKey.y(stop), PosKey.z(stop),
                PosKey.x(far), PosKey.y(far), PosKey.z(far));
    }

    // === Bookkeeping ==============================================================================

    private void dismantle(Room room) {
        dirtyRooms.remove(room);
        // Calling this twice is harmless: a room that is no longer listed only loses its dirty
        // mark.
        if (!rooms.remove(room)) return;
        identities.forget(room);
        identities.retire(room.id, room.cells, room.vents, level.getGameTime());
        LongIterator cellIt = room.cells.iterator();
        while (cellIt.hasNext()) {
            long c = cellIt.nextLong();
            // Cells already taken over by a newer room keep their mapping.
            if (cellToRoom.get(c) == room) cellToRoom.remove(c);
        }
        // The vents keep the room's temperature and search again.
        LongIterator ventIt = room.vents.iterator();
        while (ventIt.hasNext()) {
            long v = ventIt.nextLong();
            if (ventToRoom.get(v) == room) ventToRoom.remove(v);
            seedTemperatures.put(v, room.temperature);
            // The vents go straight into jobSeeds, so they search again without waiting for the
            // rescan delay.
            jobSeeds.enqueue(v);
        }
    }

    private void attach(long vent, Room room) {
        Room previous = ventToRoom.put(vent, room);
        // A vent moving from another room is taken off that room's list.
        if (previous != null && previous != room) previous.vents.remove(vent);
        room.vents.add(vent);
        // Attaching ends any temperature carried from a dismantled room.
        seedTemperatures.remove(vent);
    }

    /** Counts the active vents of a room and their coverage, and updates status and cold target. */
    private void updateStatus(Room room) {
        // Restored rooms keep their saved state.
        if (room.restored) return;
        int capacity = 0;
        int active = 0;
        // Sentinel meaning no active vent has a cold fluid.
        int warmest = Integer.MIN_VALUE;
        LongIterator ventIt = room.vents.iterator();
        while (ventIt.hasNext()) {
            BlockPos pos = BlockPos.of(ventIt.nextLong());
            // Positions that are not loaded are skipped, so the count never loads a chunk.
            if (!level.isLoaded(pos)) continue;
            if (!(level.getBlockEntity(pos) instanceof VentBlockEntity vent) || !vent.isActive()) continue;
            active++;
            capacity += vent.coverage();
            if (vent.coldFluid() != null) warmest = Math.max(warmest, vent.coldFluid().temperature());
        }
        room.activeVents = active;
        room.capacity = capacity;
        room.status = RoomStatus.evaluate(room.outcome, room.volume, room.capacity);
        // The warmest cold fluid of the active vents sets the target; without any, the last target stays.
        if (warmest != Integer.MIN_VALUE) room.coldTarget = warmest;
    }

    /** Once a second: updates status and temperature of live rooms and drops restored rooms nobody claimed. */
    private void updateRoomsEverySecond() {
        float ambient = (float) FwConfig.get(FwConfig.AMBIENT_TEMPERATURE);
        float cooling = (float) FwConfig.get(FwConfig.COOLING_RATE);
        float warming = (float) FwConfig.get(FwConfig.WARMING_RATE);
        long now = level.getGameTime();
        List<Room> stale = new ArrayList<>();
        for (Room room : rooms) {
            if (room.restored) {
                // Dropped once old enough, fully loaded, and no vent still searches for it.
                if (now - room.restoredAt > RESTORED_MAX_AGE && allChunksLoaded(room)
                        && !awaitsASearch(room)) stale.add(room);
                continue;
            }
            updateStatus(room);
            // The time step is 1 because this runs once per second.
            room.temperature = Temperature.step(room.temperature, room.status, 1f,
                    ambient, room.coldTarget, cooling, warming);
        }
        for (Room room : stale) dropRestored(room);
        // Temperatures change every second, so the save is marked dirty while any room exists.
        if (!rooms.isEmpty()) saved.setDirty();
    }

    /** Whether a vent of the room still has a search queued, waiting or running. */
    private boolean awaitsASearch(Room room) {
        LongIterator ventIt = room.vents.iterator();
        while (ventIt.hasNext()) {
            long v = ventIt.nextLong();
            if (pendingSeeds.containsKey(v) || waitingForChunks.contains(v)
                    || (currentScan != null && currentSeed == v)) return true;
            // An unknown vent that still stands, or may stand in an unloaded chunk, may yet search.
            if (!vents.contains(v) && ventStillThere(v)) return true;
        }
        return false;
    }

    /** True if the vent block still stands there, or its chunk is not loaded. */
    private boolean ventStillThere(long vent) {
        BlockPos pos = BlockPos.of(vent);
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null || chunk.getBlockState(pos).getBlock() instanceof VentBlock;
    }

    /** Whether both rooms have the same cells. */
    private static boolean sameCells(Room a, Room b) {
        // Equal sizes plus every cell of b being in a means the two sets are equal.
        if (a.cells.size() != b.cells.size()) return false;
        LongIterator cellIt = b.cells.iterator();
        while (cellIt.hasNext()) if (!a.cells.contains(cellIt.nextLong())) return false;
        return true;
    }

    /** Removes a restored room together with its name. */
    private void dropRestored(Room room) {
        saved.rename(room.id, null);
        rooms.remove(room);
        dirtyRooms.remove(room);
        LongIterator cellIt = room.cells.iterator();
        while (cellIt.hasNext()) {
            long c = cellIt.nextLong();
            if (cellToRoom.get(c) == room) cellToRoom.remove(c);
        }
        LongIterator ventIt = room.vents.iterator();
        while (ventIt.hasNext()) {
            long v = ventIt.nextLong();
            if (ventToRoom.get(v) == room) ventToRoom.remove(v);
        }
        Lorvevia.LOGGER.info("Saved room #{} of {} matches nothing any more: dropped", room.id, level.dimension().location());
    }

    // === Queries and controls =====================================================================

    @Nullable
    public Room roomAt(BlockPos cell) {
        return cellToRoom.get(cell.asLong());
    }

    @Nullable
    public Room roomOfVent(BlockPos vent) {
        return ventToRoom.get(vent.asLong());
    }

    /** The name given to the room, or null. */
    @Nullable
    public String name(Room room) {
        return saved.name(room.id);
    }

    /** Sets or clears the room's name. */
    public void rename(Room room, @Nullable String name) {
        saved.rename(room.id, name);
    }

    /** The rooms at the cell and its 26 neighbours, the cell's own room first. */
    public List<Room> roomsAround(BlockPos pos) {
        List<Room> found = new ArrayList<>(2);
        Room self = roomAt(pos);
        if (self != null) found.add(self);
        // betweenClosed yields 27 positions including pos itself. The contains check skips rooms
        // already listed, the cell's own room included.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
            Room r = roomAt(p);
            if (r != null && !found.contains(r)) found.add(r);
        }
        return found;
    }

    public List<Room> rooms() {
        // A read-only view that follows later changes to the list.
        return Collections.unmodifiableList(rooms);
    }

    public boolean isBusy() {
        // Vents waiting for chunks do not count as busy.
        return currentScan != null || !jobSeeds.isEmpty() || !pendingSeeds.isEmpty() || !dirtyRooms.isEmpty();
    }

    public boolean isDirty(Room room) {
        return dirtyRooms.containsKey(room);
    }

    public long scansDone() {
        return scansDone;
    }

    /** How many searches this vent has started. */
    public long scansFrom(BlockPos vent) {
        // An unknown vent gives 0, the map's default value.
        return scansBySeed.get(vent.asLong());
    }

    public long lastScanNanos() {
        return lastScanNanos;
    }

    public int lastScanVolume() {
        return lastScanVolume;
    }

    public int ventCount() {
        return vents.size();
    }

    /** Dismantles all rooms and searches again from every known vent. */
    public void rescanAll() {
        // Restored rooms are dismantled too.
        new ArrayList<>(rooms).forEach(this::dismantle);
        LongIterator ventIt = vents.iterator();
        while (ventIt.hasNext()) jobSeeds.enqueue(ventIt.nextLong());
    }
}
