/*
 * Handles the alarm broadcast from InterstitialAlarmHandler and, when its action matches the
 * interstitial_show_time string, sets the shared timeExpired flag to true.
 */
package com.belnovan.braintrain.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnovan.braintrain.BrainTrainApplicationClass;
import com.belnovan.braintrain.R;

public class InterstitialShowTimeReceiver extends BroadcastReceiver {

	private final String tag = InterstitialShowTimeReceiver.class.getSimpleName();

	public InterstitialShowTimeReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(tag, "onReceive");

		// Other actions routed here are ignored; this receiver only ever sets the flag to true and
		// never clears it.
		if (intent.getAction().equals(
				context.getResources().getString(
						R.string.interstitial_show_time))) {
			Log.i(tag, "BrainTrainApplicationClass.showInterstitial--->"+BrainTrainApplicationClass.timeExpired);
			BrainTrainApplicationClass.timeExpired = true;
			Log.i(tag, "BrainTrainApplicationClass.showInterstitial--->"+BrainTrainApplicationClass.timeExpired);
		}
	}
}
