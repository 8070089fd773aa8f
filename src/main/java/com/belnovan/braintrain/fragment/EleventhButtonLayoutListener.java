/*
 * Resizes the eleventh grid button once after layout, subtracting the rounded-up offsets from the
 * shared baseWidth and baseHeight that FirstButtonLayoutListener records; a zero offset skips that
 * dimension.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;

import com.belnovan.braintrain.util.AppUtils;

class EleventhButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    EleventhButtonLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.heightOffset != 0.0f) {
            // Math.ceil rounds toward positive infinity: a base of 120 with offset -2.4 gives 122,
            // while an offset of 2.4 gives 117.
            this.fragment.eleventhButton.getLayoutParams().height = this.fragment.baseHeight - ((int) Math.ceil(this.fragment.heightOffset));
            this.fragment.eleventhButton.requestLayout();
        }
        if (this.fragment.widthOffset != 0.0f) {
            this.fragment.eleventhButton.getLayoutParams().width = this.fragment.baseWidth - ((int) Math.ceil(this.fragment.widthOffset));
            this.fragment.eleventhButton.requestLayout();
        }
        // Removing the listener keeps the requestLayout calls from running it again on the next
        // pass.
        AppUtils.removeLayoutListener(this.fragment.eleventhButton, this);
    }
}
