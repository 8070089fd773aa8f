package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class BrainTrainPlayFragment$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    BrainTrainPlayFragment$5(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0F) {
            this.fragment.fourthButton.getLayoutParams().height = (this.fragment.containerHeight - (int) Math.ceil(this.fragment.heightOffset));
            this.fragment.fourthButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0F) {
            this.fragment.fourthButton.getLayoutParams().width = (this.fragment.containerWidth - (int) Math.ceil(this.fragment.widthOffset));
            this.fragment.fourthButton.requestLayout();
        }
        AppUtils.removeLayoutListener(this.fragment.fourthButton, this);
    }
}
