/*
 * Ends the help phase. It silences the tick sound, resets progressState and queues a fixed series
 * of empty messages to the fragment's uiMessageHandler. It then shuts down the shuffle executor if
 * one exists.
 */
package com.belnovan.braintrain.fragment;

import android.util.Log;

import com.belnovan.braintrain.BrainTrainPlayActivity;
import com.belnovan.braintrain.ProgressState;

/**
 * Runs when the help phase ends. The fragment must still be attached to a
 * BrainTrainPlayActivity, because getActivity() is cast without a check.
 */
class HelpEndTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    HelpEndTask(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void run() {
        Log.i(this.fragment.logTag, "imageBackgroundRunnable");
        this.fragment.stopTickSound();
        // Message 9 is queued only when the activity has no window focus, and in that case it goes
        // ahead of the rest.
        if (!((BrainTrainPlayActivity) this.fragment.getActivity()).hasWindowFocus) {
            this.fragment.uiMessageHandler.sendEmptyMessage(9);
        }
        // The state changes before any message is queued, so it already holds PROGRESS_STATE_NONE
        // when the queued messages are handled.
        this.fragment.progressState = ProgressState.PROGRESS_STATE_NONE;
        this.fragment.uiMessageHandler.sendEmptyMessage(1);
        this.fragment.uiMessageHandler.sendEmptyMessage(7);
        this.fragment.uiMessageHandler.sendEmptyMessage(5);
        this.fragment.uiMessageHandler.sendEmptyMessage(3);
        this.fragment.uiMessageHandler.sendEmptyMessage(18);
        // shutdown refuses new shuffle tasks but lets a running one finish.
        if (this.fragment.shuffleExecutor != null) {
            this.fragment.shuffleExecutor.shutdown();
        }
    }
}
