/*
 * An ad listener holding the play fragment; of AdListener's callbacks, it overrides only
 * onAdClosed.
 */
package com.belnovan.braintrain.fragment;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final BrainTrainPlayFragment fragment;

    InterstitialAdListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onAdClosed() {}
}
