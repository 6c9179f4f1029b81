/*
 * Turns a list of saved room records into one byte array and back, using the layout in the class
 * comment. encode writes each field through writeVarLong, zigZag and writePositions. decode reads
 * with a Reader cursor that starts past the format byte and repeats the same steps in the same
 * order, so a field added on one side must be added on the other at the same place. decode absorbs
 * any runtime failure from the cursor and returns the records it had fully read.
 */
package com.lorvevia.room.core;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Compact byte form of the closed rooms of a level, for the save.
 *
 * <p>Layout: a format byte, then a varint count of records. Each record holds its id and cold target
 * as zig-zag varints, the status ordinal as one byte, the raw bits of the temperature as four bytes,
 * then the cells and the vents. Positions are written sorted, as a varint count followed by the
 * differences between neighbours as unsigned varlongs, so a room of 20000 cells takes a few bytes per
 * cell. Positions come back sorted.</p>
 */
public final class RoomRecords {

    /** One saved room. */
    public record Record(int id, RoomStatus status, float temperature, int coldTarget, long[] cells, long[] vents) {}

    /**
     * decode compares the first byte with this value and returns an empty list for any other
     * value.
     */
    private static final int FORMAT = 1;

    private RoomRecords() {}

    /**
     * Fields go out in the order decode reads them: id, status byte, temperature bits, cold
     * target, cells, vents. The position arrays are cloned before sorting, so the records passed
     * in are left unchanged.
     */
    public static byte[] encode(List<Record> records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(FORMAT);
        // Unsigned varint: 300 records become 0xAC 0x02, that is the low seven bits 0x2C with the
        // continuation bit set, then 300 >>> 7 = 2.
        writeVarLong(out, records.size());
        for (Record r : records) {
            // Zig-zag keeps small negative ids short: -1 maps to 1, 1 to 2 and -2 to 3, where a
            // plain -1 would take ten varint bytes.
            writeVarLong(out, zigZag(r.id()));
            // The ordinal takes one byte, so reordering the RoomStatus constants changes how saved
            // statuses read back.
            out.write(r.status().ordinal());
            int bits = Float.floatToRawIntBits(r.temperature());
            // Written big-endian with shifts 24, 16, 8 and 0, and the stream keeps only the low
            // eight bits of each write, so the float returns bit for bit.
            for (int shift = 24; shift >= 0; shift -= 8) out.write(bits >>> shift);
            writeVarLong(out, zigZag(r.coldTarget()));
            writePositions(out, r.cells());
            writePositions(out, r.vents());
        }
        return out.toByteArray();
    }

    /**
     * Reads the records back. Empty input gives an empty list; corrupt input gives the records read
     * before the damage, or an empty list for an unknown format. Never throws.
     */
    public static List<Record> decode(byte[] bytes) {
        List<Record> records = new ArrayList<>();
        // Null, empty and wrong-format input all return before any read, which is why the cursor
        // can start at index 1.
        if (bytes == null || bytes.length == 0 || bytes[0] != FORMAT) return records;
        Reader in = new Reader(bytes);
        try {
            long count = in.varLong();
            // A damaged, huge count does not allocate anything; the loop simply runs until the
            // cursor passes the end and throws.
            for (long i = 0; i < count; i++) {
                int id = unZigZag(in.varLong());
                int ordinal = in.next();
                RoomStatus[] statuses = RoomStatus.values();
                // An ordinal past the known statuses ends reading the same way damage does, and
                // the records before it are returned.
                if (ordinal >= statuses.length) break;
                int bits = 0;
                // Rebuilds the four big-endian bytes; next() masks each one to 0..255, so no sign
                // bits spread into the higher bytes.
                for (int b = 0; b < 4; b++) bits = bits << 8 | in.next();
                int coldTarget = unZigZag(in.varLong());
                long[] cells = in.positions();
                long[] vents = in.positions();
                // A record is added only after all its fields were read, so a failure partway
                // through drops that whole record.
                records.add(new Record(id, statuses[ordinal], Float.intBitsToFloat(bits), coldTarget, cells, vents));
            }
        } catch (RuntimeException corrupt) {
            // Truncated or damaged: the records read so far are kept.
        }
        return records;
    }

    /**
     * Sorting keeps the differences small and non-negative for ordinary positions: [100, 5, 7] is
     * written as count 3, then 5, 2 and 93, each taking one byte.
     */
    private static void writePositions(ByteArrayOutputStream out, long[] positions) {
        long[] sorted = positions.clone();
        Arrays.sort(sorted);
        writeVarLong(out, sorted.length);
        long previous = 0;
        for (long p : sorted) {
            // The difference may wrap around; it is read back with the same wrap.
            writeVarLong(out, p - previous);
            previous = p;
        }
    }

    /** Unsigned LEB128. */
    private static void writeVarLong(ByteArrayOutputStream out, long value) {
        // Loops while bits remain above the low seven; the unsigned shift makes a negative value
        // end after ten bytes.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static long zigZag(int value) {
        // Doubles the value and flips every bit for negatives, then masks to 32 bits, so the
        // varint never takes more than five bytes; zigZag(-2) gives 3.
        return (value << 1 ^ value >> 31) & 0xFFFFFFFFL;
    }

    private static int unZigZag(long value) {
        int v = (int) value;
        // Undoes zigZag: 3 gives 1 ^ -1 = -2, and 2 gives 1 ^ 0 = 1.
        return v >>> 1 ^ -(v & 1);
    }

    /** Cursor over the bytes; reading past the end throws. */
    private static final class Reader {
        private final byte[] bytes;
        /**
         * Starts at 1 because decode has already checked the format byte at index 0.
         */
        private int pos = 1;

        Reader(byte[] bytes) {
            this.bytes = bytes;
        }

        int next() {
            // Reading past the end throws from the array access, and decode treats that as the end
            // of usable data.
            return bytes[pos++] & 0xFF;
        }

        long varLong() {
            long value = 0;
            // Takes at most ten bytes, covering shifts 0 to 63; a tenth byte that still has its
            // continuation bit set leads to the exception below.
            for (int shift = 0; shift < 64; shift += 7) {
                int b = next();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
            throw new IllegalStateException("varint too long");
        }

        long[] positions() {
            long n = varLong();
            // Each position takes at least one byte, which bounds the array by what is left.
            if (n > bytes.length - pos) throw new IllegalStateException("count past the end");
            long[] out = new long[(int) n];
            long previous = 0;
            for (int i = 0; i < out.length; i++) {
                // Each difference is added with the same long wrap-around that writePositions
                // subtracted with, so the positions return in the sorted order they were written.
                previous += varLong();
                out[i] = previous;
            }
            return out;
        }
    }
}
