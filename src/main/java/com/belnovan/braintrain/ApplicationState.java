package com.belnovan.braintrain;

/**
 * The state in which application is present in the Android lifecycle
 *
 */
public enum ApplicationState {
    /**
     * ordinal() follows declaration order, so reordering changes any stored ordinals.
     */
    APPLICATION_STATE_CREATED,
    APPLICATION_STATE_RESUMED,
    APPLICATION_INSTANCE_STATE_SAVED,
	APPLICATION_STATE_PAUSED,
    APPLICATION_STATE_UNFINISHED
}
