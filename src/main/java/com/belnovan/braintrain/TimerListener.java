package com.belnovan.braintrain;

/**
 * Interface to run a method in a class which implements it.
 */

public interface TimerListener {

    /** Method to run */
    void onTimerExpired();
}
