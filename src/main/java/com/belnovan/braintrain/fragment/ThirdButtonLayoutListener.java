/*
 * Sets thirdButton's size once after layout from the shared base size minus the offsets rounded
 * up, then unregisters so only the first layout pass applies it.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class ThirdButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    ThirdButtonLayoutListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        // Each axis changes only when its offset is non-zero; heightOffset 1.0 on baseHeight 60
        // sets 59 and requests a new layout.
        if (this.fragment.heightOffset != 0.0F) {
            this.fragment.thirdButton.getLayoutParams().height = (this.fragment.baseHeight - (int) Math.ceil(this.fragment.heightOffset));
            this.fragment.thirdButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0F) {
            this.fragment.thirdButton.getLayoutParams().width = (this.fragment.baseWidth - (int) Math.ceil(this.fragment.widthOffset));
            this.fragment.thirdButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.thirdButton, this);
    }
}
