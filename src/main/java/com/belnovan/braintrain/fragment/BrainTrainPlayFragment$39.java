package com.belnovan.braintrain.fragment;

class BrainTrainPlayFragment$39 implements Runnable {
    final BrainTrainPlayFragment fragment;

    BrainTrainPlayFragment$39(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.simulateTouch(this.fragment.firstButton, true);
    }
}
