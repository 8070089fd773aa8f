/*
 * Resizes the twenty-fifth grid button once after layout from the shared base size and rounded-up
 * offsets that FirstButtonLayoutListener sets up, then wakes any thread waiting on the fragment
 * instance.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class TwentyFifthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    TwentyFifthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 70 with offset -1.9 gives ceil -1 and height 71.
            this.fragment.twentyFifthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.twentyFifthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.twentyFifthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.twentyFifthButton.requestLayout();
        }
        // Removal stops the requestLayout calls from running this listener again.
        AppUtils.removeLayoutListener(this.fragment.twentyFifthButton, this);
        // Last button of the largest grid: wake the thread waiting for the layout
        synchronized (BrainTrainPlayFragment.instance) {
            // Unlike the ninth and sixteenth listeners, this one notifies with no gridSize check;
            // the block supplies the monitor that notifyAll requires.
            BrainTrainPlayFragment.instance.notifyAll();
        }
    }
}
