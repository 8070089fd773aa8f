/*
 * Builds the middle-buttons tutorial showcase once the grid container has been laid out, so the
 * highlight can use the container's measured bounds. The built view is stored on the fragment, and
 * clicks on it go to MiddleButtonsShowcaseClickListener, which carries the tutorial forward.
 */
package com.belnovan.braintrain.fragment;

import android.view.ViewTreeObserver;
import android.widget.Button;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.belnovan.braintrain.R;
import com.belnovan.braintrain.customviews.ViewHighlightDrawer;
import com.belnovan.braintrain.util.AppUtils;

class MiddleButtonsShowcaseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrainTrainPlayFragment fragment;

    MiddleButtonsShowcaseLayoutListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Inflating with a null parent ignores the root layout parameters in the XML. The inflated
        // button replaces the showcase's default end button.
        Button endButton = (Button) this.fragment.getActivity().getLayoutInflater().inflate(R.layout.layout_show_case_view_end_button, null);
        this.fragment.middleButtonsShowcase = new ShowcaseView.Builder(this.fragment.getActivity()).setTarget(new ViewTarget(this.fragment.gridContainer)).setContentText(this.fragment.getResources().getString(R.string.showcase_view_middle_buttons_detail_text)).replaceEndButton(endButton).setStyle(R.style.CustomShowcaseThemeMiddleButtons).setOnClickListener(new MiddleButtonsShowcaseClickListener(this.fragment)).hideOnTouchOutside().setShowcaseDrawer(new ViewHighlightDrawer(this.fragment.getResources(), this.fragment.gridContainer, new byte[]{-5, -5, 5, 5})).build();
        // Removal keeps a second showcase from being built on the next layout pass.
        AppUtils.removeLayoutListener(this.fragment.gridContainer, this);
    }
}
