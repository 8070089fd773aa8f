package com.belnovan.braintrain.fragment;

import com.belnovan.braintrain.BrainTrainPlayActivity;

class BrainTrainPlayFragment$48 implements Runnable {
    final BrainTrainPlayFragment fragment;

    BrainTrainPlayFragment$48(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        ((BrainTrainPlayActivity) this.fragment.getActivity()).setProgressValue(this.fragment.progressValue);
        this.fragment.progressValue--;
    }
}
