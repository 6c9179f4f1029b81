/*
 * Checks RoomStatus.evaluate(outcome, volume, capacity), missingVents and Temperature.step with
 * worked numbers.
 */
package com.lorvevia.room.core;

import static com.lorvevia.room.core.RoomStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvevia.room.core.RoomScan.Outcome;

import org.junit.jupiter.api.Test;

class StatusAndTemperatureTest {

    @Test
    void statusFollowsOutcomeAndCoverage() {
        assertEquals(COLD, evaluate(Outcome.CLOSED, 96, 96));
        // A closed room is Cold only when capacity reaches the volume; open or unloaded scans
        // ignore capacity.
        assertEquals(INSUFFICIENT, evaluate(Outcome.CLOSED, 96, 80));
        assertEquals(OPEN, evaluate(Outcome.OPEN, 96, 200));
        assertEquals(PENDING, evaluate(Outcome.UNLOADED, 96, 200));
    }

    @Test
    void missingVentsRoundsUp() {
        assertEquals(1, missingVents(96, 80, 16));
        // 97 − 80 = 17 blocks short, which needs two vents of 16.
        assertEquals(2, missingVents(97, 80, 16));
        assertEquals(0, missingVents(96, 100, 16));
        assertEquals(16, missingVents(96, 80, 0));
    }

    @Test
    void coldRoomCoolsAndLandsExactlyOnTarget() {
        assertEquals(-0.5f, Temperature.step(0f, COLD, 1f, 20f, -10, 0.5f, 0.1f));
        // -9.7 − 0.5 would pass -10, so the step stops on the target.
        assertEquals(-10f, Temperature.step(-9.7f, COLD, 1f, 20f, -10, 0.5f, 0.1f));
        assertEquals(-10f, Temperature.step(-10f, COLD, 1f, 20f, -10, 0.5f, 0.1f));
    }

    @Test
    void otherRoomsWarmTowardsAmbient() {
        // Warming is 0.1 times the third argument: -10 + 0.1 × 2 = -9.8, and 19.95 + 0.1 stops at
        // the ambient 20.
        assertEquals(-9.8f, Temperature.step(-10f, INSUFFICIENT, 2f, 20f, -10, 0.5f, 0.1f), 1e-6f);
        assertEquals(20f, Temperature.step(19.95f, OPEN, 1f, 20f, -10, 0.5f, 0.1f));
    }
}
