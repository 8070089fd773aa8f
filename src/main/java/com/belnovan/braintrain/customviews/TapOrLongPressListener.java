/*
 * Callback that CustomRippleView invokes on a confirmed single tap or on a long press.
 */
package com.belnovan.braintrain.customviews;

public interface TapOrLongPressListener {
    void onTapConfirmed(CustomRippleView rippleView);
}
