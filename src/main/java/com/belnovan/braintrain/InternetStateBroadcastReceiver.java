package com.belnovan.braintrain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnovan.braintrain.util.NetworkUtil;

/**
 * Connectivity change receiver, enabled only while the play screen is resumed; once the network is
 * back it runs the registered listener.
 */
public class InternetStateBroadcastReceiver extends BroadcastReceiver {

    private final String tag = InternetStateBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(tag, "onReceive");
        if (NetworkUtil.isNetworkAvailable(context) && BrainTrainApplicationClass.listener != null) {
            BrainTrainApplicationClass.listener.onTimerExpired();
        }
    }
}
