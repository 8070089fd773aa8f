/*
 * Runs when a ripple animation completes. It dismisses the winning dialog, then releases the
 * applause SoundPlayer it was built with.
 */
package com.belnovan.braintrain.fragment;

import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;
import com.belnovan.braintrain.model.SoundPlayer;
import com.belnovan.braintrain.util.AppUtils;

class CloseDialogRippleListener implements RippleCompleteListener {
    final BrainTrainPlayFragment fragment;
    final SoundPlayer applause;

    CloseDialogRippleListener(BrainTrainPlayFragment fragment, SoundPlayer applause) {
        this.fragment = fragment;
        this.applause = applause;
    }

    @Override
    public void onRippleComplete(CustomRippleView customRippleView) {
        this.fragment.dismissWinningDialog();
        // The constructor accepts a null player, in which case the release is skipped.
        if (this.applause != null) {
            AppUtils.releaseSound(this.applause);
        }
    }
}
