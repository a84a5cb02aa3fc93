package com.b.codec.core;

/**
 * Source of byte data.
 */
public interface ByteSource {

    /**
     * @return Single byte from source, move cursor 1 byte.
     */
    byte readByte();

    /**
     * Fill given bytes from source, move cursor by given length.
     *
     * @param bytes Bytes to read to.
     * @param offset From.
     * @param length Length.
     */
    void readBytes(byte[] bytes, int offset, int length);

    /**
     * Fill given bytes from source, increasing cursor by bytes.length.
     *
     * @param bytes Bytes to read to.
     */
    default void readFully(byte[] bytes) {
        readBytes(bytes, 0, bytes.length);
    }
}
