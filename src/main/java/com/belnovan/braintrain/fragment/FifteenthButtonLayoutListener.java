/*
 * Resizes the fifteenth grid button once after a layout pass to the shared base size minus the
 * rounded-up offsets prepared by FirstButtonLayoutListener; zero offsets leave the button as laid
 * out.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class FifteenthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    FifteenthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // An offset between -1 and 0, such as -0.7, rounds up to 0, so the height stays at
            // baseHeight.
            this.fragment.fifteenthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.fifteenthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.fifteenthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.fifteenthButton.requestLayout();
        }
        // One-shot listener: without removal, each requestLayout would trigger it once more.
        AppUtils.removeLayoutListener(this.fragment.fifteenthButton, this);
    }
}
