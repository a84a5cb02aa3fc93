/*
 * Exercises the codec building blocks one at a time: variable-length and zigzag integers, fixed
 * and variable decimals, windowed byte and file sources, a size-classed buffer pool, sortable
 * key-position entries, a null-aware comparator, a string hash and argument checks. Each test
 * builds its own objects and shares no state.
 */
package com.b.codec.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CodecTest {

    @Test
    void varIntRoundTripsAtItsEdges() {
        // 300 splits into its low seven bits 0x2C, written with the continuation bit as 0xAC, then
        // 300 >> 7 = 2 as 0x02.
        assertArrayEquals(new byte[]{(byte) 0xAC, 0x02}, VarInt.toVarLongBytes(300));
        // Plain encoding treats -1 as a large unsigned value needing nine bytes; zigzag maps -1 to
        // 1, which fits in one.
        assertEquals(9, VarInt.toVarLongBytes(-1).length);
        assertEquals(1, VarInt.toZigZagBytes(-1).length);
        for (long value : new long[]{0, 127, 128, Long.MAX_VALUE, Long.MIN_VALUE, -1}) {
            assertEquals(value, VarInt.decodeVarLong(VarInt.toVarLongBytes(value)));
            assertEquals(value, VarInt.decodeZigZag(VarInt.toZigZagBytes(value)));
        }
    }

    @Test
    void decimalsKeepSignAndScale() {
        // Decoding at scale 6 pads to six places, -118.790000, keeping the sign.
        assertEquals(new BigDecimal("-118.790000"), DecimalCodec.decodeDecimal(DecimalCodec.encodeDecimal(new BigDecimal("-118.79"), 6), 6));
        // The fixed form throws rather than rounding when the value has more places than the
        // scale.
        assertThrows(ArithmeticException.class, () -> DecimalCodec.encodeDecimal(new BigDecimal("1.2345"), 2));
        assertThrows(IllegalArgumentException.class, () -> DecimalCodec.encodeDecimal(new BigDecimal("1234567890123456789"), 0));
        BigDecimal large = new BigDecimal("-123456789012345678901234567890.5");
        // Unlike the fixed form, the variable form takes 31 digits and rounds to the scale:
        // -...890.5 becomes -...891.
        assertEquals(new BigDecimal("-123456789012345678901234567891"), DecimalCodec.decodeDecimalVariable(DecimalCodec.encodeDecimalVariable(large, 0), 0));
    }

    @Test
    void sourceStopsAtTheEndOfItsWindow() {
        // Offset 1 and length 2 over {1, 2, 3, 4} expose only 2 and 3.
        ByteArraySource source = new ByteArraySource(new byte[]{1, 2, 3, 4}, 1, 2);
        assertEquals(2, source.readByte());
        // A two-byte read with one byte left fails, yet the next read still returns 3, so the
        // failed read consumed nothing.
        assertThrows(RuntimeException.class, () -> source.readFully(new byte[2]));
        assertEquals(3, source.readByte());
        assertThrows(RuntimeException.class, source::readByte);
        assertThrows(IllegalArgumentException.class, () -> source.seek(0));
        // Offset 1 plus length 2 runs past a two-byte array.
        assertThrows(IllegalArgumentException.class, () -> new ByteArraySource(new byte[2], 1, 2));
    }

    @Test
    void poolHandsBackReleasedBuffersOfTheRoundedSize() {
        BufferPool pool = new BufferPool();
        byte[] buffer = pool.acquire(100);
        assertEquals(256, buffer.length);
        pool.release(buffer);
        // A size of 200 falls in the same 256-byte class, now holding the one released buffer.
        assertEquals(1, pool.poolSize(200));
        assertSame(buffer, pool.acquire(256));
        // A pooled buffer is handed out once; the next request gets a new array.
        assertNotSame(buffer, pool.acquire(256));
    }

    @Test
    void cursorEntriesOrderNullKeysFirstThenByPosition() {
        // Keys pair with their list positions: b 0, null 1, a 2, a 3; sorting puts null first and
        // orders the two a keys by position.
        List<CursorEntry> entries = CursorEntry.indexEntries(Arrays.asList("b", null, "a", "a"));
        Collections.sort(entries);
        List<Comparable> keys = new ArrayList<>();
        List<Long> positions = new ArrayList<>();
        CursorEntry.unzip(entries, keys, positions);
        assertEquals(Arrays.asList(null, "a", "a", "b"), keys);
        assertEquals(Arrays.asList(1L, 2L, 3L, 0L), positions);
        assertEquals(new CursorEntry("a", 2), entries.get(1));
        assertNotEquals(new CursorEntry("a", 3), entries.get(1));
        assertThrows(IllegalArgumentException.class, () -> new CursorEntry("a", -1));
    }

    @Test
    void comparatorAndHash() {
        NullSafeComparator comparator = new NullSafeComparator();
        // The test expects exactly -1 and 1, not just their signs.
        assertEquals(-1, comparator.compare(null, "a"));
        assertEquals(1, comparator.compare("z", "a"));
        assertEquals(0, comparator.compare(null, null));
        assertEquals(Murmur3.hash("imei-1"), Murmur3.hash("imei-1"));
        assertNotEquals(Murmur3.hash("imei-1"), Murmur3.hash("imei-2"));
        assertNotEquals(Murmur3.hash("imei-1", 2), Murmur3.hash("imei-1", 3));
    }

    @Test
    void preconditionsFail() {
        // The message is "Required: " plus the text, or just "Required" for null text.
        assertEquals("Required: x > 0", assertThrows(IllegalArgumentException.class, () -> Preconditions.checkArgument(false, "x > 0")).getMessage());
        assertEquals("Required", assertThrows(IllegalArgumentException.class, () -> Preconditions.checkArgument(false, null)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> Preconditions.fail("always"));
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkName("1name"));
        Preconditions.checkName("$name_1");
        IOException checked = new IOException("io");
        // A checked exception comes back as the cause of the returned one.
        assertSame(checked, Preconditions.propagate(checked).getCause());
        assertThrows(IllegalArgumentException.class, () -> Preconditions.propagate(null));
    }

    @Test
    void readsAWindowOfAFile(@TempDir Path dir) throws IOException {
        Path file = Files.write(dir.resolve("data"), new byte[]{10, 20, 30, 40, 50});
        try (FileRandomAccessSource source = new FileRandomAccessSource(new RandomAccessFile(file.toFile(), "r"))) {
            // Two bytes from offset 2 of {10, 20, 30, 40, 50} give 30 and 40; offset 4 leaves one
            // byte, so the later two-byte read fails.
            assertArrayEquals(new byte[]{30, 40}, ByteArraySource.readAt(source, 2, 2).toByteArray());
            assertEquals(5, source.length());
            assertThrows(RuntimeException.class, () -> ByteArraySource.readAt(source, 4, 2));
        }
    }
}
