/*
 * Each run shows the fragment's shared progressValue in the activity, then counts it down by one.
 */
package com.belnovan.braintrain.fragment;

import com.belnovan.braintrain.BrainTrainPlayActivity;

class ProgressTickTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    ProgressTickTask(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        ((BrainTrainPlayActivity) this.fragment.getActivity()).setProgressValue(this.fragment.progressValue);
        // Display comes first, so a start of 10 shows 10, then 9.
        this.fragment.progressValue--;
    }
}
