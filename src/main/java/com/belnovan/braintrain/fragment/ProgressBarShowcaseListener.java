package com.belnovan.braintrain.fragment;

import android.util.Log;
import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.belnovan.braintrain.R;

class ProgressBarShowcaseListener implements OnShowcaseEventListener {
    final BrainTrainPlayFragment outerFragment;

    ProgressBarShowcaseListener(BrainTrainPlayFragment fragment) {
        this.outerFragment = fragment;
    }

    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    public void onShowcaseViewTouchBlocked(MotionEvent event) {
    }

    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        Log.i(this.outerFragment.logTag, "onShowcaseViewDidHide");
        this.outerFragment.preferences.putBoolean(this.outerFragment.getResources().getString(R.string.showcase_view_middle_buttons_key), true);
        this.outerFragment.runShuffle();
    }

    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }
}
