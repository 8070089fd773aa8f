// Stand-in for the Google Mobile Ads AdListener: the ad events, each a no-op by default.
package com.google.android.gms.ads;

/**
 * Ad event callbacks; subclasses override the ones they need.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
