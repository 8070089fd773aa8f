package com.belnovan.braintrain;

import android.os.AsyncTask;
import android.view.View;

/**
 * A {@link AsyncTask} to load the home data in the background
 */
class HomeLoadTask extends AsyncTask<Void,Void,Void> {

    //reference of the BrainTrainHomeActivity
    final BrainTrainHomeActivity activity;

    /**
     * Constructor
     * @param activity the {@link BrainTrainHomeActivity}
     */
    HomeLoadTask(BrainTrainHomeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Method to run in the background. Heavy processing is done here in the background
     * @param params parameters with which the background is run
     * @return  the result received after the task has completed execution
     */
    protected Void runLoad(Void... params) {
        //Check if the database is empty and is loading for the first time
        boolean firstLoad = activity.isDatabaseEmpty(true);
        //If the app is loading for the first time
        if (firstLoad) {
            // Seeding runs only when the database is empty, before the content loads.
            activity.populateDatabase();
        }
        activity.loadContent();
        return null;
    }

    /**
     * Handle the result after the {@link #runLoad(Void...)} is completed
     * @param aVoid the result after the {@link #runLoad(Void...)} is completed
     */
    protected void handleResult(Void aVoid) {
        // Called from here because onPostExecute delegates to this method.
        super.onPostExecute(aVoid);
        // Runs on the UI thread, so touching loadingView is allowed here.
        activity.setLoadComplete(true);
        activity.loadingView.setVisibility(View.GONE);
    }

    /**
     * Called right after the excuteOnExecutor() method is called before doing any work in the background thread
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The menu is disabled on the UI thread before background work starts; only handleResult
        // enables it again.
        activity.setLoadComplete(false);
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Void doInBackground(Void[] params) {
        // Runs on a worker thread, so the activity methods reached from runLoad must not touch
        // views.
        return runLoad(params);
    }

    /**
     * Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.<br/>
     * <p/>
     * This method won't be invoked if the task was cancelled.
     *
     * @param aVoid The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        // Not called if the task was cancelled, so the menu then stays disabled.
        handleResult(aVoid);
    }

}
