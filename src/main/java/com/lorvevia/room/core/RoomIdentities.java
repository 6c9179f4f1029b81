/*
 * Keeps a list of retired identities and a counter for fresh numbers. retire records a dismantled
 * room's cells and vents; found matches a new room against them, by cell overlap first and seed
 * vent second, and may evict an earlier claimant; found and seedDone both settle the seed,
 * dropping an identity once all its vents have searched again; expire drops identities by age, and
 * forget releases a dismantled room's claims. Callers must apply every entry of found's returned
 * map, since it can renumber a room other than the one passed.
 */
package com.lorvevia.room.core;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Room numbers that survive new searches. A dismantled room leaves its identity (number, cells, vents)
 * behind for a while; the next room found over its cells inherits the number, so rescans and rooms
 * restored from the save keep theirs. Other rooms get fresh numbers, counted from 1 above every number
 * ever reserved or handed out, never reused.
 *
 * @param <R> the live room type
 */
public final class RoomIdentities<R> {

    /** A dismantled room's identity, and the live room that took its number, if any. */
    private static final class Retired<R> {
        final int id;
        final LongSet cells;
        final LongSet vents;
        /** Vents of the room that have not searched again yet. */
        final LongOpenHashSet pending;
        final long time;
        /**
         * The live room holding this number; claimOverlap is the overlap it won with, which a
         * later room must exceed to take the number over.
         */
        R claimant;
        int claimOverlap;

        Retired(int id, LongSet cells, LongSet vents, long time) {
            this.id = id;
            this.cells = cells;
            // Vents are copied into new sets, while cells are stored by reference.
            this.vents = new LongOpenHashSet(vents);
            this.pending = new LongOpenHashSet(vents);
            this.time = time;
        }
    }

    private final List<Retired<R>> retired = new ArrayList<>();
    private int nextId = 1;

    /** A number in use by a room restored from the save; it is never handed out fresh. */
    public void reserve(int id) {
        // Taking the maximum keeps the counter from going back: reserving 5 while nextId is 9
        // leaves 9.
        nextId = Math.max(nextId, id + 1);
    }

    /** The vent's search ended without founding a room. */
    public void seedDone(long seed) {
        settle(seed);
    }

    /** The live room is being dismantled: it no longer holds any inherited number. */
    public void forget(R room) {
        for (Retired<R> r : retired) {
            if (r.claimant == room) {
                r.claimant = null;
                r.claimOverlap = 0;
            }
        }
    }

    /**
     * Keeps the identity of a dismantled room for its successor. The cells are kept as given and must
     * not change afterwards. An older identity with the same number is replaced.
     */
    public void retire(int id, LongSet cells, LongSet vents, long now) {
        retired.removeIf(r -> r.id == id);
        retired.add(new Retired<>(id, cells, vents, now));
        reserve(id);
    }

    /**
     * Numbers a newly found room. It takes the number of the retired identity its cells overlap most,
     * or else of one whose vents include the seed; otherwise a fresh number. A room overlapping an
     * identity more than the room that took it first takes the number over, and the first one gets a
     * fresh number. Returns the new number of every room that got one.
     */
    public Map<R, Integer> found(R room, LongSet cells, long seed) {
        Retired<R> best = null;
        int bestOverlap = 0;
        for (Retired<R> r : retired) {
            int overlap = overlap(r.cells, cells);
            // Strictly greater, so on equal overlap the earlier identity in list order wins, and a
            // claimant that won with overlap 10 keeps the number against a room that also overlaps
            // 10.
            if (overlap > bestOverlap && (r.claimant == null || overlap > r.claimOverlap)) {
                best = r;
                bestOverlap = overlap;
            }
        }
        if (best == null) {
            for (Retired<R> r : retired) {
                // The vent fallback considers only unclaimed identities and takes the first match
                // in list order.
                if (r.claimant == null && r.vents.contains(seed)) {
                    best = r;
                    break;
                }
            }
        }
        Map<R, Integer> numbers = new IdentityHashMap<>();
        if (best == null) {
            numbers.put(room, nextId++);
        } else {
            // The displaced claimant loses this identity's number and gets a fresh one.
            if (best.claimant != null) numbers.put(best.claimant, nextId++);
            best.claimant = room;
            best.claimOverlap = bestOverlap;
            numbers.put(room, best.id);
        }
        // Settling runs whether or not a match was found, so this seed counts as searched for
        // every identity listing it.
        settle(seed);
        return numbers;
    }

    /** Drops identities retired more than {@code maxAge} ticks before {@code now}. */
    public void expire(long now, long maxAge) {
        // An identity retired at tick 100 with maxAge 200 survives up to now = 300 and is dropped
        // at 301.
        retired.removeIf(r -> now - r.time > maxAge);
    }

    /** The vent has searched again; an identity none of whose vents are left to search is done. */
    private void settle(long seed) {
        // remove is true only when the seed was still pending, so an identity retired with no
        // vents is never dropped here, only by expire.
        retired.removeIf(r -> r.pending.remove(seed) && r.pending.isEmpty());
    }

    private static int overlap(LongSet a, LongSet b) {
        // Iterating the smaller set and probing the larger keeps the cost proportional to the
        // smaller size.
        if (a.size() > b.size()) return overlap(b, a);
        int count = 0;
        LongIterator it = a.iterator();
        while (it.hasNext()) if (b.contains(it.nextLong())) count++;
        return count;
    }
}
