package com.b.codec.core;

/**
 * Decodes an element from a byte array source.
 *
 * @param <T> The type of the decoded element.
 */
public interface Decoder<T> {

    /**
     * Decodes one element from the source at its current position.
     */
    T decode(ByteArraySource source);
}
