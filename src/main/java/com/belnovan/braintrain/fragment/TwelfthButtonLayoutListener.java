/*
 * Resizes the twelfth grid button once after layout to the shared base size minus the rounded-up
 * offsets that FirstButtonLayoutListener records; a zero offset skips that dimension.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class TwelfthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    TwelfthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 105 with offset -5.5 gives ceil -5 and height 110.
            this.fragment.twelfthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.twelfthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.twelfthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.twelfthButton.requestLayout();
        }
        // Removal makes this one-shot, since each requestLayout would otherwise fire it again.
        AppUtils.removeLayoutListener(this.fragment.twelfthButton, this);
    }
}
