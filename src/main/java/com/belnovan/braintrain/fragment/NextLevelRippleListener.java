package com.belnovan.braintrain.fragment;

import com.belnovan.braintrain.BrainTrainPlayActivity;
import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;
import com.belnovan.braintrain.model.SoundPlayer;
import com.belnovan.braintrain.util.AppUtils;

class NextLevelRippleListener implements RippleCompleteListener {
    final BrainTrainPlayFragment outerFragment;
    final SoundPlayer resource;

    NextLevelRippleListener(BrainTrainPlayFragment fragment, SoundPlayer resource) {
        this.outerFragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onRippleComplete(CustomRippleView customRippleView) {
        this.outerFragment.dismissWinningDialog();
        if (this.resource != null) {
            AppUtils.releaseSound(this.resource);
        }
        if (((BrainTrainPlayActivity) this.outerFragment.getActivity()).level == 40) {
            ((BrainTrainPlayActivity) this.outerFragment.getActivity()).restartLevel(String.valueOf(((BrainTrainPlayActivity) this.outerFragment.getActivity()).level), false);
        } else {
            ((BrainTrainPlayActivity) this.outerFragment.getActivity()).restartLevel(String.valueOf(((BrainTrainPlayActivity) this.outerFragment.getActivity()).level + 1), false);
        }
    }
}
