/*
 * Pairs a Comparable key with a non-negative position and orders pairs by key, with nulls first
 * through NullSafeComparator, then by position. The static helpers build entries from list
 * indexes, or move keys and positions between an entry list and two parallel lists.
 */
package com.b.codec.core;

import java.util.ArrayList;
import java.util.List;

public class CursorEntry implements Comparable<CursorEntry> {

    private static final NullSafeComparator comparator = new NullSafeComparator();

    private final Comparable key;
    private final long cursor;

    public CursorEntry(Comparable key, long cursor) {
        Preconditions.checkArgument(cursor >= 0, "cursor >= 0");
        this.key = key;
        this.cursor = cursor;
    }

    // public construction methods

    public static List<CursorEntry> indexEntries(List<? extends Comparable> keys) {
        List<CursorEntry> res = new ArrayList<>(keys.size());
        for ( int i=0; i<keys.size(); i++ ) {
            res.add(new CursorEntry(keys.get(i), i));
        }
        return res;
    }

    /**
     * Appends to the caller's lists rather than clearing them, so entries land after anything
     * already there.
     */
    public static void unzip(List<CursorEntry> cursorEntries, List<Comparable> keys, List<Long> positions) {
        for (CursorEntry entry : cursorEntries) {
            keys.add(entry.key);
            positions.add(entry.cursor);
        }
    }

    /**
     * Iterates up to keys.size(), so positions must be at least that long, and a null position
     * fails when unboxed.
     */
    public static void zip(List<CursorEntry> cursorEntries, List<Comparable> keys, List<Long> positions) {
        for ( int i=0; i<keys.size(); i++ ) {
            cursorEntries.add(new CursorEntry(keys.get(i), positions.get(i)));
        }
    }

    // getters

    public Comparable getKey() {
        return key;
    }

    public long getPosition() {
        return cursor;
    }

    // Object methods

    public int compareEntries(CursorEntry other) {
        // Keys of unlike types reach compareTo unchecked and may throw ClassCastException.
        int res = comparator.compare(this.key, other.key);
        if ( res != 0 ) {
            return res;
        }
        return Long.compare(this.cursor, other.cursor);
    }

    /**
     * Hashing only the position keeps hashCode consistent with equals, since entries that compare
     * equal share a position.
     */
    @Override public int hashCode() {
        return Long.hashCode(this.cursor);
    }

    @Override public boolean equals(Object ob) {
        if ( ob == null ) {
            return false;
        }
        if ( this == ob ) {
            return true;
        }
        if ( !(ob instanceof CursorEntry) ) {
            return false;
        }
        return this.compareEntries((CursorEntry) ob) == 0;
    }

    @Override public String toString() {
        return Preconditions.describe(this.getClass(), key, cursor);
    }

    // Comparable methods

    @Override public int compareTo(CursorEntry other) {
        return this.compareEntries(other);
    }
}
