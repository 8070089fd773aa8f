package com.belnovan.braintrain.model;

/**
 * Tag of a tile button: actualPosition is the tile's own slot (1..n, its place in the grid),
 * currentPosition the slot it shows at now.
 */
public class ButtonPosition {
    private final int actualPosition, currentPosition;

    public ButtonPosition(int actualPosition, int currentPosition) {
        this.actualPosition = actualPosition;
        this.currentPosition = currentPosition;
    }

    public int getActualPosition() {
        return actualPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
