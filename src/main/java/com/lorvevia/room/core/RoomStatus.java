/*
 * Turns a search outcome and the vents' total coverage into a status shown to players, and counts
 * the vents still missing. evaluate and missingVents use the same rule: a room is covered when
 * capacity is at least volume.
 */
package com.lorvevia.room.core;

/** State of a room as shown to players. */
public enum RoomStatus {
    /** Closed, and its active vents cover its volume. */
    COLD,
    /** Closed, but its active vents cover less than its volume. */
    INSUFFICIENT,
    /** Not closed. */
    OPEN,
    /** Not known yet: searching, or waiting for chunks to load. */
    PENDING;

    /** Status of a room from the outcome of its search, its volume and the coverage of its active vents. */
    public static RoomStatus evaluate(RoomScan.Outcome outcome, int volume, int capacity) {
        return switch (outcome) {
            case OPEN -> OPEN;
            case UNLOADED -> PENDING;
            // Equal counts are enough: volume 96 with capacity 96 gives COLD, and capacity 95
            // gives INSUFFICIENT.
            case CLOSED -> capacity >= volume ? COLD : INSUFFICIENT;
        };
    }

    /** How many more vents of the given coverage the room needs to be covered; 0 if it is. */
    public static int missingVents(int volume, int capacity, int coverage) {
        if (capacity >= volume) return 0;
        // Long arithmetic, so a negative capacity cannot overflow the difference.
        return (int) Math.ceilDiv((long) volume - capacity, Math.max(1, coverage));
    }
}
