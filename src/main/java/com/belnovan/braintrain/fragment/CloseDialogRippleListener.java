package com.belnovan.braintrain.fragment;

import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;
import com.belnovan.braintrain.model.SoundPlayer;
import com.belnovan.braintrain.util.AppUtils;

class CloseDialogRippleListener implements RippleCompleteListener {
    final BrainTrainPlayFragment outerFragment;
    final SoundPlayer resource;

    CloseDialogRippleListener(BrainTrainPlayFragment fragment, SoundPlayer resource) {
        this.outerFragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onRippleComplete(CustomRippleView customRippleView) {
        this.outerFragment.dismissWinningDialog();
        if (this.resource != null) {
            AppUtils.releaseSound(this.resource);
        }
    }
}
