package com.belnovan.braintrain.model;

/**
 * Tag of a tile button: row is the tile's own slot (1..n, its place in the grid), column the slot it
 * shows at now.
 */
public class ButtonPosition {
    private final int row, column;

    public ButtonPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
