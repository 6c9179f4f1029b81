/*
 * Single-method view of the world that RoomScan queries one cell at a time; a lambda can supply
 * it, and each of the four kinds selects its own branch in the scan.
 */
package com.lorvevia.room.core;

/** What a room search sees at each cell of the world. */
@FunctionalInterface
public interface RoomWorld {

    /** Kind of a cell for the search. */
    enum Cell {
        /** Air or any block that does not insulate. */
        PASSABLE,
        /** An insulating block: closes a room. */
        WALL,
        /** Above or below the build height. */
        OUTSIDE,
        /** In a chunk that is not loaded. */
        UNLOADED
    }

    /**
     * Called for each cell the scan looks at; a null result makes RoomScan's switch throw.
     */
    Cell cell(int x, int y, int z);
}
