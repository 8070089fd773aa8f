package com.belnovan.braintrain.fragment;

import com.google.android.gms.ads.AdListener;

class BrainTrainPlayFragment$44 extends AdListener {
    final BrainTrainPlayFragment fragment;

    BrainTrainPlayFragment$44(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onAdClosed() {}
}
