package app.core.util;

import java.util.ArrayList;

/**
 * Counts per cell and hour segment, kept as (cell, segment, count) triples in insertion order.
 */
public class CellHourCounter extends ArrayList<Triple<Long, Integer, Integer>> {

    public void add(long cell, int hourSeg, int count) {
        add(new Triple<>(cell, hourSeg, count));
    }

    /**
     * The latest triple, or null when nothing was added.
     */
    public Triple<Long, Integer, Integer> last() {
        return isEmpty() ? null : get(size() - 1);
    }
}
