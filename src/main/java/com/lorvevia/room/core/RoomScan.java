/*
 * Finds the passable cells reachable from a start cell by face steps, in breadth-first order. The
 * search stops at the first cell outside the world, the first cell in an unloaded chunk, or the
 * first cell past the cap. All progress lives in fields: the queue, the visited set, the current
 * cell and the next direction. That lets advance stop after a budget of added cells and resume at
 * the same spot on the next call, and run just calls advance until an outcome is set. The outcome,
 * stop reason, stop cell and farthest cell are final once isDone is true.
 */
package com.lorvevia.room.core;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

/**
 * Breadth-first flood fill from one cell through passable cells, bounded by a cell cap. The search can
 * run at once ({@link #run}) or in slices ({@link #advance}) spread over several ticks.
 *
 * <p>Cells are packed with {@link PosKey}. Wall cells are never part of {@link #cells()}.</p>
 */
public final class RoomScan {

    /** How a finished search ended. */
    public enum Outcome {
        /** Surrounded by walls, within the cap. */
        CLOSED,
        /** Left the world or grew past the cap. */
        OPEN,
        /** Reached a cell in an unloaded chunk. */
        UNLOADED
    }

    /** Why a search stopped before its queue ran empty. */
    public enum StopReason { CAP, OUTSIDE, UNLOADED, NONE }

    /** Face neighbour offsets. */
    private static final int[] DX = { 1, -1, 0, 0, 0, 0 };
    /**
     * The index dir walks these arrays in the order +x, -x, +y, -y, +z, -z.
     */
    private static final int[] DY = { 0, 0, 1, -1, 0, 0 };
    private static final int[] DZ = { 0, 0, 0, 0, 1, -1 };

    private final RoomWorld world;
    private final int sx, sy, sz;
    private final long start;
    /**
     * The largest number of cells a closed room can hold; the first passable cell beyond it ends
     * the search as OPEN.
     */
    private final int cap;

    /**
     * Holds only passable cells and also serves as the visited set; walls are not recorded, so a
     * wall beside several found cells is looked up once from each of them.
     */
    private final LongOpenHashSet cells = new LongOpenHashSet();
    /**
     * Cells already added whose neighbours have not all been looked at; visit puts each cell into
     * this queue and into cells together.
     */
    private final LongArrayFIFOQueue queue = new LongArrayFIFOQueue();

    /** The cell whose neighbours are being visited, and the next neighbour; 6 means take a new cell. */
    private int cx, cy, cz;
    /**
     * Kept between calls, so a slice that ends partway through a cell's neighbours resumes at the
     * next direction of that same cell.
     */
    private int dir = 6;
    /**
     * Stays false until the first advance with a positive budget looks at the start cell.
     */
    private boolean started;

    private Outcome outcome;
    private StopReason stopReason = StopReason.NONE;
    /**
     * Begins as the start cell, so a search that ends CLOSED reports the start.
     */
    private long stopCell;
    private long farthest;
    /**
     * Begins below zero, so the start cell at distance 0 becomes the first farthest cell.
     */
    private long farthestDistance = -1;

    public RoomScan(RoomWorld world, int x, int y, int z, int cap) {
        this.world = world;
        this.sx = x;
        this.sy = y;
        this.sz = z;
        this.start = PosKey.pack(x, y, z);
        this.cap = cap;
        this.stopCell = start;
        this.farthest = start;
    }

    /** Runs the search to its end. */
    public Outcome run() {
        while (!isDone()) advance(Integer.MAX_VALUE);
        return outcome;
    }

