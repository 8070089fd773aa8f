package com.belnovan.braintrain;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.belnovan.braintrain.tracker.Tracker;
import com.belnovan.braintrain.util.InterstitialAlarmHandler;

import io.fabric.sdk.android.Fabric;

/**
 * These static fields hold objects built from the application context, which lives as long as the
 * process.
 */
@SuppressWarnings("StaticFieldLeak")
public class BrainTrainApplicationClass extends Application {

    /* Tag */
    private final String tag = BrainTrainApplicationClass.class.getSimpleName();

    /*Tracker used to track activities*/
    private static Tracker tracker;

    /*  A timer to be used for displaying the Interstitial Ad*/
    private static InterstitialAlarmHandler timer;

    /*A listener to notify (run) after the Timer is expired*/
    public static TimerListener listener;

    /*Flag to store whether the timer has expired or not*/
    public static boolean timeExpired;

    /**
     * Initialize the {@link Tracker} that will be used to track the activities state
     */
    private void initTracker() {
        tracker = new Tracker(getApplicationContext());
    }

    /**
     * Initialize the {@link InterstitialAlarmHandler} used as the timer
     */
    private void initTimer() {
        timer = new InterstitialAlarmHandler(getApplicationContext());
    }

    /**
     * Method to start tracking the activity status
     */
    public void startTracking() {
        // The tracker is static, so an existing one is reused and not rebuilt.
        if (tracker == null) {
            initTracker();
        }
        tracker.start();
    }

    /**
     * Method to start the timer
     */
    public void startTimer(long time) {
        if (timer == null) {
            initTimer();
        }
        //noinspection ResourceType
        timer.scheduleAlarm(time);
    }

    /**
     * Method to stop tracking the activity status
     */
    public void stopTracking() {
        // Expects startTracking to have run first; the tracker is only created there.
        tracker.stop();
    }

    /**
     * Method to stop the currently pending timer
     */
    public void stopTimer() {
        // Does nothing if no timer was ever started.
        if (timer != null) {
            timer.cancelAlarm();
        }
    }

    /**
     * Override callback when the Application is created
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag, "onCreate");
        // Crash reporting is set up before tracking and the timer start, so failures in those
        // steps are reported.
        Fabric.with(this, new Crashlytics());
        startTracking();
        // The alarm takes an absolute wall-clock time: now plus 60000 ms times 2, i.e. 120000 ms
        // (two minutes) ahead.
        startTimer((System.currentTimeMillis() + (60000 * 2)));
    }
}
