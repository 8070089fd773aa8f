/*
 * Resizes sixthButton once after layout from the fragment's shared baseHeight, baseWidth and
 * offsets, then removes itself so later passes keep that size.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class SixthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    SixthButtonLayoutListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0F) {
            this.fragment.sixthButton.getLayoutParams().height = (this.fragment.baseHeight - (int) Math.ceil(this.fragment.heightOffset));
            this.fragment.sixthButton.requestLayout();
        }
        // Width is handled separately from height; widthOffset 0.5 on baseWidth 80 rounds up to 1,
        // giving 79.
        if (this.fragment.widthOffset != 0.0F) {
            this.fragment.sixthButton.getLayoutParams().width = (this.fragment.baseWidth - (int) Math.ceil(this.fragment.widthOffset));
            this.fragment.sixthButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.sixthButton, this);
    }
}
