package com.belnovan.braintrain.fragment;

import android.support.v7.widget.AppCompatImageButton;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belnovan.braintrain.model.GameConfig;

class ShuffleMoveAnimationListener implements Animation.AnimationListener {
    final AppCompatImageButton button;
    final int column;
    final BrainTrainPlayFragment outerFragment;
    final int row;

    ShuffleMoveAnimationListener(BrainTrainPlayFragment fragment, int row, AppCompatImageButton button, int column) {
        this.outerFragment = fragment;
        this.row = row;
        this.button = button;
        this.column = column;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.row != 0) {
            TranslateAnimation translateAnimation = new TranslateAnimation((float) ((this.button.getWidth() * this.column) + 1 + ((this.outerFragment.gridContainer.getWidth() - (this.button.getWidth() * GameConfig.gridColumns)) * this.column) / GameConfig.columnGapCount), (float) ((this.button.getWidth() * this.column) + 1 + ((this.outerFragment.gridContainer.getWidth() - (this.button.getWidth() * GameConfig.gridColumns)) * this.column) / GameConfig.columnGapCount), 1.0f, (float) ((this.button.getHeight() * this.row) + 1 + this.row * ((this.outerFragment.gridContainer.getHeight() - (this.button.getHeight() * GameConfig.gridRows)) / GameConfig.rowGapCount)));
            this.outerFragment.startButtonAnimation(this.button, translateAnimation, false);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
