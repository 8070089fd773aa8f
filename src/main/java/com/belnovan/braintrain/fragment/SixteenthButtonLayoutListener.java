/*
 * Resizes the sixteenth grid button once after layout from the shared base size and rounded-up
 * offsets that FirstButtonLayoutListener prepares. When gridSize is 4, it then wakes any thread
 * waiting on the fragment instance.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class SixteenthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    SixteenthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 88 with offset -4.1 gives ceil -4 and height 92.
            this.fragment.sixteenthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.sixteenthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.sixteenthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.sixteenthButton.requestLayout();
        }
        // Removal stops the requestLayout calls from running this listener again.
        AppUtils.removeLayoutListener(this.fragment.sixteenthButton, this);
        // Last button of a 4x4 grid: wake the thread waiting for the layout
        if (this.fragment.gridSize == 4) {
            // notifyAll only works while the caller holds the monitor of
            // BrainTrainPlayFragment.instance, hence the synchronized block.
            synchronized (BrainTrainPlayFragment.instance) {
                BrainTrainPlayFragment.instance.notifyAll();
            }
        }
    }
}
