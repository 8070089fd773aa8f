/*
 * Declares one check reporting whether a network connection is currently available.
 */
package com.belnovan.braintrain.util;

public interface ConnectionChecker {

	public boolean isConnected();

}
