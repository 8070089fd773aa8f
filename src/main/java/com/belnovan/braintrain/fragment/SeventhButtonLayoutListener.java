/*
 * A one-shot global layout listener that sets seventhButton's size to the shared base size minus
 * each offset rounded up, then unregisters itself.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class SeventhButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    SeventhButtonLayoutListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        // A zero offset leaves that axis as laid out; baseHeight 100 with heightOffset 2.3 gives
        // 100 - 3 = 97.
        if (this.fragment.heightOffset != 0.0F) {
            this.fragment.seventhButton.getLayoutParams().height = (this.fragment.baseHeight - (int) Math.ceil(this.fragment.heightOffset));
            this.fragment.seventhButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0F) {
            this.fragment.seventhButton.getLayoutParams().width = (this.fragment.baseWidth - (int) Math.ceil(this.fragment.widthOffset));
            this.fragment.seventhButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.seventhButton, this);
    }
}
