package com.lorvevia.content.wall;

import com.lorvevia.platform.Mc;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Ring traversal and staged dyeing of interconnected cold walls. Plain static functions over the
 * wall structure (no per-wall BlockEntities): a dye action flood-fills the clicked wall's 6-connected
 * component (BFS, aborting past the cap before changing anything) and grows the tint outward one BFS
 * ring per {@value #TICKS_PER_STEP} ticks, with a tiny cloud of matching dust puffing off each wall as
 * it takes the colour.
 */
public final class WallTinting {

    /** Ticks between ring steps -- ~0.1 s per ring. */
    public static final int TICKS_PER_STEP = 2;

    /** Dust puffs per wall when its colour changes. */
    static final int PARTICLES_PER_WALL = 2;

    /**
     * Static helpers only; all in-flight waves live in the level-keyed map below.
     */
    private WallTinting() {}

    public enum Outcome {DYED, UNCHANGED, TOO_BIG}

    /** An in-flight staged dye: colour rings {@code rings[next..]} outward, one ring per {@code nextTick}. */
    private static final class Wave {
        final WallTint tint;
        final List<List<BlockPos>> rings;
        /** Every wall the wave will touch, for new-click cancellation. */
        final LongOpenHashSet walls = new LongOpenHashSet();
        int next = 1; // ring 0 was done inline
        long nextTick;

        Wave(WallTint tint, List<List<BlockPos>> rings, long now) {
            this.tint = tint;
            this.rings = rings;
            // Ring 1 lands TICKS_PER_STEP ticks after the click; ring 0 is coloured inline by the
            // dye action.
            this.nextTick = now + TICKS_PER_STEP;
            // Ring 0 is included, so a later click on the clicked wall itself still finds this
            // wave.
            for (List<BlockPos> ring : rings) for (BlockPos p : ring) walls.add(p.asLong());
        }
    }

    /** Active waves per level, held in a weak map so entries vanish when a level is released. */
    private static final Map<Level, List<Wave>> WAVES = new WeakHashMap<>();

    /**
     * Breadth-first rings over the 6-neighbour adjacency from {@code start} (ring 0 is just the start
     * itself). Null once the component exceeds {@code max} walls -- the caller then does nothing at all.
     */
    public static List<List<BlockPos>> rings(Level level, BlockPos start, int max) {
        List<List<BlockPos>> rings = new ArrayList<>();
        LongOpenHashSet seen = new LongOpenHashSet();
        seen.add(start.asLong());
        // Ring 0 is the start position as given; only its neighbours are checked for being cold
        // walls.
        List<BlockPos> ring = List.of(start);
        int count = 0;
        while (!ring.isEmpty()) {
            rings.add(ring);
            count += ring.size();
            // The cap is checked after each whole ring, so null comes back before the caller
            // changes any block. With max 0 even a lone wall returns null, because count 1 > 0.
            if (count > max) return null;
            List<BlockPos> next = new ArrayList<>();
            for (BlockPos pos : ring) {
                for (Direction d : Direction.values()) {
                    BlockPos n = pos.relative(d);
                    // Marking before the loaded and block checks means each position is examined
                    // once, including non-walls.
                    if (!seen.add(n.asLong())) continue;
                    // Unloaded neighbours are never read, so the structure simply ends at unloaded
                    // chunks without loading them.
                    if (!level.isLoaded(n)) continue;
                    if (level.getBlockState(n).getBlock() instanceof ColdWallBlock) next.add(n);
                }
            }
            ring = next;
        }
        return rings;
    }

    /** Flat set of every wall in the clicked wall's 6-connected structure, or null past the cap. */
    public static List<BlockPos> structure(Level level, BlockPos start, int max) {
        List<List<BlockPos>> rings = rings(level, start, max);
        if (rings == null) return null;
        List<BlockPos> walls = new ArrayList<>();
        rings.forEach(walls::addAll);
        return walls;
    }

    /**
     * The dye action. Flood-fills the structure; if any wall would change, colours the clicked wall's
     * own ring immediately and -- on the server -- schedules the rest of the outward wave via the tick
     * hook. Structures too big to walk colour nothing and play no puff. Re-clicking a wall whose wave is
     * still in flight with the same tint is a deliberate no-op.
     */
    public static Outcome dye(Level level, BlockPos start, WallTint tint, int max) {
        List<List<BlockPos>> rings = rings(level, start, max);
        if (rings == null) return Outcome.TOO_BIG;

        boolean change = false;
        for (List<BlockPos> ring : rings) for (BlockPos pos : ring) {
            change |= level.getBlockState(pos).getValue(ColdWallBlock.TINT) != tint;
        }
        if (level instanceof ServerLevel server) {
            // The per-level list is created even when this call ends up UNCHANGED.
            List<Wave> waves = WAVES.computeIfAbsent(level, l -> new ArrayList<>());
            for (Wave w : waves) {
                // This runs before the change test on purpose: outer rings of an in-flight wave
                // still differ, so a same-tint re-click would otherwise restart it.
                if (w.walls.contains(start.asLong()) && w.tint == tint) return Outcome.UNCHANGED;
            }
            if (!change) return Outcome.UNCHANGED; // e.g. recolouring an already-fully-dyed structure
            // A new colour on any wall of an in-flight wave cancels the whole old wave.
            waves.removeIf(w -> w.walls.contains(start.asLong()));
            colour(server, rings.get(0), tint);
            // A single-wall structure is finished after ring 0 and needs no wave.
            if (rings.size() > 1) waves.add(new Wave(tint, rings, level.getGameTime()));
            return Outcome.DYED;
        }
        // Client: the server owns the staged wave.
        return change ? Outcome.DYED : Outcome.UNCHANGED;
    }

    /** Level-tick hook: fires every due ring step for this level's active waves (inexpensive no-op
     *  when the level has none). */
    public static void tick(ServerLevel level) {
        List<Wave> waves = WAVES.get(level);
        if (waves == null || waves.isEmpty()) return;
        long now = level.getGameTime();
        Iterator<Wave> it = waves.iterator();
        while (it.hasNext()) {
            Wave w = it.next();
            // A wave advances at most one ring per tick call, however late it is.
            if (now < w.nextTick) continue;
            // colour skips positions that are no longer cold walls or already carry the tint, so
            // walls broken or recoloured mid-wave are left alone.
            colour(level, w.rings.get(w.next), w.tint);
            w.next++;
            // Rescheduled from now, not from the old due time, so a late tick never makes rings
            // bunch up to catch up.
            w.nextTick = now + TICKS_PER_STEP;
            // Removal goes through the iterator; a wave is dropped only after its last ring is
            // coloured.
            if (w.next >= w.rings.size()) it.remove();
        }
    }

    /** True when a dye wave is still sweeping through this wall. */
    public static boolean waveThrough(Level level, BlockPos pos) {
        List<Wave> waves = WAVES.get(level);
        if (waves != null) {
            for (Wave w : waves) if (w.walls.contains(pos.asLong())) return true;
        }
        return false;
    }

    /** Recolours the walls of one ring that still have another tint and plays their puffs. */
    private static void colour(ServerLevel level, List<BlockPos> ring, WallTint tint) {
        // A tint with no dye puffs gray dust.
        int rgb = Mc.dyeRgb(tint.dye == null ? DyeColor.GRAY : tint.dye);
        // Packed RGB is split into 0..1 channels, e.g. 0x336699 becomes (0.2, 0.4, 0.6).
        DustParticleOptions dust = new DustParticleOptions(
                new Vector3f((rgb >> 16 & 0xff) / 255f, (rgb >> 8 & 0xff) / 255f, (rgb & 0xff) / 255f), 1.0F);
        for (BlockPos pos : ring) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof ColdWallBlock) || state.getValue(ColdWallBlock.TINT) == tint) continue;
            // Only clients are updated; the flags leave out neighbour notification.
            level.setBlock(pos, state.setValue(ColdWallBlock.TINT, tint), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            puff(level, pos, dust);
        }
    }

    /** A momentary cloud of the new dye colour just off an exposed face of the wall. */
    private static void puff(ServerLevel level, BlockPos pos, DustParticleOptions dust) {
        // Only faces whose neighbour is not solid-rendering can show the cloud
        List<Direction> open = new ArrayList<>(6);
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            if (!level.getBlockState(n).isSolidRender(level, n)) open.add(d);
        }
        // A wall enclosed on all six sides changes colour silently.
        if (open.isEmpty()) return;
        Direction face = open.get(level.random.nextInt(open.size()));
        // 0.6 from the centre puts the cloud 0.1 outside the face, e.g. x + 1.1 on the east face.
        double x = pos.getX() + 0.5 + face.getStepX() * 0.6;
        double y = pos.getY() + 0.5 + face.getStepY() * 0.6;
        double z = pos.getZ() + 0.5 + face.getStepZ() * 0.6;
        // No spread along the face normal and 0.25 across it, so the cloud lies flat against the
        // face.
        double sx = face.getAxis() == Direction.Axis.X ? 0 : 0.25;
        double sy = face.getAxis() == Direction.Axis.Y ? 0 : 0.25;
        double sz = face.getAxis() == Direction.Axis.Z ? 0 : 0.25;
        level.sendParticles(dust, x, y, z, PARTICLES_PER_WALL, sx, sy, sz, 0.0);
    }
}
