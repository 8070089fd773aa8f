/*
 * Resizes the fourteenth grid button once after layout, using the shared baseWidth, baseHeight and
 * offsets that FirstButtonLayoutListener prepares; a zero offset leaves that side as laid out.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class FourteenthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    FourteenthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 150 with offset 0.2 gives ceil 1 and height 149.
            this.fragment.fourteenthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.fourteenthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.fourteenthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.fourteenthButton.requestLayout();
        }
        // The listener removes itself so that the requestLayout calls do not fire it again on the
        // next pass.
        AppUtils.removeLayoutListener(this.fragment.fourteenthButton, this);
    }
}
