package com.lorvevia.overspeed;

import com.lorvevia.CreateHooks;
import com.lorvevia.Lorvevia;
import com.lorvevia.FwCommonConfig;
import com.lorvevia.FwConfig;
import com.lorvevia.content.passage.BeltPassage;
import com.lorvevia.content.passage.ShaftPassageBlock;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.BeltPart;
import com.simibubi.create.infrastructure.config.AllConfigs;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lets kinetic blocks in a cold room turn faster than Create's speed limit, with a grace period
 * after they stop being cold.
 */
public final class Overspeed {
    private Overspeed() {}

    /** Machines that may overspeed, besides every rotating Create block. */
    public static final TagKey<Block> MACHINES =
            TagKey.create(Registries.BLOCK, Lorvevia.id("overspeed_machines"));

    public static final TagKey<Block> TRANSMISSION =
            TagKey.create(Registries.BLOCK, Lorvevia.id("overspeed_transmission"));

    /**
     * Granted positions, per level, with the game tick at which each grant was last confirmed.
     */
    private static final java.util.Map<ServerLevel, it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap> GRANTS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    public static final int DEEP_COLD = -20;

    private static it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap grants(ServerLevel level) {
        return GRANTS.computeIfAbsent(level, l -> new it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap());
    }

    /** Create's configured maximum rotation speed. */
    public static int createLimit() {
        return AllConfigs.server().kinetics.maxRotationSpeed.get();
    }

    /** The blocks overspeed applies to: rotating Create blocks and the two tags. */
    public static boolean isCandidate(BlockState state) {
        // Any IRotate block qualifies without being tagged.
        return state.getBlock() instanceof IRotate
                || state.is(MACHINES)
                || state.is(TRANSMISSION);
    }

    /**
     * Whether the position counts as cold. For a belt every joint must be cold; anything else is
     * cold when one of its room cells is in a cold room.
     */
    public static boolean inColdRoom(ServerLevel level, BlockPos pos) {
        List<BlockPos> joints = beltJoints(level, pos);
        // Null means the position is not a resolvable belt.
        if (joints == null) return cellsCold(level, pos);
        for (BlockPos joint : joints) {
            if (!cellsCold(level, joint)) return false;
        }
        return true;
    }

    private static boolean cellsCold(ServerLevel level, BlockPos pos) {
        RoomManager rooms = RoomManager.get(level);
        for (BlockPos cell : roomCells(level, pos)) {
            if (isCold(rooms.roomAt(cell))) return true;
        }
        return false;
    }

