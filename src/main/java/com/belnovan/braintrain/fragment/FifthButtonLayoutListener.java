/*
 * Resizes fifthButton once, on its first global layout, to the shared base size minus each
 * non-zero offset rounded up. It depends on the first button's listener having already stored
 * baseWidth, baseHeight and the sign-flipped offsets; with a zero offset, that dimension keeps its
 * layout value.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class FifthButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    FifthButtonLayoutListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0F) {
            this.fragment.fifthButton.getLayoutParams().height = (this.fragment.baseHeight - (int) Math.ceil(this.fragment.heightOffset));
            this.fragment.fifthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0F) {
            this.fragment.fifthButton.getLayoutParams().width = (this.fragment.baseWidth - (int) Math.ceil(this.fragment.widthOffset));
            this.fragment.fifthButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.fifthButton, this);
    }
}
