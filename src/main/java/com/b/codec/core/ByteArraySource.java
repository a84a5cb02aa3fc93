/*
 * Reads in order from the window [first, last) of a byte array, with cursor as an absolute index
 * into that array. readAt fills a pooled buffer from a RandomAccessSource, so the caller can later
 * give it back through release.
 */
package com.b.codec.core;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Source of byte data. Wraps a byte array, tracks a position, and performs reads.
 */
public class ByteArraySource implements ByteSource {

    private static final BufferPool pool = BufferPool.instance;

    /**
     * For example, (buf, 10, 5) gives first 10, last 15 and cursor 10, so length() and available()
     * are both 5 while position() reports 10, not 0.
     */
    private final int first;
    private final int last;
    private byte[] buf;
    private int cursor;

    public ByteArraySource(byte[] buf) {
        this.buf = buf;
        this.cursor = 0;
        this.first = 0;
        this.last = buf.length;
    }

    public ByteArraySource(byte[] buf, int cursor, int length) {
        Preconditions.checkArgument(cursor >= 0 && cursor <= buf.length, "cursor >= 0 && cursor <= buf.length");
        Preconditions.checkArgument(length >= 0 && length <= buf.length - cursor, "length >= 0 && length <= buf.length - cursor");
        this.buf = buf;
        this.cursor = cursor;
        this.first = cursor;
        this.last = cursor + length;
    }

    public static ByteArraySource readAt(RandomAccessSource raf, long cursor, int length) throws IOException {
        try {
            raf.seek(cursor);
            // The pooled array may be longer than length, so the window, not the array size,
            // limits what can be read.
            byte[] buf = pool.acquire(length);
            raf.readFully(buf, 0, length);
            return new ByteArraySource(buf, 0, length);

        } catch (EOFException e) {
            // EOFException becomes an unchecked error, while other IOExceptions from seek or
            // readFully still propagate.
            throw new RuntimeException("Unexpected EOF!");
        }
    }

    @Override public byte readByte() {
        if ( cursor >= last ) {
            throw new RuntimeException("Unexpected EOF!");
        }
        return buf[cursor++];
    }

    @Override public void readFully(byte[] bytes) {
        readBytes(bytes, 0, bytes.length);
    }

    @Override public void readBytes(byte[] bytes, int off, int len) {
        if ( cursor + len > last ) {
            throw new RuntimeException("Unexpected EOF!");
        }
        System.arraycopy(buf, cursor, bytes, off, len);
        cursor += len;
    }

    public int position() {
        return cursor;
    }

    public void seek(int position) {
        if ( position < first || position > last ) {
            Preconditions.fail("cursor >= " + first + " && cursor <= " + last);
        }
        this.cursor = position;
    }

    public int length() {
        return last - first;
    }

    public int available() {
        return last - cursor;
    }

    public byte[] getArray() {
        return buf;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(buf, first, last);
    }

    /**
     * Hands the array to the pool even when the caller supplied it, so the array must not be used
     * elsewhere afterwards. Moving the cursor to last makes further reads fail with the EOF error
     * rather than a NullPointerException.
     */
    public void release() {
        if ( buf != null ) {
            pool.release(buf);
        }
        buf = null;
        cursor = last;
    }
}
