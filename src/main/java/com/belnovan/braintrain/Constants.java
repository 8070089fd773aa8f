/*
 * Empty final holder class; it declares no members.
 */
package com.belnovan.braintrain;

public final class Constants {

}
