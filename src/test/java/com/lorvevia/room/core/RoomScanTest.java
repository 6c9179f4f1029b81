/*
 * Checks RoomScan, a flood fill from a start cell over a RoomWorld, which classes each position as
 * passable, wall, outside or unloaded; the test worlds are built from lambdas. run() returns the
 * Outcome. volume, cells, stopReason, stopCell and farthestCell then report what was filled and
 * why the fill stopped. advance(n), isDone and outcome drive the same scan piece by piece.
 */
package com.lorvevia.room.core;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvevia.room.core.RoomScan.Outcome;
import com.lorvevia.room.core.RoomScan.StopReason;
import com.lorvevia.room.core.RoomWorld.Cell;

import org.junit.jupiter.api.Test;

class RoomScanTest {

    /** Walls around the interior 0..n-1 on each axis, with a hole at (-1, 0, 0); {@code beyond} past the shell. */
    private static RoomWorld box(int nx, int ny, int nz, Cell hole, Cell beyond) {
        return (x, y, z) -> {
            boolean in = x >= 0 && x < nx && y >= 0 && y < ny && z >= 0 && z < nz;
            if (in) return Cell.PASSABLE;
            // This is checked before the shell test because (-1, 0, 0) lies on the shell.
            if (x == -1 && y == 0 && z == 0) return hole;
            boolean shell = x >= -1 && x <= nx && y >= -1 && y <= ny && z >= -1 && z <= nz;
            return shell ? Cell.WALL : beyond;
        };
    }

    private static RoomWorld closedBox(int nx, int ny, int nz) {
        return box(nx, ny, nz, Cell.WALL, Cell.OUTSIDE);
    }

    @Test
    void closedBoxHoldsItsInteriorOnly() {
        RoomScan scan = new RoomScan(closedBox(8, 6, 2), 0, 0, 0, 20000);
        assertEquals(Outcome.CLOSED, scan.run());
        // 8 × 6 × 2 = 96 interior cells; wall cells are not counted.
        assertEquals(96, scan.volume());
        assertEquals(StopReason.NONE, scan.stopReason());
        scan.cells().forEach((long c) -> assertTrue(PosKey.x(c) >= 0 && PosKey.x(c) < 8
                && PosKey.y(c) >= 0 && PosKey.y(c) < 6 && PosKey.z(c) >= 0 && PosKey.z(c) < 2));
        assertEquals(PosKey.pack(7, 5, 1), scan.farthestCell());
    }

    @Test
    void exactlyCapCellsIsClosedOneMoreIsOpen() {
        // 4 × 4 × 4 = 64 cells, so a cap of 64 just fits. A cap of 63 makes the scan OPEN, with
        // the 64th cell as stopCell.
        assertEquals(Outcome.CLOSED, new RoomScan(closedBox(4, 4, 4), 1, 1, 1, 64).run());
        RoomScan over = new RoomScan(closedBox(4, 4, 4), 1, 1, 1, 63);
        assertEquals(Outcome.OPEN, over.run());
        assertEquals(StopReason.CAP, over.stopReason());
        assertEquals(63, over.volume());
        assertFalse(over.cells().contains(over.stopCell()));
    }

    @Test
    void leakStopsAtTheFirstOutsideOrUnloadedCell() {
        long hole = PosKey.pack(-1, 0, 0);
        // The scan starts at the far corner (2, 2, 2). Everything past the hole is passable, so
        // only stopping at the first OUTSIDE cell keeps the fill from running on.
        RoomScan open = new RoomScan(box(3, 3, 3, Cell.OUTSIDE, Cell.PASSABLE), 2, 2, 2, 20000);
        assertEquals(Outcome.OPEN, open.run());
        assertEquals(StopReason.OUTSIDE, open.stopReason());
        assertEquals(hole, open.stopCell());
        RoomScan waiting = new RoomScan(box(3, 3, 3, Cell.UNLOADED, Cell.PASSABLE), 2, 2, 2, 20000);
        assertEquals(Outcome.UNLOADED, waiting.run());
        assertEquals(StopReason.UNLOADED, waiting.stopReason());
        assertEquals(hole, waiting.stopCell());
    }

    @Test
    void wallStartIsClosedWithoutCells() {
        // (-1, 1, 1) lies on the shell, so the start cell is a wall.
        RoomScan scan = new RoomScan(closedBox(3, 3, 3), -1, 1, 1, 20000);
        scan.advance(100);
        assertTrue(scan.isDone());
        assertEquals(Outcome.CLOSED, scan.outcome());
        assertTrue(scan.cells().isEmpty());
        assertEquals(StopReason.NONE, scan.stopReason());
    }
}
