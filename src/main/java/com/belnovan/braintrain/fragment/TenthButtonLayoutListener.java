/*
 * Resizes the tenth grid button once after a layout pass to the shared base size minus the
 * rounded-up offsets from FirstButtonLayoutListener; a zero offset leaves that side unchanged.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class TenthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    TenthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 72 with offset 1.1 gives ceil 2 and height 70.
            this.fragment.tenthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.tenthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.tenthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.tenthButton.requestLayout();
        }
        // Self-removal keeps the requestLayout calls from firing this listener again.
        AppUtils.removeLayoutListener(this.fragment.tenthButton, this);
    }
}
