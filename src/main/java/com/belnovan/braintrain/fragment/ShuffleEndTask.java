/*
 * Ends a shuffle by stopping the tick sound, clearing the progress state, posting UI messages 1
 * and 3, starting the move timer, and shutting down the shuffle executor if one exists.
 */
package com.belnovan.braintrain.fragment;

import com.belnovan.braintrain.ProgressState;

class ShuffleEndTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    ShuffleEndTask(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.stopTickSound();
        this.fragment.progressState = ProgressState.PROGRESS_STATE_NONE;
        this.fragment.uiMessageHandler.sendEmptyMessage(1);
        this.fragment.uiMessageHandler.sendEmptyMessage(3);
        this.fragment.startMoveTimer();
        if (this.fragment.shuffleExecutor != null) {
            this.fragment.shuffleExecutor.shutdown();
        }
    }
}
