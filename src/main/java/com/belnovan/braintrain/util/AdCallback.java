package com.belnovan.braintrain.util;

/**
 * Reports whether an ad request succeeded or failed to the caller.
 */
public interface AdCallback {
	void onSuccess();

	void onFailure();

}
