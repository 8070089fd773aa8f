/*
 * Carries a left and a right image button as one value so they can be passed together; each is
 * null until its setter runs.
 */
package com.belnovan.braintrain.model;

import android.support.v7.widget.AppCompatImageButton;

public class ControlButtons {

    private AppCompatImageButton leftButton, rightButton;

    public AppCompatImageButton getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(AppCompatImageButton leftButton) {
        this.leftButton = leftButton;
    }

    public AppCompatImageButton getRightButton() {
        return rightButton;
    }

    public void setRightButton(AppCompatImageButton rightButton) {
        this.rightButton = rightButton;
    }
}
