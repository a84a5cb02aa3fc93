package analytics.common.hash;

import com.b.codec.core.Murmur3;

/**
 * The two longs of a row key, each made of two Murmur3 hashes of the key with their own seeds.
 */
public class KeyHash {

    public static long high(String key) {
        return join(Murmur3.hash(key, 2), Murmur3.hash(key, 3));
    }

    public static long low(String key) {
        return join(Murmur3.hash(key, 5), Murmur3.hash(key, 7));
    }

    private static long join(int high, int low) {
        return (long) high << 32 | (low & 0xffffffffL);
    }
}
