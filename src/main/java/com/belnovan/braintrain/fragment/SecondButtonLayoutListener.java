/*
 * Resizes the second grid button once after a layout pass to the shared baseWidth and baseHeight
 * minus the rounded-up offsets from FirstButtonLayoutListener; zero offsets are skipped.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class SecondButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    SecondButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 120 with offset 2.4 gives ceil 3 and height 117.
            this.fragment.secondButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.secondButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.secondButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.secondButton.requestLayout();
        }
        // The listener removes itself so that the requestLayout calls do not trigger it again.
        AppUtils.removeLayoutListener(this.fragment.secondButton, this);
    }
}
