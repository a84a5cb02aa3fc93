/*
 * Adapts a RandomAccessFile to RandomAccessSource by forwarding each call unchanged, so its
 * exceptions and end-of-file behavior are those of the file.
 */
package com.b.codec.core;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Implementation that wraps a {@link RandomAccessFile}.
 */
final class FileRandomAccessSource implements RandomAccessSource {

    final RandomAccessFile file;

    FileRandomAccessSource(RandomAccessFile raf) {
        this.file = raf;
    }

    /**
     * Closing closes the wrapped file, so nothing else should read it afterwards.
     */
    @Override public void close() throws IOException {
        file.close();
    }

    @Override public void seek(long pos) throws IOException {
        file.seek(pos);
    }

    @Override public void readFully(byte[] dest) throws IOException {
        file.readFully(dest);
    }

    @Override public void readFully(byte[] dest, int destOffset, int readLength) throws IOException {
        file.readFully(dest, destOffset, readLength);
    }

    @Override public long length() throws IOException {
        return file.length();
    }
}
