/*
 * Runs once after the first grid button is laid out and sets up the sizing that every other button
 * listener reads. When gridSize is 4 or 5 it rescales the layout first. It then computes any
 * offset still unset, records the first button's size as baseWidth and baseHeight, negates each
 * nonzero offset, and resizes the first button with it.
 */
package com.belnovan.braintrain.fragment;

import android.util.Log;
import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class FirstButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    FirstButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        Log.i(this.fragment.logTag, "addGlobalLayoutListenerToButtons ibFirst");
        if (this.fragment.gridSize == 4 || this.fragment.gridSize == 5) {
            this.fragment.rescaleLayout();
        }
        // Float.MIN_VALUE marks an offset that has not been computed yet
        if (this.fragment.heightOffset == Float.MIN_VALUE) {
            this.fragment.adjustHeightOffset(this.fragment.verticalSpacing);
        }
        if (this.fragment.widthOffset == Float.MIN_VALUE) {
            this.fragment.adjustWidthOffset(this.fragment.horizontalSpacing);
        }
        this.fragment.adjustLayoutSize();
        // baseWidth and baseHeight come from the first button's current size and are the base that
        // every other button listener subtracts its offset from.
        this.fragment.baseWidth = this.fragment.firstButton.getWidth();
        this.fragment.baseHeight = this.fragment.firstButton.getHeight();
        if (this.fragment.heightOffset != 0.0f) {
            // Negation flips the sign: 2.4 becomes -2.4, Math.ceil gives -2, and a base height of
            // 120 becomes 122.
            this.fragment.heightOffset = this.fragment.heightOffset * -1.0f;
            this.fragment.firstButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.firstButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.widthOffset = this.fragment.widthOffset * -1.0f;
            this.fragment.firstButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.firstButton.requestLayout();
        }
        // Removal keeps the negation from running on a later layout pass, which would flip the
        // offsets back.
        AppUtils.removeLayoutListener(this.fragment.firstButton, this);
    }
}
