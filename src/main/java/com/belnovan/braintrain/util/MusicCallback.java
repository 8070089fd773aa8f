package com.belnovan.braintrain.util;

/**
 * Turns the background music on or off for the caller.
 */
public interface MusicCallback {
	void startMusic();

	void stopMusic();

}
