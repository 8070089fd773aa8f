/*
 * Chains a second leg onto a shuffle animation: when the first one ends with a non-zero vertical
 * step, it starts a new translation on the same button through the fragment's
 * startButtonAnimation.
 */
package com.belnovan.braintrain.fragment;

import android.support.v7.widget.AppCompatImageButton;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belnovan.braintrain.model.GameConfig;

class ShuffleMoveAnimationListener implements Animation.AnimationListener {
    final AppCompatImageButton button;
    final int horizontal;
    final BrainTrainPlayFragment fragment;
    final int vertical;

    ShuffleMoveAnimationListener(BrainTrainPlayFragment fragment, int vertical, AppCompatImageButton button, int horizontal) {
        this.fragment = fragment;
        this.vertical = vertical;
        this.button = button;
        this.horizontal = horizontal;
    }

    public void onAnimationEnd(Animation animation) {
        // With vertical 0 nothing follows, so the move stops after the first animation.
        if (this.vertical != 0) {
            // X stays fixed at horizontal button widths plus 1 plus the spare container width per
            // column gap; Y runs from 1 to the matching row amount; e.g. width 100, 3 columns,
            // container 330, 2 gaps, horizontal 1 gives 100 + 1 + 30/2 = 116.
            TranslateAnimation translateAnimation = new TranslateAnimation(((this.button.getWidth() * this.horizontal) + 1 + ((this.fragment.gridContainer.getWidth() - (this.button.getWidth() * GameConfig.gridColumns)) * this.horizontal) / GameConfig.columnGapCount), ((this.button.getWidth() * this.horizontal) + 1 + ((this.fragment.gridContainer.getWidth() - (this.button.getWidth() * GameConfig.gridColumns)) * this.horizontal) / GameConfig.columnGapCount), 1.0f, ((this.button.getHeight() * this.vertical) + 1 + this.vertical * ((this.fragment.gridContainer.getHeight() - (this.button.getHeight() * GameConfig.gridRows)) / GameConfig.rowGapCount)));
            this.fragment.startButtonAnimation(this.button, translateAnimation, false);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
