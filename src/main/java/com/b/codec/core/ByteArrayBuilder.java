/*
 * Collects written bytes in a pooled array, with length counting the valid bytes, and swaps to a
 * larger pooled array when a write would overflow. Callers copy the result out with toByteArray
 * and hand the array back with release.
 */
package com.b.codec.core;

import java.util.Arrays;

/**
 * Utility to manage growing a byte array, backed by a pooled set of byte arrays.
 */
public class ByteArrayBuilder implements ByteSink {

    private static final BufferPool pool = BufferPool.instance;

    private byte[] buf;
    private int length;

    public ByteArrayBuilder() {
        this(16);
    }

    public ByteArrayBuilder(int capacity) {
        this.buf = pool.acquire(capacity);
    }

    public int length() {
        return this.length;
    }

    /**
     * Can shrink or extend the valid length up to the array's capacity, which may exceed the
     * requested size; extended bytes keep whatever the pooled array held.
     */
    public void length(int i) {
        Preconditions.checkArgument(i >= 0, "i >= 0");
        if ( i > buf.length ) {
            Preconditions.fail("i <= " + buf.length);
        }
        this.length = i;
    }

    public byte[] getBuffer() {
        return buf;
    }

    @Override public void write(byte b) {
        grow(length + 1);
        buf[length] = b;
        length++;
    }

    @Override public void write(byte[] bytes, int offset, int len) {
        grow(length + len);
        System.arraycopy(bytes, offset, buf, length, len);
        length += len;
    }

    @Override public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(buf, 0, length);
    }

    /**
     * For example, with the default 16-byte array, writing a 17th byte acquires a 64-byte array,
     * copies the old contents and returns the old array to the pool.
     */
    private void grow(int newLength) {
        if ( newLength > buf.length ) {
            byte[] newBuf = pool.acquire(newLength);
            System.arraycopy(buf, 0, newBuf, 0, buf.length);
            pool.release(buf);
            this.buf = newBuf;
        }
    }

    /**
     * Any later write fails with NullPointerException, because grow reads buf.length.
     */
    public void release() {
        if ( buf != null ) {
            pool.release(buf);
        }
        buf = null;
        length = 0;
    }
}
