/*
 * Click handler that moves the tutorial forward: it hides the after-shuffle highlight and then
 * opens the drag-and-drop showcase through the fragment.
 */
package com.belnovan.braintrain.fragment;

import android.view.View;

class AfterShuffleShowcaseClickListener implements View.OnClickListener {
    final BrainTrainPlayFragment fragment;

    AfterShuffleShowcaseClickListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.middleButtonsAfterShuffleShowcase.hide();
        this.fragment.showDragAndDropShowcase();
    }
}
