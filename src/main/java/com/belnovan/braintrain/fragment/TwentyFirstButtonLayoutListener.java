/*
 * Resizes the twenty-first grid button once after layout to the shared base size minus the
 * rounded-up offsets from FirstButtonLayoutListener; zero offsets leave the button as laid out.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class TwentyFirstButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    TwentyFirstButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 115 with offset -2.8 gives ceil -2 and height 117.
            this.fragment.twentyFirstButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.twentyFirstButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.twentyFirstButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.twentyFirstButton.requestLayout();
        }
        // The listener removes itself so that the requestLayout calls do not run it again on the
        // next pass.
        AppUtils.removeLayoutListener(this.fragment.twentyFirstButton, this);
    }
}
