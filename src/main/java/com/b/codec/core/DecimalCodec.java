package com.b.codec.core;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Methods to encode {@link BigDecimal} numbers into bytes.
 */
public class DecimalCodec {

    /**
     * Writes given number as a fixed scale decimal to given sink.
     *
     * @param data Number to encode.
     * @param scale Scale to apply.
     * @param sink Sink to write decimal.
     */
    public static void writeFixedScale(BigDecimal data, int scale, ByteSink sink) {
        // setScale without a rounding mode throws ArithmeticException if digits would be lost.
        if ( data.scale() != scale ) {
            data = data.setScale(scale);
        }

        // Up to 18 digits always fit in a long, so longValue below never truncates.
        Preconditions.checkArgument(data.precision() <= 18, "data.precision() <= 18");

        long num = data.unscaledValue().longValue();
        // Zig zag keeps small negative values short.
        VarInt.writeZigZag(num, sink);
    }

    /**
     * Encodes given number as a fixed scale decimal to a byte array.
     *
     * @param data Number to encode.
     * @param scale Scale to apply.
     * @return Fixed scale decimal as byte array.
     */
    public static byte[] encodeDecimal(BigDecimal data, int scale) {
        ByteArrayBuilder bb = new ByteArrayBuilder();
        writeFixedScale(data, scale, bb);
        return bb.toByteArray();
    }

    /**
     * The scale must match the one used when writing, because only the unscaled value is stored.
     */
    public static BigDecimal readDecimal(ByteSource source, int scale) {
        return BigDecimal.valueOf(VarInt.readZigZag(source), scale);
    }

    public static BigDecimal decodeDecimal(byte[] bytes, int scale) {
        return readDecimal(new ByteArraySource(bytes), scale);
    }

    /**
     * Writes given decimal to {@link ByteSink} using provided scale, without assuming a predefined maximum precision.
     * <p>
     * This method works like
     * {@link java.io.DataOutputStream#writeUTF(String)}:
     * To start off there is a var length int that tells how many bytes is written,
     * and that is followed by exactly that many bytes of payload,
     * which in this case holds a variable precision {@link BigInteger}.
     *
     * @param data Number to encode.
     * @param scale Scale to apply.
     * @param sink Sink to write decimal.
     */
    public static void writeVariableScale(BigDecimal data, int scale, ByteSink sink) {
        if ( data.scale() != scale ) {
            // Unlike the fixed form, excess digits here are rounded half up rather than rejected.
            data = data.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }

        byte[] bytes = data.unscaledValue().toByteArray();  // two's complement, big endian

        // The length prefix lets the reader know exactly how many payload bytes to consume.
        VarInt.writeVarLong(bytes.length, sink);
        sink.write(bytes, 0, bytes.length);
    }

    /**
     * Encodes given number as a variable precision decimal to a byte array.
     *
     * @param data Number to encode.
     * @param scale Scale to apply.
     * @return Variable precision decimal as byte array.
     */
    public static byte[] encodeDecimalVariable(BigDecimal data, int scale) {
        ByteArrayBuilder bb = new ByteArrayBuilder();
        writeVariableScale(data, scale, bb);
        return bb.toByteArray();
    }

    /**
     * Reads an arbitrary precision integer from given source.
     *
     * @param source Source to read decimal.
     * @param scale Scale to apply.
     * @return Decoded decimal.
     */
    public static BigDecimal readDecimalVariable(ByteSource source, int scale) {
        // BigInteger of the two's complement bytes restores the sign; an empty payload throws
        // NumberFormatException.
        int byteLength = (int) VarInt.readVarLong(source);
        byte[] bytes = new byte[byteLength];
        source.readFully(bytes);
        return new BigDecimal(new BigInteger(bytes), scale);
    }

    /**
     * Decodes arbitrary precision integer from given bytes.
     *
     * @param bytes Byte array of the decimal.
     * @param scale Scale to apply.
     * @return Decoded decimal.
     */
    public static BigDecimal decodeDecimalVariable(byte[] bytes, int scale) {
        return readDecimalVariable(new ByteArraySource(bytes), scale);
    }
}
