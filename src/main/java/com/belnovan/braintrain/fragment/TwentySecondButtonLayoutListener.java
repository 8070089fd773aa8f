/*
 * Resizes the fragment's twenty-second button when a global layout pass runs. Each dimension whose
 * offset on the fragment is non-zero becomes the shared base size minus that offset rounded up,
 * followed by requestLayout; the listener then hands itself to AppUtils.removeLayoutListener.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class TwentySecondButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    TwentySecondButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        // A zero offset leaves that dimension as laid out; a negative one enlarges it, since
        // ceil(-2.3) is -2.
        if (this.fragment.heightOffset != 0.0f) {
            this.fragment.twentySecondButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.twentySecondButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.twentySecondButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.twentySecondButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.twentySecondButton, this);
    }
}
