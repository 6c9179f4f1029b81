/*
 * Checks RoomRecords.encode and decode. Records must come back bit for bit, even at extreme
 * values. Empty, cut or random bytes must decode to whatever is readable, without throwing.
 */
package com.lorvevia.room.core;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvevia.room.core.RoomRecords.Record;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RoomRecordsTest {

    /**
     * The temperature is given and compared by its raw bits, so any rounding on the way through
     * fails the test.
     */
    private static final Record A = new Record(3, RoomStatus.COLD, Float.intBitsToFloat(0xC1200001), -10,
            new long[] { PosKey.pack(-1, -64, -30000000), PosKey.pack(0, 0, 0), PosKey.pack(5, 319, 7) },
            new long[] { PosKey.pack(-2, 70, 4) });
    /**
     * Holds extreme ints, negative zero and empty arrays; -0f only survives if its sign bit is
     * kept.
     */
    private static final Record B = new Record(Integer.MAX_VALUE, RoomStatus.INSUFFICIENT, -0f, Integer.MIN_VALUE,
            new long[0], new long[0]);

    private static void assertSame(Record want, Record got) {
        assertEquals(want.id(), got.id());
        assertEquals(want.status(), got.status());
        assertEquals(Float.floatToRawIntBits(want.temperature()), Float.floatToRawIntBits(got.temperature()));
        assertEquals(want.coldTarget(), got.coldTarget());
        // Both arrays are sorted first, so the order of cells and vents need not survive.
        assertArrayEquals(sorted(want.cells()), sorted(got.cells()));
        assertArrayEquals(sorted(want.vents()), sorted(got.vents()));
    }

    private static long[] sorted(long[] a) {
        long[] s = a.clone();
        Arrays.sort(s);
        return s;
    }

    @Test
    void roundTripIsExact() {
        List<Record> back = RoomRecords.decode(RoomRecords.encode(List.of(A, B)));
        assertEquals(2, back.size());
        assertSame(A, back.get(0));
        assertSame(B, back.get(1));
    }

    @Test
    void emptyInputGivesNoRecords() {
        assertTrue(RoomRecords.decode(new byte[0]).isEmpty());
        assertTrue(RoomRecords.decode(RoomRecords.encode(List.of())).isEmpty());
    }

    @Test
    void corruptInputKeepsWhatIsReadable() {
        byte[] bytes = RoomRecords.encode(List.of(A, B));
        // Dropping the last two bytes breaks B but must leave A whole.
        List<Record> cut = RoomRecords.decode(Arrays.copyOf(bytes, bytes.length - 2));
        assertEquals(1, cut.size());
        assertSame(A, cut.get(0));
        byte[] noise = new byte[64];
        Arrays.fill(noise, (byte) 0xFF);
        assertTrue(RoomRecords.decode(noise).isEmpty());
        // A real first byte followed by 0xFF bytes must still not throw.
        noise[0] = bytes[0];
        assertDoesNotThrow(() -> RoomRecords.decode(noise));
    }
}
