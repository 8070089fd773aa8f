/*
 * On a global layout pass, sets the twenty-third button's height and width from the fragment's
 * base sizes minus their offsets, rounded up. Only non-zero offsets change a dimension and request
 * a layout; afterwards the listener passes itself to AppUtils.removeLayoutListener.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class TwentyThirdButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    TwentyThirdButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            this.fragment.twentyThirdButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.twentyThirdButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            // For example, baseWidth 90 and widthOffset 4.1 give 90 - 5 = 85.
            this.fragment.twentyThirdButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.twentyThirdButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.twentyThirdButton, this);
    }
}
