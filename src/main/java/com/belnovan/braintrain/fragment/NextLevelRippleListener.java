/*
 * After a ripple completes, closes the winning dialog, releases the applause sound when one was
 * given, and restarts the activity at the next level, capped at 40.
 */
package com.belnovan.braintrain.fragment;

import com.belnovan.braintrain.BrainTrainPlayActivity;
import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;
import com.belnovan.braintrain.model.SoundPlayer;
import com.belnovan.braintrain.util.AppUtils;

class NextLevelRippleListener implements RippleCompleteListener {
    final BrainTrainPlayFragment fragment;
    final SoundPlayer applause;

    NextLevelRippleListener(BrainTrainPlayFragment fragment, SoundPlayer applause) {
        this.fragment = fragment;
        this.applause = applause;
    }

    @Override
    public void onRippleComplete(CustomRippleView customRippleView) {
        this.fragment.dismissWinningDialog();
        // A null applause is allowed and only skips the release.
        if (this.applause != null) {
            AppUtils.releaseSound(this.applause);
        }
        // Level 40 restarts itself rather than going to 41, while 39 restarts as "40"; the cast
        // assumes the host is a BrainTrainPlayActivity.
        if (((BrainTrainPlayActivity) this.fragment.getActivity()).level == 40) {
            ((BrainTrainPlayActivity) this.fragment.getActivity()).restartLevel(String.valueOf(((BrainTrainPlayActivity) this.fragment.getActivity()).level), false);
        } else {
            ((BrainTrainPlayActivity) this.fragment.getActivity()).restartLevel(String.valueOf(((BrainTrainPlayActivity) this.fragment.getActivity()).level + 1), false);
        }
    }
}
