/*
 * Ripple styles. CustomRippleView stores the ordinal, so the constant order must match the rv_type
 * integers.
 */
package com.belnovan.braintrain.customviews;

public enum RippleType {
    SIMPLE(0),
    DOUBLE(1),
    RECTANGLE(2);
    int value = 0;

    RippleType(int value) {
        this.value = value;
    }
}
