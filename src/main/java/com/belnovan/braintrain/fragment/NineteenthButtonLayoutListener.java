/*
 * Resizes the nineteenth grid button once after layout to the shared base size minus the
 * rounded-up offsets that FirstButtonLayoutListener sets up; a zero offset leaves that side
 * unchanged.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class NineteenthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    NineteenthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 110 with offset -3.6 gives ceil -3 and height 113.
            this.fragment.nineteenthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.nineteenthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.nineteenthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.nineteenthButton.requestLayout();
        }
        // Self-removal makes this a one-shot listener; the requestLayout calls would otherwise
        // fire it again.
        AppUtils.removeLayoutListener(this.fragment.nineteenthButton, this);
    }
}
