package com.b.codec.core;

/**
 * Sink to write byte data.
 */
public interface ByteSink {

    /**
     * Appends one byte.
     */
    void write(byte b);

    void write(byte[] bytes, int offset, int length);

    default void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }
}
