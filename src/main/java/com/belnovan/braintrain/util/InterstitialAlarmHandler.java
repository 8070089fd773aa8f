/*
 * Schedules a one-shot wake-up alarm that later sends a broadcast to InterstitialShowTimeReceiver,
 * which sets the shared timeExpired flag. scheduleAlarm creates and keeps the AlarmManager and
 * PendingIntent, and cancelAlarm acts only once both exist, so scheduling must come first on the
 * same instance.
 */
package com.belnovan.braintrain.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnovan.braintrain.BrainTrainApplicationClass;
import com.belnovan.braintrain.R;

import java.util.Date;

public class InterstitialAlarmHandler {

	private final String tag = InterstitialAlarmHandler.class.getSimpleName();

	private Context context;
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;

	/**
	 * Leaves context null; scheduleAlarm needs the constructor that takes a Context.
	 */
	public InterstitialAlarmHandler() {
	}

	public InterstitialAlarmHandler(Context context) {
		Log.i(tag, "Instantiating InterstitialAlarmHandler");
		this.context = context;
	}

	public void cancelAlarm() {
		Log.i(tag,"cancelInterstitialAlarm");
		if (alarmManager != null && pendingIntent != null) {
			Log.i(tag,"cancelInterstitialAlarm if");
			alarmManager.cancel(pendingIntent);
		}
	}

	public void scheduleAlarm(long alarmTime) {
		Log.i(tag, "startAlarmManager");
		// Scheduling is skipped when the network check fails or timeExpired is already true.
		if (NetworkUtil.isNetworkAvailable(context) && !BrainTrainApplicationClass.timeExpired) {
			Log.i(tag, "startAlarmManager if");
			Intent intent = new Intent(context,
					InterstitialShowTimeReceiver.class);
			intent.setAction(context.getResources().getString(
					R.string.interstitial_show_time));
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The same request code and intent yield the same PendingIntent, so scheduling again
			// replaces the earlier alarm instead of adding one.
			pendingIntent = PendingIntent.getBroadcast(
					context.getApplicationContext(),
					1,
					intent, 0);

			// alarmTime is wall-clock milliseconds since the epoch; RTC_WAKEUP wakes the device if
			// it is asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
			
			Date date=new Date(alarmTime);
			Log.i(tag, "Alarm trigger time--->"+date.toString());
			
		}else{
			Log.i(tag, "Network may not available, Show Interstitial--->"+BrainTrainApplicationClass.timeExpired);
		}
	}

}
