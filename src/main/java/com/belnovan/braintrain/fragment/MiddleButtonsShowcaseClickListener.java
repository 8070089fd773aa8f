/*
 * Handles the click that closes the middle-buttons showcase and opens the next one on the play
 * activity's progress bar. It hides the current showcase, inflates a custom end button, and builds
 * a highlight drawer around the progress bar. The new ShowcaseView is stored in the fragment's
 * progressBarShowcase field, with a ProgressBarShowcaseListener attached to its events.
 */
package com.belnovan.braintrain.fragment;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.belnovan.braintrain.BrainTrainPlayActivity;
import com.belnovan.braintrain.R;
import com.belnovan.braintrain.customviews.ViewHighlightDrawer;

class MiddleButtonsShowcaseClickListener implements View.OnClickListener {
    final BrainTrainPlayFragment fragment;

    MiddleButtonsShowcaseClickListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        Log.i(this.fragment.logTag, "middleButtonShowcaseClickListener");
        // Hidden before the next showcase is built, so the two overlays are not shown together.
        this.fragment.middleButtonsShowcase.hide();
        // Inflated with a null root, so layout attributes on the layout's root element are
        // ignored; the builder uses the result as its end button.
        Button button = (Button) this.fragment.getActivity().getLayoutInflater().inflate(R.layout.layout_show_case_view_end_button, null);
        ViewHighlightDrawer highlightDrawer;
        if (this.fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            highlightDrawer = new ViewHighlightDrawer(this.fragment.getResources(), ((BrainTrainPlayActivity) this.fragment.getActivity()).progressBar, new byte[]{0, 0, 0, 0});
        } else {
            highlightDrawer = new ViewHighlightDrawer(this.fragment.getResources(), ((BrainTrainPlayActivity) this.fragment.getActivity()).progressBar, new byte[]{0, 0, 0, 0});
        }
        // hideOnTouchOutside lets a tap outside the highlight close this showcase, not just the
        // end button.
        this.fragment.progressBarShowcase = new ShowcaseView.Builder(this.fragment.getActivity()).setTarget(new ViewTarget(((BrainTrainPlayActivity) this.fragment.getActivity()).progressBar)).setContentText(this.fragment.getResources().getString(R.string.showcase_view_progress_bar_detail_text)).replaceEndButton(button).setStyle(R.style.CustomShowcaseThemeprogressBar).hideOnTouchOutside().setShowcaseDrawer(highlightDrawer).setShowcaseEventListener(new ProgressBarShowcaseListener(this.fragment)).build();
    }
}
