/*
 * Resizes fourthButton on its first global layout from fields the first button's listener fills
 * in: the base size less the ceiling of each non-zero offset. For example, a height offset of 0.2
 * takes one pixel off. The listener removes itself, so the size is set a single time.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class FourthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    FourthButtonLayoutListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0F) {
            this.fragment.fourthButton.getLayoutParams().height = (this.fragment.baseHeight - (int) Math.ceil(this.fragment.heightOffset));
            this.fragment.fourthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0F) {
            this.fragment.fourthButton.getLayoutParams().width = (this.fragment.baseWidth - (int) Math.ceil(this.fragment.widthOffset));
            this.fragment.fourthButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.fourthButton, this);
    }
}
