/*
 * Ticks the level timer every second on the timer executor's background thread by calling
 * tickTimer; the fragment's activity must be a BrainTrainPlayActivity.
 */
package com.belnovan.braintrain.fragment;

import com.belnovan.braintrain.BrainTrainPlayActivity;

class TimerTickTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    TimerTickTask(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void run() {
        ((BrainTrainPlayActivity) this.fragment.getActivity()).tickTimer();
    }
}
