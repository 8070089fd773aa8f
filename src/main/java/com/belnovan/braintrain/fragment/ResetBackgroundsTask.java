/*
 * Resets button backgrounds row by row for the current grid: gridSize 5 covers rows 1 to 3, 4
 * covers rows 1 and 2, and any other value, 3 included, covers only row 1.
 */
package com.belnovan.braintrain.fragment;

class ResetBackgroundsTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    ResetBackgroundsTask(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void run() {
        if (this.fragment.gridSize == 5) {
            this.fragment.resetRow1Backgrounds();
            this.fragment.resetRow2Backgrounds();
            this.fragment.resetRow3Backgrounds();
        } else if (this.fragment.gridSize == 4) {
            this.fragment.resetRow1Backgrounds();
            this.fragment.resetRow2Backgrounds();
        } else {
            this.fragment.resetRow1Backgrounds();
        }
    }
}
