/*
 * Checks how RoomIdentities numbers rooms. found(key, cells, seed vent) returns the keys whose
 * numbers it set. A new room takes a retired number by the largest cell overlap, else by its seed
 * vent, else a fresh number.
 */
package com.lorvevia.room.core;

import static org.junit.jupiter.api.Assertions.*;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Map;

import org.junit.jupiter.api.Test;

class RoomIdentitiesTest {

    /**
     * JUnit makes a new test instance for each method, so each test starts with no identities.
     */
    private final RoomIdentities<String> ids = new RoomIdentities<>();

    /** Cells from..to-1 along x. */
    private static LongOpenHashSet cells(int from, int to) {
        LongOpenHashSet s = new LongOpenHashSet();
        for (int x = from; x < to; x++) s.add(PosKey.pack(x, 0, 0));
        return s;
    }

    private static LongOpenHashSet vents(long... v) {
        return new LongOpenHashSet(v);
    }

    @Test
    void rescannedRoomKeepsItsNumber() {
        assertEquals(Map.of("a", 1), ids.found("a", cells(0, 27), 100));
        ids.forget("a");
        ids.retire(1, cells(0, 27), vents(100), 0);
        assertEquals(Map.of("b", 1), ids.found("b", cells(1, 27), 100));
    }

    @Test
    void largestOverlapWinsAndSeedIsTheFallback() {
        ids.retire(1, cells(0, 3), vents(100), 0);
        ids.retire(2, cells(3, 8), vents(200), 0);
        ids.retire(3, cells(20, 25), vents(300), 0);
        assertEquals(Map.of("merged", 2), ids.found("merged", cells(0, 8), 200));
        // No cell overlaps, so the seed vent 300 picks room 3.
        assertEquals(Map.of("moved", 3), ids.found("moved", cells(40, 45), 300));
    }

    @Test
    void splitGivesTheNumberToTheLargerPart() {
        ids.retire(1, cells(0, 10), vents(100, 200), 0);
        assertEquals(Map.of("small", 1), ids.found("small", cells(0, 3), 100));
        // The larger part takes number 1 back from the smaller part, which gets 2.
        assertEquals(Map.of("big", 1, "small", 2), ids.found("big", cells(3, 10), 200));
    }

    @Test
    void expiredIdentityIsNotInherited() {
        ids.retire(1, cells(0, 10), vents(100), 0);
        ids.expire(601, 600);
        // After expire, number 1 is neither inherited nor reused, so b gets 2.
        assertEquals(Map.of("b", 2), ids.found("b", cells(0, 10), 100));
    }
}
