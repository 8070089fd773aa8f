/*
 * Asks the host activity to go back to sensor-driven orientation, subject to its auto-rotate
 * check, and logs the request.
 */
package com.belnovan.braintrain.fragment;

import android.content.pm.ActivityInfo;
import android.util.Log;

import com.belnovan.braintrain.BrainTrainPlayActivity;

class SensorOrientationTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    SensorOrientationTask(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // Skipped when the fragment is detached, since getActivity() then returns null.
        if (this.fragment.getActivity() != null) {
            ((BrainTrainPlayActivity) this.fragment.getActivity()).setOrientationIfAutoRotate(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            Log.i(this.fragment.logTag, "Setting requested orientation--->4");
        }
    }
}
