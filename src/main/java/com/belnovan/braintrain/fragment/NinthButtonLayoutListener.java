/*
 * Resizes the ninth grid button once after layout from the shared base size and rounded-up offsets
 * that FirstButtonLayoutListener sets up. When gridSize is 3, it then wakes any thread waiting on
 * the fragment instance.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class NinthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    NinthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 100 with offset -1.2 gives ceil -1 and height 101.
            this.fragment.ninthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.ninthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.ninthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.ninthButton.requestLayout();
        }
        // Removal stops the requestLayout calls from running this listener again.
        AppUtils.removeLayoutListener(this.fragment.ninthButton, this);
        // Last button of a 3x3 grid: wake the thread waiting for the layout
        if (this.fragment.gridSize == 3) {
            // notifyAll requires the caller to hold the same object's monitor, hence the
            // synchronized block on BrainTrainPlayFragment.instance.
            synchronized (BrainTrainPlayFragment.instance) {
                BrainTrainPlayFragment.instance.notifyAll();
            }
        }
    }
}
