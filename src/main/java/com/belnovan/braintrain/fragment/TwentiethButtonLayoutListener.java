/*
 * Resizes the twentieth grid button once after a layout pass from the shared baseWidth, baseHeight
 * and rounded-up offsets that FirstButtonLayoutListener prepares; a zero offset leaves that side
 * unchanged.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class TwentiethButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    TwentiethButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds up: a base of 80 with offset 3.2 gives ceil 4 and height 76.
            this.fragment.twentiethButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.twentiethButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.twentiethButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.twentiethButton.requestLayout();
        }
        // Self-removal keeps the requestLayout calls from triggering this listener again.
        AppUtils.removeLayoutListener(this.fragment.twentiethButton, this);
    }
}
