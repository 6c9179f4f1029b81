/*
 * Holds one detected enclosed volume: its packed cell set, the chunks and vents tied to it, and
 * the mutable cooling state that the manager updates in place. A room is built either from a fresh
 * RoomScan or from a saved record. toRecord writes back only id, status, temperature, cold target,
 * cells and vents, so chunks, capacity and active vents are not persisted and must be filled in
 * again after a restore.
 */
package com.lorvevia.room;

import com.lorvevia.room.core.RoomRecords;
import com.lorvevia.room.core.RoomScan;
import com.lorvevia.room.core.RoomStatus;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

/**
 * One detected enclosed volume. Mutable: the manager updates it in place.
 * Cells are packed longs.
 */
public final class Room {

    public int id;

    /** Packed positions of the room's cells. */
    final LongOpenHashSet cells;
    /** Chunks this volume reaches into. */
    final LongOpenHashSet chunks = new LongOpenHashSet();
    /** Vent positions attached to this room. */
    final LongOpenHashSet vents = new LongOpenHashSet();

    public final RoomScan.Outcome outcome;
    public final int volume;

    float temperature;
    RoomStatus status = RoomStatus.PENDING;
    /**
     * Stays at -10 unless a restored record overrides it; KeptFrozen treats the room as kept
     * frozen once temperature is at or below this target plus 0.001.
     */
    int coldTarget = -10;
    int capacity;
    int activeVents;

    public final long scanNanos;
    public final int scanTicks;

    // ---- set when rebuilt from saved data -----
    boolean restored;
    long restoredAt;

    Room(int id, RoomScan scan, float temperature, long scanNanos, int scanTicks) {
        this.id = id;
        this.cells = scan.cells();
        this.outcome = scan.outcome();
        this.volume = scan.volume();
        this.temperature = temperature;
        this.scanNanos = scanNanos;
        this.scanTicks = scanTicks;
    }

    /**
     * No scan runs for a restored room, so its outcome is taken as CLOSED, its volume is the saved
     * cell count, both scan timings are zero and restoredAt keeps the value passed in.
     */
    Room(RoomRecords.Record record, long restoredAt) {
        this.id = record.id();
        this.cells = new LongOpenHashSet(record.cells());
        this.outcome = RoomScan.Outcome.CLOSED;
        this.volume = cells.size();
        this.temperature = record.temperature();
        this.coldTarget = record.coldTarget();
        this.status = record.status();
        this.vents.addAll(LongArrayList.wrap(record.vents()));
        this.scanNanos = 0;
        this.scanTicks = 0;
        this.restored = true;
        this.restoredAt = restoredAt;
    }

    RoomRecords.Record toRecord() {
        return new RoomRecords.Record(id, status,
                temperature, coldTarget, cells.toLongArray(), vents.toLongArray());
    }

    public boolean isRestored() { return restored; }
    public float temperature() { return temperature; }
    public RoomStatus status() { return status; }
    public int coldTarget() { return coldTarget; }
    public int capacity() { return capacity; }
    public int activeVents() { return activeVents; }
    public int ventCount() { return vents.size(); }

    public boolean contains(long cell) { return cells.contains(cell); }
}
