package com.belnovan.braintrain;

/**
 * Various Loading states that can be present while the app displays Shuffling and correctness state
 *
 */
public enum ProgressState {
    /**
     * NONE means neither shuffling nor correctness is being shown.
     */
    PROGRESS_STATE_NONE,
    PROGRESS_STATE_SHUFFLING,
    PROGRESS_STATE_CORRECTNESS
}
