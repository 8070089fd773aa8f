/*
 * Pairs an image button with the Animation to run on it, through plain getters and setters; both
 * stay null until set.
 */
package com.belnovan.braintrain.model;

import android.support.v7.widget.AppCompatImageButton;
import android.view.animation.Animation;

public class ButtonAnimation {

    private AppCompatImageButton button;
    private Animation animation;

    public AppCompatImageButton getButton() {
        return button;
    }

    public void setButton(AppCompatImageButton button) {
        this.button = button;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public Animation getAnimation() {
        return animation;
    }
}
