/*
 * Resizes the thirteenth grid button once after layout, using the shared baseWidth, baseHeight and
 * offsets that FirstButtonLayoutListener sets up; zero offsets leave the button as laid out.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class ThirteenthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    ThirteenthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 130 with offset -0.4 gives ceil 0, so the height
            // stays 130.
            this.fragment.thirteenthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.thirteenthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.thirteenthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.thirteenthButton.requestLayout();
        }
        // The listener removes itself so that the requestLayout calls do not run it again on the
        // next pass.
        AppUtils.removeLayoutListener(this.fragment.thirteenthButton, this);
    }
}
