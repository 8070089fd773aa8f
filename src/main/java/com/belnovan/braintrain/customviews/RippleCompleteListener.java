/*
 * Callback that CustomRippleView invokes once a ripple animation has finished.
 */
package com.belnovan.braintrain.customviews;

public interface RippleCompleteListener {
    public void onRippleComplete(CustomRippleView rippleView);
}
