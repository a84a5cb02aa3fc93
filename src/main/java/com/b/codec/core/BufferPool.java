/*
 * Recycles byte arrays between callers. acquire rounds a request up to a size class and reuses a
 * still-reachable array from that class's queue, and release files an array under its exact
 * length. The queues sit in a concurrent map and hold soft references, so the collector may
 * reclaim idle arrays, and acquire then allocates fresh ones.
 */
package com.b.codec.core;

import java.lang.ref.SoftReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

/**
 * Pool of reusable cached buffers.
 * <p>
 * Not limited in size, but data is cached using {@link SoftReference}s to allow cleanup.
 */
public class BufferPool {

    public static final BufferPool instance = new BufferPool();

    private final ConcurrentMap<Integer, Queue<SoftReference<byte[]>>> buckets = new ConcurrentHashMap<>();

    /**
     * Size classes are 16 times powers of four, up to 268_435_456. For example, 100 becomes 256
     * and 5_000 becomes 16_384, while zero or negative requests become 16 and anything above the
     * top class is returned unchanged.
     */
    private int roundUpCapacity(int requestedCapacity) {
        if (requestedCapacity <= 16)        { return 16; }
        if (requestedCapacity <= 64)        { return 64; }
        if (requestedCapacity <= 256)       { return 256; }
        if (requestedCapacity <= 1024)      { return 1024; }
        if (requestedCapacity <= 4096)      { return 4096; }
        if (requestedCapacity <= 16_384)    { return 16_384; }
        if (requestedCapacity <= 65_536)    { return 65_536; }
        if (requestedCapacity <= 262_144)   { return 262_144; }
        if (requestedCapacity <= 1_048_576) { return 1_048_576; }

        if (requestedCapacity <= 4_194_304)   { return 4_194_304; }
        if (requestedCapacity <= 16_777_216)  { return 16_777_216; }
        if (requestedCapacity <= 67_108_864)  { return 67_108_864; }
        if (requestedCapacity <= 268_435_456) { return 268_435_456; }

        return requestedCapacity;
    }

    public byte[] acquire(int requestedCapacity) {
        int capacity = roundUpCapacity(requestedCapacity);

        Queue<SoftReference<byte[]>> bucket = buckets.get(capacity);
        if ( bucket == null ) {
            return new byte[capacity];
        }

        SoftReference<byte[]> ref;
        // Cleared references are drained and dropped until a live array turns up; a reused array
        // still holds whatever its last user wrote.
        while ( (ref = bucket.poll()) != null ) {
            byte[] buf = ref.get();
            if ( buf != null ) {
                return buf;
            }
        }

        return new byte[capacity];
    }

    /**
     * Since acquire only looks in rounded size classes, a released array is reused only when its
     * length is one of those sizes or larger than the top class.
     */
    public void release(byte[] buf) {
        int capacity = buf.length;
        Queue<SoftReference<byte[]>> bucket = buckets.get(capacity);
        if ( bucket == null ) {
            bucket = new ConcurrentLinkedQueue<>();
            // If another thread created the bucket first, putIfAbsent returns that bucket and this
            // array joins it, so no release is lost.
            Queue<SoftReference<byte[]>> existingBucket = buckets.putIfAbsent(capacity, bucket);
            if ( existingBucket != null ) {
                bucket = existingBucket;
            }
        }

        bucket.add(new SoftReference<>(buf));
    }

    /**
     * This method determines the bucket that is enough to hold the given size, and counts the cached values
     */
    int poolSize(int requestedCapacity) {
        int capacity = roundUpCapacity(requestedCapacity);
        Queue<SoftReference<byte[]>> bucket = buckets.get(capacity);
        if ( bucket == null ) {
            return 0;
        }
        // The count includes references the collector has already cleared.
        return bucket.size();
    }

    @Override public String toString() {
        return buckets.toString();
    }
}
