/*
 * An AsyncTask that shows the tile-loading progress bar, runs level setup off the UI thread, and
 * then hides the bar. onPreExecute runs on the UI thread and looks up the bar, showing it only if
 * it is GONE. doInBackground either starts the shuffle or its showcase, or restores the saved
 * level, depending on whether numberList is empty. onPostExecute calls hideProgressBar after that
 * work returns. Fields and logging use the fragment passed in, while the work methods are called
 * on the static instance.
 */
package com.belnovan.braintrain.fragment;

import static com.belnovan.braintrain.fragment.BrainTrainPlayFragment.instance;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.belnovan.braintrain.R;

public class TileLoadTask extends AsyncTask<Void, Void, Void> {

    /**
     * The fragment whose fields (numberList, logTag, rootView, progressBar) this task reads and
     * writes.
     */
    final BrainTrainPlayFragment fragment;

    public TileLoadTask(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // An empty numberList starts the shuffle or its showcase. Otherwise the level is restored,
        // waiting up to 1000 ms for the layout.
        if(fragment.numberList.isEmpty()) {
            Log.i(fragment.logTag, "doInBackground");
            // Both the shuffle call and the restore call run on the task's worker thread, not on
            // the UI thread.
            instance.startShuffleOrShowcase();
        } else {
            Log.i(fragment.logTag, "doInBackground else");
            instance.restoreLevel(500, 1000);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
        // Runs on the UI thread after doInBackground returns, so the bar is hidden only once the
        // shuffle or restore call has finished.
        fragment.hideProgressBar();
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // The bar is looked up on every run. If it is missing, nothing changes. Only a GONE bar is
        // made visible, so an INVISIBLE bar stays hidden.
        fragment.progressBar = (ProgressBar) fragment.rootView.findViewById(R.id.pbLoadingTiles);
        if(fragment.progressBar != null && fragment.progressBar.getVisibility() == View.GONE) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
