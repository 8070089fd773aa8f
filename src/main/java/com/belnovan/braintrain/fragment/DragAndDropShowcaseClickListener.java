/*
 * Walks a tutorial showcase through its stages, one stage per click, using the fragment's
 * showcaseStep counter as shared state. Steps 0 to 2 move the highlight to the activity's level
 * timer, moves counter and help button, each with its own text. Any later step closes the
 * tutorial, records in preferences that it was shown, and starts the per-second level timer.
 */
package com.belnovan.braintrain.fragment;

import android.view.View;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.belnovan.braintrain.BrainTrainPlayActivity;
import com.belnovan.braintrain.R;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class DragAndDropShowcaseClickListener implements View.OnClickListener {
    final BrainTrainPlayFragment fragment;

    DragAndDropShowcaseClickListener(BrainTrainPlayFragment brainTrainPlayFragment) {
        this.fragment = brainTrainPlayFragment;
    }

    @Override
    public void onClick(View v) {
        // showcaseStep grows by one after every click, so three clicks walk cases 0, 1 and 2, and
        // the fourth click, with the value 3, reaches default.
        switch (this.fragment.showcaseStep) {
            case 0:
                this.fragment.dragAndDropShowcase.setShowcase(new ViewTarget(((BrainTrainPlayActivity) this.fragment.getActivity()).levelTimer), true);
                this.fragment.dragAndDropShowcase.setContentText(this.fragment.getResources().getString(R.string.showcase_view_level_timer_detail_text));
                break;
            case 1:
                this.fragment.dragAndDropShowcase.setShowcase(new ViewTarget(((BrainTrainPlayActivity) this.fragment.getActivity()).movesCounter), true);
                this.fragment.dragAndDropShowcase.setContentText(this.fragment.getResources().getString(R.string.showcase_view_level_detail_title_text));
                break;
            case 2:
                // The last highlight relabels the showcase button to OK before the text changes.
                this.fragment.dragAndDropShowcase.setButtonText(this.fragment.getResources().getString(R.string.ok));
                this.fragment.dragAndDropShowcase.setShowcase(new ViewTarget(((BrainTrainPlayActivity) this.fragment.getActivity()).helpButton), true);
                this.fragment.dragAndDropShowcase.setContentText(this.fragment.getResources().getString(R.string.showcase_view_help_detail_text));
                break;
            default:
                this.fragment.middleButtonsAfterShuffleShowcase.setTag("Shown");
                this.fragment.dragAndDropShowcase.hide();
                this.fragment.preferences.putBoolean(this.fragment.getResources().getString(R.string.showcase_view_timer_counter_key), true);
                // The timer runs on its own background thread: TimerTickTask fires at once and
                // then every 1000 ms, and the executor is kept in the fragment's timerExecutor.
                this.fragment.timerExecutor = Executors.newSingleThreadScheduledExecutor();
                this.fragment.timerExecutor.scheduleAtFixedRate(new TimerTickTask(this.fragment), 0L, 1000L, TimeUnit.MILLISECONDS);
                break;
        }
        this.fragment.showcaseStep++;
    }
}