    /** Goes on with the search, adding at most {@code budget} cells. Does nothing once done. */
    public void advance(int budget) {
        // A zero or negative budget returns before the start cell is looked at, so the search
        // stays unstarted.
        if (isDone() || budget <= 0) return;
        int added = 0;
        if (!started) {
            // The start cell is looked at on the first call, not in the constructor, so it sees
            // the world as it is when the search actually runs.
            started = true;
            // visit returns false both for a wall and for a cell that ended the search; only a
            // wall leaves isDone false here, and a cap of 0 ends the search as OPEN.
            if (!visit(sx, sy, sz)) {
                // A wall at the start is a blocked front: a closed room of no cells.
                if (!isDone()) stop(Outcome.CLOSED, StopReason.NONE, start);
                return;
            }
            // The start cell counts against the budget, so advance(1) on a fresh search adds only
            // the start.
            added++;
        }
        // Only added cells use up budget; walls and cells already found are passed over for free,
        // so one slice can look at far more cells than its budget.
        while (added < budget) {
            if (dir == 6) {
                if (queue.isEmpty()) {
                    // An empty queue with no earlier stop means every reachable cell was found
                    // inside walls.
                    stop(Outcome.CLOSED, StopReason.NONE, start);
                    return;
                }
                long c = queue.dequeueLong();
                cx = PosKey.x(c);
                cy = PosKey.y(c);
                cz = PosKey.z(c);
                dir = 0;
            }
            int nx = cx + DX[dir], ny = cy + DY[dir], nz = cz + DZ[dir];
            dir++;
            // Cells already found are filtered out here, so visit never receives a duplicate.
            if (cells.contains(PosKey.pack(nx, ny, nz))) continue;
            // A false result with no outcome set is a wall, and the loop moves on to the next
            // direction.
            if (visit(nx, ny, nz)) added++;
            else if (isDone()) return;
        }
    }

    /**
     * Looks at one unvisited cell: a passable cell is added and queued, a wall is skipped, anything else
     * ends the search. Returns whether the cell was added.
     */
    private boolean visit(int x, int y, int z) {
        long key = PosKey.pack(x, y, z);
        switch (world.cell(x, y, z)) {
            case WALL -> {
                return false;
            }
            case OUTSIDE -> {
                stop(Outcome.OPEN, StopReason.OUTSIDE, key);
                return false;
            }
            case UNLOADED -> {
                stop(Outcome.UNLOADED, StopReason.UNLOADED, key);
                return false;
            }
            default -> {
                // One cell more than the cap makes the room open.
                if (cells.size() >= cap) {
                    // With a cap of 4, the fifth passable cell lands here: it is not added, the
                    // volume stays 4, and that cell becomes the stop cell.
                    stop(Outcome.OPEN, StopReason.CAP, key);
                    return false;
                }
                cells.add(key);
                queue.enqueue(key);
                // Squared distance computed in long, so coordinate differences near the int range
                // cannot overflow; a cell at (3, 4, 0) from the start gives 25.
                long dx = (long) x - sx, dy = (long) y - sy, dz = (long) z - sz;
                long distance = dx * dx + dy * dy + dz * dz;
                // Strictly greater keeps the first cell found at a tied distance, which in
                // breadth-first order is one reached in no more steps than the others.
                if (distance > farthestDistance) {
                    farthestDistance = distance;
                    farthest = key;
                }
                return true;
            }
        }
    }

    private void stop(Outcome outcome, StopReason reason, long cell) {
        // Setting outcome is what makes isDone true; every ending passes through here, so the
        // reason and stop cell are set together with it.
        this.outcome = outcome;
        this.stopReason = reason;
        this.stopCell = cell;
        // The queue is no longer needed; the cells stay with the room.
        queue.clear();
        // trim also releases the backing array, so a finished scan that is kept for its cells does
        // not keep the queue's memory.
        queue.trim();
    }

    public boolean isDone() {
        return outcome != null;
    }

    /** How the search ended; null while it runs. */
    public Outcome outcome() {
        return outcome;
    }

    /** Number of cells found so far. */
    public int volume() {
        return cells.size();
    }

    /** The cells found so far; no longer changes once the search is done. */
    public LongOpenHashSet cells() {
        // Returns the live set, not a copy: a caller that changes it also changes this scan's
        // results and its visited set.
        return cells;
    }

    public long start() {
        return start;
    }

    public StopReason stopReason() {
        return stopReason;
    }

    /** The cell that stopped the search (past the cap, outside or unloaded); the start if none did. */
    public long stopCell() {
        return stopCell;
    }

    /** The found cell farthest from the start; the start if none was found. */
    public long farthestCell() {
        return farthest;
    }
}
