/*
 * Keeps one AdMob banner loaded and visible, swapping it with an optional progress view while no
 * ad is available. When the network is up, fetchAndShowAd hides the banner and requests an ad;
 * otherwise it pauses and hides the banner. The listener shows the banner once an ad loads. On
 * failure it hides the banner and calls fetchAndShowAd again, so requests repeat after each
 * failure while the network is reported available. adLoaded records whether the last load
 * succeeded, which lets resumeOrShowAd resume the banner instead of reloading. The context and
 * adView fields are set only by the three-argument constructor.
 */
package com.belnovan.braintrain.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belnovan.braintrain.util.NetworkUtil;

public class AdController {

    final String TAG = AdController.class.getSimpleName();
    AdView adView;
    boolean adLoaded;
    /**
     * Whatever visibility the caller supplies, such as View.GONE or View.INVISIBLE, is used every
     * time the banner is hidden.
     */
    int hiddenVisibility;
    private Context context;
    private View progressView;
    private AdListener adListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.i(TAG, "onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.i(TAG, "onAdFailedToLoad--->" + errorCode);
            // The progress view stands in for the banner while a new request is pending.
            setProgressVisibility(View.VISIBLE);
            adView.setVisibility(hiddenVisibility);
            adLoaded = false;
            // Retries at once. If the network has dropped meanwhile, this call pauses the banner
            // instead of loading.
            fetchAndShowAd();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.i(TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.i(TAG, "onAdLoaded");
            adLoaded = true;
            adView.setVisibility(View.VISIBLE);
            setProgressVisibility(View.INVISIBLE);
            // Raises the banner above its siblings in the same parent, such as the progress view
            // it replaced.
            adView.bringToFront();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.i(TAG, "onAdOpened");
        }
    };

    public AdController() {

    }

    public AdController(Context context, AdView adView, int hiddenVisibility) {
        this.context = context;
        this.adView = adView;
        this.hiddenVisibility = hiddenVisibility;
        this.adLoaded = false;
    }

    private void setProgressVisibility(int visibility){

        // The progress view is optional. Until setProgressView is called, visibility changes touch
        // only the banner.
        if(progressView != null){
            progressView.setVisibility(visibility);
        }

    }

    private void loadAd() {
        Log.i(TAG, "showAd");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The same adListener instance is attached again on each load request.
        adView.setAdListener(adListener);
    }

    public void fetchAndShowAd() {
        Log.i(TAG, "fetchAndShowAd");
        try {
            // Without a network no request is sent. The banner is paused, hidden and marked not
            // loaded, so a later resumeOrShowAd tries a fresh fetch.
            if (NetworkUtil.isNetworkAvailable(context)) {
                adView.setVisibility(hiddenVisibility);
                loadAd();
            } else {
                Log.i(TAG, "pausing ad");
                adView.pause();
                adView.setVisibility(hiddenVisibility);
                adLoaded = false;
                setProgressVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setProgressView(View progressView){
        this.progressView = progressView;
    }

    public void pauseAd() {
        Log.i(TAG, "pauseAd");
        if (adView != null) {
            adView.pause();
        }
    }

    public void resumeOrShowAd() {
        Log.i(TAG, "resumeOrShowAd");
        // Resumes only when a banner exists, the network is up and an ad has loaded. For example,
        // after a load failure adLoaded is false, so this falls through to a new fetch.
        if (adView != null && NetworkUtil.isNetworkAvailable(context) && adLoaded) {
            Log.i(TAG, "resume");
            adView.resume();
        } else {
            fetchAndShowAd();
        }
    }

}
