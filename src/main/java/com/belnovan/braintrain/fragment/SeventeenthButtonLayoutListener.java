/*
 * Resizes the seventeenth grid button once after layout, subtracting the rounded-up offsets from
 * the shared base size that FirstButtonLayoutListener records; a zero offset leaves that side
 * alone.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class SeventeenthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    SeventeenthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 90 with offset -2.5 gives ceil -2 and height 92.
            this.fragment.seventeenthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.seventeenthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.seventeenthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.seventeenthButton.requestLayout();
        }
        // One-shot listener: without removal, each requestLayout would fire it again on the next
        // pass.
        AppUtils.removeLayoutListener(this.fragment.seventeenthButton, this);
    }
}
