package com.belnovan.braintrain.fragment;

import android.util.Log;
import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.i;
import com.belnovan.braintrain.R;

class BrainTrainPlayFragment$45 implements i {
    final BrainTrainPlayFragment outerFragment;

    BrainTrainPlayFragment$45(BrainTrainPlayFragment fragment) {
        this.outerFragment = fragment;
    }

    public void a(ShowcaseView showcaseView) {
    }

    public void a(MotionEvent event) {
    }

    public void b(ShowcaseView showcaseView) {
        Log.i(this.outerFragment.logTag, "onShowcaseViewDidHide");
        this.outerFragment.preferences.putBoolean(this.outerFragment.getResources().getString(R.string.showcase_view_middle_buttons_key), true);
        this.outerFragment.runShuffle();
    }

    public void c(ShowcaseView showcaseView) {
    }
}
