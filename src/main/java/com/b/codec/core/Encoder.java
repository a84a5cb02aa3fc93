package com.b.codec.core;

/**
 * Encodes an element into a byte array builder.
 *
 * @param <T> The type of the element to encode.
 */
public interface Encoder<T> {

    /**
     * Appends the encoded form to the given builder.
     */
    void encode(ByteArrayBuilder result);
}
