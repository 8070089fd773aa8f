/*
 * A Runnable that makes the fragment simulate a touch on firstButton, passing true.
 */
package com.belnovan.braintrain.fragment;

class SimulateTouchTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    SimulateTouchTask(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.simulateTouch(this.fragment.firstButton, true);
    }
}