    private static List<BlockPos> beltJoints(ServerLevel level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof BeltBlockEntity lowest)) return null;
        BeltBlockEntity controller = lowest.getControllerBE();
        // Null sends the caller back to the position's own cells.
        if (controller == null || controller.beltLength <= 0) return null;

        // Both ends of the belt, and every segment that is not a middle part.
        List<BlockPos> joints = new java.util.ArrayList<>();
        for (int i = 0; i < controller.beltLength; i++) {
            BlockPos at = BeltHelper.getPositionForOffset(controller, i);
            BlockState state = level.getBlockState(at);
            // Segment 0 and the last segment are always joints, so the list is never empty. For
            // example, a belt of length 5 always includes offsets 0 and 4.
            boolean end = i == 0 || i == controller.beltLength - 1;
            boolean junction = state.getBlock() instanceof BeltBlock
                    && state.getValue(BeltBlock.PART) != BeltPart.MIDDLE;
            if (end || junction) joints.add(at);
        }
        return joints;
    }

    /**
     * The cells whose rooms count for this position. A shaft passage or belt passage sits in a
     * wall, so it takes its neighbours plus the first cells past the passage on either side;
     * anything else is just its own cell.
     */
    private static List<BlockPos> roomCells(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof ShaftPassageBlock) {
            // Walk out both ways along the axis to the first cell that is no longer a shaft
            // passage, at most 64 steps.
            Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
            // The capacity of 8 covers the six neighbours plus one end cell on each side.
            var cells = new java.util.ArrayList<BlockPos>(8);
            for (Direction d : Direction.values()) cells.add(pos.relative(d));
            for (int step : new int[] {1, -1}) {
                BlockPos at = pos.relative(axis, step);
                // A run longer than 64 passages stops on a cell that is still a passage.
                for (int i = 0; i < 64 && level.getBlockState(at).getBlock() instanceof ShaftPassageBlock; i++) {
                    at = at.relative(axis, step);
                }
                cells.add(at);
            }
            return cells;
        }
        if (BeltPassage.is(level, pos, state)) {
            // Neighbours, plus the cells just beyond the passage along the belt.
            var cells = new java.util.ArrayList<BlockPos>(8);
            for (Direction d : Direction.values()) cells.add(pos.relative(d));
            List<BlockPos> sides = beltPassageSides(level, pos);
            if (sides != null) cells.addAll(sides);
            return cells;
        }
        return List.of(pos);
    }

    /**
     * The cells one past the belt passage this segment is part of, walking both ways along the
     * belt. Null if the belt cannot be resolved.
     */
    private static List<BlockPos> beltPassageSides(ServerLevel level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof BeltBlockEntity segment)) return null;
        BeltBlockEntity controller = segment.getControllerBE();
        if (controller == null || controller.beltLength <= 0) return null;
        var sides = new java.util.ArrayList<BlockPos>(2);
        for (int step : new int[] {-1, 1}) {
            // The walk can stop at index -1 or beltLength, so a side added here may lie past the
            // belt's own ends.
            int i = segment.index + step;
            BlockPos at = BeltHelper.getPositionForOffset(controller, i);
            while (i >= 0 && i < controller.beltLength
                    && BeltPassage.is(level, at, level.getBlockState(at))) {
                i += step;
                at = BeltHelper.getPositionForOffset(controller, i);
            }
            sides.add(at); // one past the passage
        }
        return sides;
    }

    private static boolean isCold(com.lorvevia.room.Room room) {
        // Only COLD counts. INSUFFICIENT earns a stress step in ColdStress but never grants
        // overspeed.
        return room != null && room.status() == RoomStatus.COLD;
    }

    /** True when none of the position's room cells belongs to a room. */
    private static boolean noRoom(ServerLevel level, BlockPos pos) {
        RoomManager rooms = RoomManager.get(level);
        for (BlockPos cell : roomCells(level, pos)) {
            if (rooms.roomAt(cell) != null) return false;
        }
        return true;
    }

    /**
     * The speed allowed in this room: the limit for its cold target when it is cold, otherwise
     * the limit for -10.
     */
    public static int maxRpm(com.lorvevia.room.Room room) {
        // A null or non-cold room gets the limit for -10, which is the plain bonus, never the
        // frosium one.
        return coldLimit(room != null && room.status() == RoomStatus.COLD
                ? room.coldTarget() : -10);
    }

    /** The speed this room allows, never below Create's own limit. */
    public static int allowedRpm(Room room) {
        // The max keeps a configured negative bonus from pushing the speed below Create's limit.
        return room.status() == RoomStatus.COLD && enabled()
                ? Math.max(maxRpm(room), createLimit()) : createLimit();
    }

    /**
     * Create's limit raised by the configured bonus; the frosium bonus applies at or below
     * {@link #DEEP_COLD}.
     */
    public static int coldLimit(int coldTarget) {
        int bonus = FwConfig.get(coldTarget <= DEEP_COLD
                ? FwConfig.OVERSPEED_BONUS_FROSIUM : FwConfig.OVERSPEED_BONUS);
        // For example, a limit of 256 with a 25% bonus gives round(256 * 125 / 100) = 320.
        return Math.round(createLimit() * (100 + bonus) / 100f);
    }

    /**
     * The speed allowed at a position. A belt is only as fast as its slowest joint.
     */
    public static int maxRpm(ServerLevel level, BlockPos pos) {
        List<BlockPos> joints = beltJoints(level, pos);
        if (joints == null) return cellsMaxRpm(level, pos);
        // Stays MAX_VALUE only if there are no joints, which beltJoints never returns.
        int max = Integer.MAX_VALUE;
        for (BlockPos joint : joints) {
            max = Math.min(max, cellsMaxRpm(level, joint));
        }
        return max;
    }

    private static int cellsMaxRpm(ServerLevel level, BlockPos pos) {
        RoomManager rooms = RoomManager.get(level);
        // The floor is the plain bonus limit even when no cell is cold. Only a cold room can raise
        // it.
        int best = coldLimit(-10);
        for (BlockPos cell : roomCells(level, pos)) {
            var room = rooms.roomAt(cell);
            if (isCold(room)) best = Math.max(best, maxRpm(room));
        }
        return best;
    }

    /**
     * Whether the block may overspeed. A cold block is granted (or re-granted) now; otherwise an
     * earlier grant holds for the grace period.
     */
    public static boolean permitted(ServerLevel level, BlockPos pos, BlockState state) {
        if (!enabled() || !isCandidate(state)) return false;
        long now = level.getGameTime();
        Long2LongOpenHashMap grants = grants(level);
        if (inColdRoom(level, pos)) {
            // Logs only when the level holds no grants, so the first grant after the map empties
            // is logged again.
            if (grants.isEmpty()) logFirstGrant(level, pos);
            grants.put(pos.asLong(), now);
            // The limit recorded here is what inGrace later checks speeds against.
            limits(level).put(pos.asLong(), maxRpm(level, pos));
            return true;
        }
        long key = pos.asLong();
        // A warm block keeps its grant for graceTicks after the last cold confirmation. For
        // example, 30 seconds is 600 ticks.
        return grants.containsKey(key) && now - grants.get(key) <= graceTicks();
    }

    /** The speed limit recorded with each grant, per level. */
    private static final Map<ServerLevel, Long2IntOpenHashMap> LIMITS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static Long2IntOpenHashMap limits(ServerLevel level) {
        return LIMITS.computeIfAbsent(level, l -> new Long2IntOpenHashMap());
    }

    /** Whether the position holds a grant still within its grace period and its recorded limit. */
    private static boolean inGrace(ServerLevel level, BlockPos pos, float fastest) {
        long key = pos.asLong();
        Long2LongOpenHashMap grants = grants(level);
        return grants.containsKey(key) && level.getGameTime() - grants.get(key) <= graceTicks()
                && fastest <= limits(level).getOrDefault(key, coldLimit(-10));
    }

    private static boolean mayTurn(ServerLevel level, KineticBlockEntity be, float fastest) {
        BlockPos pos = be.getBlockPos();
        // Because of short-circuiting, permitted writes or renews a grant only when the speed fits
        // the current limit.
        if (fastest <= maxRpm(level, pos) && permitted(level, pos, be.getBlockState())) return true;
        return enabled() && isCandidate(be.getBlockState()) && inGrace(level, pos, fastest);
    }

    /**
     * Lets a cold block without a grant take over the grace grant of the block it connects to,
     * when that block runs on grace above its own current limit.
     */
    private static boolean joinsGrace(ServerLevel level, KineticBlockEntity joining,
            KineticBlockEntity granted, float fastest) {
        BlockPos pos = joining.getBlockPos();
        BlockPos from = granted.getBlockPos();
        Long2LongOpenHashMap grants = grants(level);
        // A block that already has a grant must pass mayTurn itself and cannot join.
        if (!enabled() || !isCandidate(joining.getBlockState()) || grants.containsKey(pos.asLong())) return false;
        // Joining applies only when the granted side is above its current limit but within its
        // recorded one, and the joining block is itself cold.
        if (fastest <= maxRpm(level, from) || !inGrace(level, from, fastest) || !inColdRoom(level, pos)) return false;
        // The old timestamp is copied rather than now, so the joiner's grace ends on the same tick
        // as its source's.
        grants.put(pos.asLong(), grants.get(from.asLong()));
        limits(level).put(pos.asLong(), limits(level).get(from.asLong()));
        return true;
    }

    private static void logFirstGrant(ServerLevel level, BlockPos pos) {
        RoomManager rooms = RoomManager.get(level);
        for (BlockPos cell : roomCells(level, pos)) {
            Room room = rooms.roomAt(cell);
            if (room == null) continue;
            // Logs one line for each room cell that has a room.
            Lorvevia.LOGGER.info("Overspeed: first right of {} at {} (game tick {}), room #{} {} at {} deg C, {}",
                    level.dimension().location(), pos.toShortString(), level.getGameTime(), room.id,
                    room.status(), String.format(Locale.ROOT, "%.1f", room.temperature()),
                    room.isRestored() ? "restored from the save" : "searched");
        }
    }

    private static long graceTicks() {
        // Converts seconds to ticks at 20 ticks per second.
        return FwConfig.get(FwConfig.OVERSPEED_GRACE_SECONDS) * 20L;
    }

    /**
     * Overspeed needs its own toggle, the cold speed bonus and the Create hook to be ready.
     */
    public static boolean enabled() {
        return FwConfig.get(FwConfig.OVERSPEED_ENABLED) && FwCommonConfig.coldSpeedBonus() && CreateHooks.ready(CreateHooks.Hook.OVERSPEED);
    }

    /**
     * Hook for Create's speed limit check. When a connection is faster than Create's limit and
     * {@link #allow} permits it, the limit is lifted to {@code Integer.MAX_VALUE}; otherwise
     * Create's value is returned unchanged.
     */
    public static Object limitFor(Object createLimit, KineticBlockEntity current,
            KineticBlockEntity neighbour, float newSpeed, float oppositeSpeed) {
        // Only connections faster than Create's limit are considered. A limit that is not an
        // Integer passes through unchanged.
        if (createLimit instanceof Integer limit
                && !(Math.max(Math.abs(newSpeed), Math.abs(oppositeSpeed)) <= limit)) {
            return allow(current, neighbour, newSpeed, oppositeSpeed) ? Integer.MAX_VALUE : createLimit;
        }
        return createLimit;
    }

    public static boolean allow(KineticBlockEntity current, KineticBlockEntity neighbour,
            float newSpeed, float oppositeSpeed) {
        // Refused on the client, so the lifted limit exists only on the server.
        if (!(current.getLevel() instanceof ServerLevel level)) return false;
        float fastest = Math.max(Math.abs(newSpeed), Math.abs(oppositeSpeed));

        boolean currentOk = mayTurn(level, current, fastest);
        boolean neighbourOk = mayTurn(level, neighbour, fastest);
        // Both sides may turn, or one side may and the other joins its grace grant.
        if ((currentOk && neighbourOk)
                || (currentOk && joinsGrace(level, neighbour, current, fastest))
                || (neighbourOk && joinsGrace(level, current, neighbour, fastest))) {
            return true;
        }

        // A belt with a warm end, connected to a side that may turn: allow it, and break the
        // belt at that warm end on the next tick.
        for (KineticBlockEntity end : new KineticBlockEntity[] {current, neighbour}) {
            BlockPos out = outsideBeltEnd(level, end.getBlockPos());
            // The current block's end is checked first. Only the first warm end found is queued.
            if (out != null && ((end == current) ? neighbourOk : currentOk)) {
                // The connection is allowed now, and the belt is destroyed in tick.
                Overspeed.BELTS_TO_BREAK.computeIfAbsent(level, l -> new it.unimi.dsi.fastutil.longs.LongOpenHashSet()).add(out.asLong());
                return true;
            }
        }
        return false;
    }

    /** Belt positions to destroy on the next tick of their level. */
    private static final java.util.Map<ServerLevel, it.unimi.dsi.fastutil.longs.LongOpenHashSet>
            BELTS_TO_BREAK = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /**
     * Queues a belt pulley for breaking when its belt already runs faster than Create's limit and
     * the pulley is not in a cold room.
     */
    public static void onBlockChanged(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof com.simibubi.create.content.kinetics.belt.BeltBlock)) return;
        if (state.getValue(com.simibubi.create.content.kinetics.belt.BeltBlock.PART)
                != com.simibubi.create.content.kinetics.belt.BeltPart.PULLEY) return;
        if (!(level.getBlockEntity(pos) instanceof BeltBlockEntity belt)) return;
        var controller = belt.getControllerBE();
        // The check is strict, so a belt at exactly Create's limit is left alone.
        if (controller == null || !(Math.abs(controller.getTheoreticalSpeed()) > createLimit())) return;
        // A pulley in a cold room is kept.
        if (cellsCold(level, pos)) return;
        BELTS_TO_BREAK.computeIfAbsent(level, l -> new it.unimi.dsi.fastutil.longs.LongOpenHashSet()).add(pos.asLong());
    }

    /** The first joint of the belt at this position that is not cold, or null. */
    private static BlockPos outsideBeltEnd(ServerLevel level, BlockPos pos) {
        List<BlockPos> joints = beltJoints(level, pos);
        if (joints == null) return null;
        for (BlockPos joint : joints) {
            if (!cellsCold(level, joint)) return joint;
        }
        return null;
    }

    /**
     * Per level tick: flushes the stress syncs, breaks the queued belts and, once a second,
     * renews or withdraws the grants.
     */
    public static void tick(ServerLevel level) {
        // Stress syncs are flushed on every tick, whether or not any grants exist.
        ColdStress.flush();

        // Removing the set means belts queued during destruction go into a fresh set for the next
        // tick.
        LongOpenHashSet breaks = BELTS_TO_BREAK.remove(level);
        if (breaks != null) {
            for (long p : breaks) {
                // The block is re-checked because it may have changed since it was queued.
                // destroyBlock with true drops its item.
                if (level.getBlockState(BlockPos.of(p)).getBlock()
                        instanceof com.simibubi.create.content.kinetics.belt.BeltBlock) {
                    level.destroyBlock(BlockPos.of(p), true);
                }
            }
        }

        // Grants are renewed or withdrawn only on every 20th game tick.
        if (level.getGameTime() % 20 != 0) return;
        it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap grants = GRANTS.get(level);
        if (grants == null || grants.isEmpty()) return;
        int limit = createLimit();
        long now = level.getGameTime();
        com.lorvevia.room.RoomManager rooms = com.lorvevia.room.RoomManager.get(level);

        // Decide first, collecting the blocks whose grant ran out; they are detached afterwards.
        var withdraw = new java.util.ArrayList<KineticBlockEntity>();
        // Entries are removed through the iterator while the map is walked.
        for (var it = grants.long2LongEntrySet().fastIterator(); it.hasNext(); ) {
            var e = it.next();
            BlockPos pos = BlockPos.of(e.getLongKey());
            // Grants in unloaded chunks are dropped.
            if (!level.isLoaded(pos)) { it.remove(); continue; }
            // A block at or below Create's limit no longer needs a grant.
            if (!(level.getBlockEntity(pos) instanceof KineticBlockEntity kbe)
                    || Math.abs(kbe.getTheoreticalSpeed()) <= limit) {
                // Nothing left overspeed here.
                it.remove();
                continue;
            }
            boolean cold = inColdRoom(level, pos);
            // A cold block too fast for the current cold limit is not renewed and falls through to
            // the grace expiry.
            if (cold && Math.abs(kbe.getTheoreticalSpeed()) <= maxRpm(level, pos)) {
                e.setValue(now);
                limits(level).put(e.getLongKey(), maxRpm(level, pos));
            } else if (cold || !noRoom(level, pos) || !rooms.isBusy()) {
                // A block with no room around it keeps its grant while the room manager is busy.
                if (now - e.getLongValue() > graceTicks()) {
                    it.remove();
                    withdraw.add(kbe);
                }
            }
        }
        // First reattach each withdrawn block's source where that source is within the limit,
        // then reattach the blocks that are still too fast.
        for (KineticBlockEntity kbe : withdraw) {
            // Blocks that have already slowed to Create's limit are left as they are.
            if (kbe.isRemoved() || Math.abs(kbe.getTheoreticalSpeed()) <= limit) continue;
            KineticBlockEntity feeder = kbe.hasSource()
                    && level.getBlockEntity(kbe.source) instanceof KineticBlockEntity s
                    && Math.abs(s.getTheoreticalSpeed()) <= limit ? s : null;
            if (feeder != null) feeder.attachKinetics();
        }
        for (KineticBlockEntity kbe : withdraw) {
            // The speed is checked again because the first pass may have changed it.
            if (!kbe.isRemoved() && Math.abs(kbe.getTheoreticalSpeed()) > limit) kbe.attachKinetics();
        }
    }

    /** Diagnostic snapshot of the overspeed state at a block. */
    public record Status(boolean candidate, boolean coldRoom, boolean granted,
                         long ticksSinceCold, int effectiveLimit) {}

    public static Status status(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        boolean candidate = isCandidate(state) && enabled();
        boolean cold = inColdRoom(level, pos);
        var grants = grants(level);
        long key = pos.asLong();
        boolean granted = grants.containsKey(key);
        // Set to -1 when the block has never been granted.
        long since = granted ? level.getGameTime() - grants.get(key) : -1;
        // The limit that would be applied: the cold limit while cold or within the grace period.
        boolean allowed = candidate && (cold || (granted && since <= graceTicks()));
        return new Status(candidate, cold, granted, since,
                allowed ? maxRpm(level, pos) : createLimit());
    }

    /** Drops all per-level state. */
    public static void clear() {
        // With GRANTS empty, the next grant is logged as a first grant again.
        GRANTS.clear();
        LIMITS.clear();
        BELTS_TO_BREAK.clear();
    }
}
