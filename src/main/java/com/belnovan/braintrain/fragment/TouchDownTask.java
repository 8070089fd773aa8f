/*
 * Starts a drag by building a zero-length translation that holds draggedButton at the drag point,
 * handing it to the fragment as a ButtonAnimation message, and marking the button selected.
 */
package com.belnovan.braintrain.fragment;

import android.view.animation.TranslateAnimation;

import com.belnovan.braintrain.model.ButtonAnimation;

class TouchDownTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    TouchDownTask(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // From and to are equal, so the button sits at dragX, dragY relative to its own left and
        // top; dragX 150 with left 100 gives 50.
        this.fragment.moveAnimation = new TranslateAnimation(this.fragment.dragX - this.fragment.draggedButton.getLeft(), this.fragment.dragX - this.fragment.draggedButton.getLeft(), this.fragment.dragY - this.fragment.draggedButton.getTop(), this.fragment.dragY - this.fragment.draggedButton.getTop());
        ButtonAnimation buttonAnimation = new ButtonAnimation();
        buttonAnimation.setButton(this.fragment.draggedButton);
        buttonAnimation.setAnimation(this.fragment.moveAnimation);
        this.fragment.sendAnimationMessage(buttonAnimation);
        this.fragment.draggedButton.setSelected(true);
    }
}
