package com.belnovan.braintrain;

import android.os.Handler;
import android.os.Message;

/**
 * Handler to do the processing if any on the data which comes from the background thread
 */
final class HomeHandler extends Handler {
    //refernce of the Home Activity
    final BrainTrainHomeActivity activity;

    /**
     * Constructor
     * @param activity the {@link BrainTrainHomeActivity} the handler is associated with
     */
    HomeHandler(BrainTrainHomeActivity activity) {
        // The no-argument super() binds to the current thread's Looper, so build this on a thread
        // that has one.
        super();
        this.activity = activity;
    }

    /**
     * Callback when the Message comes from the background thread.
     * @param message the messsage which comes from the background thread.
     */
    @Override
    public void handleMessage(Message message) {

    }
}
