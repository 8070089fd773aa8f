/*
 * Logs activity lifecycle events for the whole application. The tracker registers itself for
 * lifecycle callbacks on the Application reached from any context it is given, and each callback
 * writes one info line under the tag "Tracker". start and stop may be called in any order and more
 * than once: stop only unregisters, and start re-registers.
 */
package com.belnovan.braintrain.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Tracks the activities' lifecycle: while started, each activity's state is logged.
 */
public class Tracker implements Application.ActivityLifecycleCallbacks {

    private final String tag = Tracker.class.getSimpleName();
    private final Application application;

    public Tracker(Context context) {
        // Only the application context is kept, so passing an Activity here does not make the
        // tracker hold that activity.
        this.application = (Application) context.getApplicationContext();
    }

    public void start() {
        // Unregistered first, so a second start does not log every state twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * After this call no further states are logged until start is called again.
     */
    public void stop() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    private void log(Activity activity, String state) {
        // Each line reads like "BrainTrainHomeActivity--->resumed": the activity's simple class
        // name, an arrow, then the state word.
        Log.i(tag, activity.getClass().getSimpleName() + "--->" + state);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log(activity, "state saved");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
