package com.a.function;

import com.google.common.geometry.S2CellId;
import com.google.common.geometry.S2Point;

/**
 * A cell id (an S2 cell id).
 */
public class r {

    private final S2CellId cell;

    public r(long cellId) {
        this.cell = new S2CellId(cellId);
    }

    /**
     * The centre of the cell.
     */
    public S2Point bH() {
        return cell.toPoint();
    }
}
