/*
 * Resizes eighthButton on its first global layout by subtracting the rounded-up offsets from the
 * shared base size; for example, a width offset of 1.5 turns a base width of 100 into 98. This
 * holds only once the first button's listener has set the base size and the offset signs. The
 * listener is then removed.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class EighthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    EighthButtonLayoutListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0F) {
            this.fragment.eighthButton.getLayoutParams().height = (this.fragment.baseHeight - (int) Math.ceil(this.fragment.heightOffset));
            this.fragment.eighthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0F) {
            this.fragment.eighthButton.getLayoutParams().width = (this.fragment.baseWidth - (int) Math.ceil(this.fragment.widthOffset));
            this.fragment.eighthButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.eighthButton, this);
    }
}
