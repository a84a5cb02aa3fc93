package com.b.codec.core;

import java.nio.charset.StandardCharsets;

/**
 * Methods to encode strings into bytes: a var length byte count, then that many bytes of UTF-8.
 */
public class StringCodec {

    /**
     * Writes given string to given sink.
     * Can be decoded with {@link #read(ByteSource)}.
     *
     * @param data String to encode.
     * @param sink Sink to write.
     */
    public static void write(String data, ByteSink sink) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        VarInt.writeVarLong(bytes.length, sink);
        sink.write(bytes, 0, bytes.length);
    }

    /**
     * Reads a string written by {@link #write(String, ByteSink)}.
     */
    public static String read(ByteSource source) {
        byte[] bytes = new byte[(int) VarInt.readVarLong(source)];
        source.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
