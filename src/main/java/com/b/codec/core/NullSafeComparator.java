package com.b.codec.core;

import java.util.Comparator;

/**
 * Compares {@link Comparable} objects, with null values coming first.
 * No type checking is done.
 */
public class NullSafeComparator implements Comparator<Comparable> {

    public NullSafeComparator() {
    }

    /**
     * Results are normalised to -1, 0 or 1; mismatched types can throw ClassCastException.
     */
    @Override public int compare(Comparable o1, Comparable o2) {
        if ( o1 == null && o2 == null ) {
            return 0;
        }

        if ( o1 == null ) {
            return -1;
        }

        if ( o2 == null ) {
            return 1;
        }

        int ir = o1.compareTo(o2);
        return ir < 0 ? -1 : (ir == 0 ? 0 : 1);
    }
}
