package com.b.codec.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File or buffer that can be randomly accessed.
 * <p>
 * This is {@link AutoCloseable} so it can be used within try-with-resources.
 * <p>
 * {@link ByteArraySource} is the memory buffer that this data can be read into.
 */
public interface RandomAccessSource extends Closeable {

    /**
     * Creates a {@link RandomAccessSource} wrapping the specified file.
     * <p>
     * Do not close the file until you are done reading and this is closed.
     *
     * @param raf File to wrap.
     * @return Wrapped file.
     */
    static RandomAccessSource wrap(RandomAccessFile raf) {
        // Closing the returned source closes the wrapped file.
        return new FileRandomAccessSource(raf);
    }

    /**
     * Implementations throw EOFException when the data ends early.
     */
    void readFully(byte[] dest, int destOffset, int readLength) throws IOException;

    void readFully(byte[] dest) throws IOException;

    void seek(long position) throws IOException;

    long length() throws IOException;

}
