package com.b.codec.core;

/**
 * Variable length {@code long} codec.
 * <p>
 * A value is written using 7 bits per byte,
 * and the high bit used to indicate that there are more bytes.
 * Negative values have all their bits on, so will write their
 * full 9 bytes.
 * <p>
 * To deal with the large negatives, we support a 'zig zag' encoding that
 * moves the sign to the low bit so that values of small magnitude
 * stay small.
 */
public class VarInt {

    /**
     * Writes given long to ByteSink using 1 to 9 bytes.
     * Can be decoded with {@link #readVarLong(ByteSource)}.
     *
     * @param data data.
     * @param sink Sink to write.
     */
    public static void writeVarLong(long data, ByteSink sink) {
        // At most 8 continuation bytes are written; the ninth byte then carries all 8 remaining
        // bits, so any long fits in 9 bytes.
        long val = data;
        int shifts = 0;
        // Example: 300 is written as 0xAC, 0x02.
        for ( long next = val >>> 7; next != 0 && shifts++ < 8; next = val >>> 7 ) {
            sink.write((byte) (val | 0x80));      // write bottom 7 bits of val, with top bit set
            val = next;                           // shift val to remove bottom 7 bits
        }
        sink.write((byte) val);                   // last byte keeps all its remaining bits
    }

    /**
     * Reads a var length long from given {@link ByteSource}.
     */
    public static long readVarLong(ByteSource source) {
        byte b = source.readByte(); // get the first byte

        long val = 0;
        int shifts = 0;

        // A negative byte has the high bit set, meaning more bytes follow; after 8 such bytes the
        // ninth is taken whole.
        while ( b < 0 && shifts < 8 ) {
            val |= ((b & 0x7fL) << (7 * shifts++));
            b = source.readByte(); // get the next byte
        }

        // The last byte is masked to 0xff so that, as the ninth byte, its top bit becomes bit 63.
        return val | ((0xffL & b) << (7 * shifts)); // recombine the long from its bits
    }

    /**
     * Variable encoding of a non-negative long.
     *
     * @param num number.
     * @return encoded to byte array.
     */
    public static byte[] toVarLongBytes(long num) {
        // Nine bytes is the most a long can take.
        ByteArrayBuilder bb = new ByteArrayBuilder(9);
        writeVarLong(num, bb);
        return bb.toByteArray();
    }

    /**
     * Decode from a var encoded long.
     */
    public static long decodeVarLong(byte[] bytes) {
        return readVarLong(new ByteArraySource(bytes));
    }

    /**
     * Writes given long to ByteSink using 1 to 9 bytes, using 'zig zag' encoding to enable all negatives.
     * Can be decoded with {@link #readZigZag(ByteSource)}.
     *
     * @param data data.
     * @param sink Sink to write.
     */
    public static void writeZigZag(long data, ByteSink sink) {
        long val = zigZagEncode(data);
        writeVarLong(val, sink);
    }

    /**
     * Reads a {@code zig zag} encoded {@code long}.
     */
    public static long readZigZag(ByteSource source) {
        return zigZagDecode(readVarLong(source));
    }

    /**
     * Variable encoding of any long.
     *
     * @param num number.
     * @return encoded to byte array.
     */
    public static byte[] toZigZagBytes(long num) {
        long data = zigZagEncode(num);
        return toVarLongBytes(data);
    }

    /**
     * Decode from a var encoded long.
     */
    public static long decodeZigZag(byte[] bytes) {
        return zigZagDecode(decodeVarLong(bytes));
    }

    /**
     * Encodes signed numbers into variable length unsigned numbers.
     * <p>
     * Uses the low bit as the sign and the high 63 bits as the magnitude.
     * i.e. zigzag(-1) = 1, zigzag(1) = 2
     *
     * @param num number.
     * @return zig zag encoded num.
     */
    public static long zigZagEncode(long num) {
        // The arithmetic shift gives all ones for negatives and zero otherwise. Example: -2
        // becomes 3 and 2 becomes 4.
        return (num << 1) ^ (num >> 63);
    }

    /**
     * Decodes the bits spread by {@link #zigZagEncode(long)}.
     *
     * @param num number.
     * @return zig zag decoded num.
     */
    public static long zigZagDecode(long num) {
        // Negating the low bit gives all ones when the sign bit was set, flipping the magnitude
        // back.
        return (num >>> 1) ^ -(num & 1);
    }
}
