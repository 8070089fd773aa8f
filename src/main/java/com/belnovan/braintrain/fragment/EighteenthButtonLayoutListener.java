/*
 * Resizes the eighteenth grid button once, after a global layout pass, to the shared baseWidth and
 * baseHeight minus the rounded-up offsets that FirstButtonLayoutListener sets up; a zero offset
 * leaves that side unchanged.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class EighteenthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    EighteenthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 96 with offset -1.5 gives ceil -1 and height 97.
            this.fragment.eighteenthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.eighteenthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.eighteenthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.eighteenthButton.requestLayout();
        }
        // Self-removal makes this run once; the requestLayout calls would otherwise fire it again
        // on the next pass.
        AppUtils.removeLayoutListener(this.fragment.eighteenthButton, this);
    }
}
