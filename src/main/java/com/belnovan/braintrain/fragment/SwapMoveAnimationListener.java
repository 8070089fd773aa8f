package com.belnovan.braintrain.fragment;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belnovan.braintrain.model.ControlButtons;
import com.belnovan.braintrain.model.GameConfig;

class SwapMoveAnimationListener implements Animation.AnimationListener {
    final int column;
    final BrainTrainPlayFragment outerFragment;
    final int row;
    final ControlButtons viewPair;

    SwapMoveAnimationListener(BrainTrainPlayFragment fragment, int row, ControlButtons controlButtons, int column) {
        this.outerFragment = fragment;
        this.row = row;
        this.viewPair = controlButtons;
        this.column = column;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.row != 0) {
            TranslateAnimation translateAnimation = new TranslateAnimation((float) ((this.viewPair.getLeftButton().getLeft() - this.viewPair.getRightButton().getLeft()) + (this.viewPair.getRightButton().getWidth() * this.column) + ((this.outerFragment.gridContainer.getWidth() - (this.viewPair.getRightButton().getWidth() * GameConfig.gridColumns)) * this.column) / GameConfig.columnGapCount), (float) ((this.viewPair.getLeftButton().getLeft() - this.viewPair.getRightButton().getLeft()) + (this.viewPair.getRightButton().getWidth() * this.column) + ((this.outerFragment.gridContainer.getWidth() - (this.viewPair.getRightButton().getWidth() * GameConfig.gridColumns)) * this.column) / GameConfig.columnGapCount), (float) (this.viewPair.getLeftButton().getTop() - this.viewPair.getRightButton().getTop()), (float) ((this.viewPair.getLeftButton().getTop() - this.viewPair.getRightButton().getTop()) + (this.viewPair.getRightButton().getHeight() * this.row) + this.row * ((this.outerFragment.gridContainer.getHeight() - (this.viewPair.getRightButton().getHeight() * GameConfig.gridRows)) / GameConfig.rowGapCount)));
            this.outerFragment.startButtonAnimation(this.viewPair.getRightButton(), translateAnimation, false);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
