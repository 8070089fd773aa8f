/*
 * Chains the second leg of a swap: when the first animation ends with a non-zero vertical step, it
 * builds a translation for the right button of the ControlButtons pair and starts it through
 * startButtonAnimation. Offsets are measured from the right button, so the current positions of
 * both buttons set where the leg begins.
 */
package com.belnovan.braintrain.fragment;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belnovan.braintrain.model.ControlButtons;
import com.belnovan.braintrain.model.GameConfig;

class SwapMoveAnimationListener implements Animation.AnimationListener {
    final int horizontal;
    final BrainTrainPlayFragment fragment;
    final int vertical;
    final ControlButtons buttons;

    SwapMoveAnimationListener(BrainTrainPlayFragment fragment, int vertical, ControlButtons controlButtons, int horizontal) {
        this.fragment = fragment;
        this.vertical = vertical;
        this.buttons = controlButtons;
        this.horizontal = horizontal;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.vertical != 0) {
            // X is fixed at the left-minus-right gap plus horizontal cells and their share of
            // spare width, while Y starts at the top gap and adds vertical rows and spare height
            // per gap; e.g. lefts 0 and 110, width 100, horizontal 1, container 330, 3 columns, 2
            // gaps: -110 + 100 + 15 = 5.
            TranslateAnimation translateAnimation = new TranslateAnimation(((this.buttons.getLeftButton().getLeft() - this.buttons.getRightButton().getLeft()) + (this.buttons.getRightButton().getWidth() * this.horizontal) + ((this.fragment.gridContainer.getWidth() - (this.buttons.getRightButton().getWidth() * GameConfig.gridColumns)) * this.horizontal) / GameConfig.columnGapCount), ((this.buttons.getLeftButton().getLeft() - this.buttons.getRightButton().getLeft()) + (this.buttons.getRightButton().getWidth() * this.horizontal) + ((this.fragment.gridContainer.getWidth() - (this.buttons.getRightButton().getWidth() * GameConfig.gridColumns)) * this.horizontal) / GameConfig.columnGapCount), (this.buttons.getLeftButton().getTop() - this.buttons.getRightButton().getTop()), ((this.buttons.getLeftButton().getTop() - this.buttons.getRightButton().getTop()) + (this.buttons.getRightButton().getHeight() * this.vertical) + this.vertical * ((this.fragment.gridContainer.getHeight() - (this.buttons.getRightButton().getHeight() * GameConfig.gridRows)) / GameConfig.rowGapCount)));
            this.fragment.startButtonAnimation(this.buttons.getRightButton(), translateAnimation, false);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
