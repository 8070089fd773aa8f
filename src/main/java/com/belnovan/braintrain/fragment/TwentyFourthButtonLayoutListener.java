/*
 * Resizes the fragment's twenty-fourth button on a global layout pass. It reads the fragment's
 * shared baseHeight, baseWidth, heightOffset and widthOffset, sets each dimension whose offset is
 * non-zero to base minus the rounded-up offset, requests a layout, then passes itself to
 * AppUtils.removeLayoutListener.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class TwentyFourthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    TwentyFourthButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds the offset up, so baseHeight 120 and heightOffset 2.3 give 120 - 3
            // = 117.
            this.fragment.twentyFourthButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.twentyFourthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.twentyFourthButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.twentyFourthButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.twentyFourthButton, this);
    }
}
