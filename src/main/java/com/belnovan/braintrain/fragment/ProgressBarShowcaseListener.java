/*
 * Reacts only when the showcase has finished hiding: it records in preferences that the
 * middle-buttons showcase was seen, then starts the shuffle, while the other three callbacks do
 * nothing.
 */
package com.belnovan.braintrain.fragment;

import android.util.Log;
import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.belnovan.braintrain.R;

class ProgressBarShowcaseListener implements OnShowcaseEventListener {
    final BrainTrainPlayFragment fragment;

    ProgressBarShowcaseListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    public void onShowcaseViewTouchBlocked(MotionEvent event) {
    }

    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        Log.i(this.fragment.logTag, "onShowcaseViewDidHide");
        // Writes true under the middle-buttons key, not a progress-bar key, before the shuffle
        // starts.
        this.fragment.preferences.putBoolean(this.fragment.getResources().getString(R.string.showcase_view_middle_buttons_key), true);
        this.fragment.runShuffle();
    }

    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }
}
